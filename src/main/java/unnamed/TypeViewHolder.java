/*
 * Holds a generated AdapterTypeBinding for a RecyclerView item, giving its root view to the base
 * ViewHolder.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.tornerix.android.tv.databinding.AdapterTypeBinding;

public final class TypeViewHolder extends RecyclerView.ViewHolder {

    public final AdapterTypeBinding binding;

    public TypeViewHolder(AdapterTypeBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
