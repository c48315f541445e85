/*
 * Keeps the inflated episode binding so the adapter reaches its views on bind; the binding's root
 * is the holder's item view.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.tornerix.android.tv.databinding.AdapterEpisodeBinding;

/** An episode of the video screen's grid. */
public final class EpisodeHolder extends RecyclerView.ViewHolder {
    public final AdapterEpisodeBinding binding;

    public EpisodeHolder(AdapterEpisodeBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
