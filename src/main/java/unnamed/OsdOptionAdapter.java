/*
 * Each row is a CheckBox bound to dialog.titles and dialog.states by position. The adapter holds
 * no copy of its own: a click flips the dialog's states array in place, rebinds that row and sends
 * a copy of the whole array to the dialog's listener.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.eldertv.tv.R;

/** The toggles of PlayerOsdDialog: one per title; a click flips its state and hands all states to the dialog's listener. */
public final class OsdOptionAdapter extends RecyclerView.Adapter<OsdOptionAdapter.Holder> {

    /**
     * The row view is the CheckBox itself, with no wrapping layout.
     */
    static final class Holder extends RecyclerView.ViewHolder {
        final CheckBox box;

        Holder(CheckBox box) {
            super(box);
            this.box = box;
        }
    }

    private final PlayerOsdDialog dialog;

    public OsdOptionAdapter(PlayerOsdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckBox box = new CheckBox(parent.getContext());
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        box.setTextColor(parent.getContext().getColor(R.color.et_text));
        box.setTextSize(18);
        box.setBackgroundResource(R.drawable.selector_row);
        return new Holder(box);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.box.setText(dialog.titles[position]);
        holder.box.setChecked(dialog.states[position]);
        // The listener is set again on every bind and replaces the one from any earlier bind of
        // this holder.
        holder.box.setOnClickListener(view -> {
            // The position is read when the click happens, not captured at bind time, so a row
            // that was rebound elsewhere flips its current entry.
            int index = holder.getBindingAdapterPosition();
            dialog.states[index] = !dialog.states[index];
            // Rebinding the row redraws the checkbox from the flipped state.
            notifyItemChanged(index);
            // The listener gets a clone, so later clicks do not change an array it has kept.
            if (dialog.listener != null) dialog.listener.onChangeOsdType(dialog.states.clone());
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows titles, so states must be at least as long as titles.
        return dialog.titles.length;
    }
}
