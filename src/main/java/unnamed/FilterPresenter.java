/*
 * A row is bound by rebuilding its chips: one TextView per option, the one equal to chosen
 * selected, each click passing that option's index to onChoose.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.tornerix.android.tv.databinding.AdapterFilterBinding;

import java.util.List;

import org.eldertv.tv.R;

/** A filter row of the catalogue: its options side by side, the chosen one selected; a click chooses. */
public final class FilterPresenter extends Presenter {

    /** A row's options, the chosen one, and what a choice does. */
    public static final class Row {
        public final List<String> options;
        public final String chosen;
        /**
         * Receives the option's position in options, not its text.
         */
        public final java.util.function.IntConsumer onChoose;

        public Row(List<String> options, String chosen, java.util.function.IntConsumer onChoose) {
            this.options = options;
            this.chosen = chosen;
            this.onChoose = onChoose;
        }
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent) {
        return new FilterViewHolder(AdapterFilterBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        Row row = (Row) item;
        ViewGroup root = ((FilterViewHolder) holder).binding.getRoot();
        // A recycled holder still has chips from an earlier row, so they are removed before the
        // new ones are added.
        root.removeAllViews();
        for (int i = 0; i < row.options.size(); i++) {
            TextView chip = (TextView) LayoutInflater.from(root.getContext()).inflate(R.layout.adapter_type, root, false);
            chip.setText(row.options.get(i));
            // Selection compares text, so every option equal to chosen is selected, and a null
            // chosen selects none.
            chip.setSelected(row.options.get(i).equals(row.chosen));
            // A final copy of i that the click lambda can capture.
            int index = i;
            chip.setOnClickListener(view -> row.onChoose.accept(index));
            root.addView(chip);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder holder) {
    }
}
