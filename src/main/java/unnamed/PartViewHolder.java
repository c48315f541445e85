/*
 * A RecyclerView holder that keeps the part item binding, whose root view becomes the holder's
 * item view.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.tornerix.android.tv.databinding.AdapterPartBinding;

public final class PartViewHolder extends RecyclerView.ViewHolder {
    public final AdapterPartBinding binding;
    public PartViewHolder(AdapterPartBinding binding) { super(binding.getRoot()); this.binding = binding; }
}
