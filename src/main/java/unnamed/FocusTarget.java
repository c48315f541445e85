/*
 * Shows subtitle search results as full-width TextViews inflated from the same layout as the
 * catalogue's chips, one per entry of items, and a click hands that row's item to the fragment's
 * selectItem.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornerix.android.tv.bean.SubtitleSearchItem;

import org.eldertv.tv.R;

import java.util.ArrayList;

/** The subtitle search's rows: a file's name and language; a click picks it. */
public final class FocusTarget extends RecyclerView.Adapter<FocusTarget.Holder> {
    public final SubtitleSearchFragment fragment;
    /**
     * Nothing in this class changes it, so whoever changes it must also notify the adapter for the
     * rows to update.
     */
    public final ArrayList<SubtitleSearchItem> items = new ArrayList<>();

    public FocusTarget(SubtitleSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public Holder(TextView view) {
            super(view);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_type, parent, false);
        // The inflated view gets RecyclerView layout params so it spans the list's width.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SubtitleSearchItem item = items.get(position);
        ((TextView) holder.itemView).setText(TextUtils.isEmpty(item.getLang()) ? item.getName() : item.getName() + "  ·  " + item.getLang());
        holder.itemView.setOnClickListener(view -> fragment.selectItem(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
