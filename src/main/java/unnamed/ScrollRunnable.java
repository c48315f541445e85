package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** Kind 17: scrolls a list dialog to its selected entry and gives that entry the focus. */
public final class ScrollRunnable implements Runnable {

    public final RecyclerDialog dialog;
    public final int kind;

    public ScrollRunnable(RecyclerDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void run() {
        RecyclerView recycler = dialog.binding.recycler;
        int position = dialog.selectedPosition();
        recycler.scrollToPosition(position);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        if (holder != null) holder.itemView.requestFocus();
    }
}
