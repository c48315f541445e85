/*
 * Dialog that lists saved mpv config entries in a recycler and dismisses itself when there are
 * none. createDialog inflates the binding, and setupRecycler builds the adapter from the ordered
 * history for filePath. onStart then reads that adapter, so both must have run first.
 */
package unnamed;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.tornerix.android.tv.databinding.DialogHistoryBinding;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class HistoryDialogFragment extends DialogFragment {

    public DialogHistoryBinding binding;

    public FocusTarget adapter;
    public HistoryCallback callback;
    public String filePath;

    @Override
    public final void onStart() {
        super.onStart();

        // An empty list dismisses the dialog at once; otherwise the width is set to 0.4 of the
        // available ratio.
        if (((ArrayList) adapter.items).size() == 0) {
            dismissInternal(false, false);
        } else {
            Pattern pattern = TextPatterns.PATTERN;
            setWidthRatio(.4f);
        }
    }

    @Override
    public final DialogBuilder createDialog() {
        Pattern pattern = TextPatterns.PATTERN;
        // The inflated binding is stored, because setupRecycler later reaches the recycler through
        // it.
        return dialogBuilder().setView((binding = DialogHistoryBinding.inflate(layoutInflater())).getRoot());
    }

    @Override
    public final void setupRecycler() {
        ArrayList orderedHistory = MpvConfigHistory.order(filePath, MpvConfigHistory.load(filePath));
        CharSequence[] titles = new CharSequence[orderedHistory.size()];
        for (int i = 0; i < orderedHistory.size(); i++) {
            MpvConfigEntry item = (MpvConfigEntry) orderedHistory.get(i);
            // Each title is the entry's name, or the file name of its path when the name is empty,
            // then " · ", then the local label for source "file" or the URL label for anything
            // else.
            titles[i] = Texts.concat(TextUtils.isEmpty(item.name) ? MpvConfigHistory.fileName(item.path) : item.name, " · ",
                    Dp.getString("file".equals(item.source) ? org.eldertv.tv.R.string.mpv_config_local : org.eldertv.tv.R.string.mpv_config_url));
        }
        adapter = new FocusTarget(titles, this);
        // Item animations are turned off, and the recycler is told its size may change with its
        // content.
        binding.recycler.setItemAnimator(null);
        binding.recycler.setHasFixedSize(false);
        RecyclerView recycler = binding.recycler;
        Pattern pattern = TextPatterns.PATTERN;
        recycler.addItemDecoration(new SpaceDecoration(1, 16));
        binding.recycler.setAdapter(adapter);
    }

}
