/*
 * Shows Class types as a RecyclerView row: setTypes replaces the adapter's own list and redraws
 * every item, and each item's text is that type's name.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tornerix.android.tv.bean.Class;
import com.tornerix.android.tv.databinding.AdapterTypeBinding;

import java.util.ArrayList;
import java.util.List;

/** The home's row of the current site's types. */
public final class TypeAdapter extends RecyclerView.Adapter<TypeViewHolder> {

    public final List<Class> types = new ArrayList<>();

    /**
     * The entries are copied, not the caller's list kept, so later changes to that list reach the
     * adapter only through another setTypes. No per-item change is tracked, so every row is
     * redrawn.
     */
    public void setTypes(List<Class> list) {
        types.clear();
        types.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TypeViewHolder(AdapterTypeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(TypeViewHolder holder, int position) {
        // The layout's root is itself the text view, so setText applies to it directly.
        holder.binding.getRoot().setText(types.get(position).getTypeName());
    }

    @Override
    public int getItemCount() {
        return types.size();
    }
}
