/*
 * Holds a generated AdapterFilterBinding for a Leanback presenter, giving its root view to the
 * base ViewHolder.
 */
package unnamed;

import androidx.leanback.widget.Presenter;

import com.tornerix.android.tv.databinding.AdapterFilterBinding;

public final class FilterViewHolder extends Presenter.ViewHolder {

    public final AdapterFilterBinding binding;

    public FilterViewHolder(AdapterFilterBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
