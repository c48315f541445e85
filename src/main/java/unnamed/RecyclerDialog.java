package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** A dialog that shows one list and opens at its selected entry. */
public abstract class RecyclerDialog extends BaseDialogFragment {

    public Binding binding;

    /** The position of the entry that is selected now. */
    public abstract int selectedPosition();

    public static final class Binding {
        public final RecyclerView recycler;

        public Binding(RecyclerView recycler) {
            this.recycler = recycler;
        }
    }
}
