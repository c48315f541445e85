package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornerix.android.tv.bean.Site;

import java.util.ArrayList;
import java.util.List;

import org.eldertv.tv.R;

/**
 * The site picker's grid: the page of the filtered sites that shows. The current site is
 * selected; in mode 1 or 2 a site whose searchable or changeable flag is on is activated.
 */
public final class SiteAdapter extends RecyclerView.Adapter<SiteAdapter.Holder> {

    public static final class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    public final SiteSelectDialog fragment;
    public final ArrayList<Site> sites = new ArrayList<>(SiteStore.INSTANCE.getSites());
    public final ArrayList<Site> filtered = new ArrayList<>(sites);
    public final PageState state = new PageState();
    public List<Site> pageItems = new ArrayList<>();
    public int mode;

    public SiteAdapter(SiteSelectDialog fragment) {
        this.fragment = fragment;
        state.itemCount = filtered.size();
        reload();
    }

    /** Takes the current page's sites from the filtered list. */
    public void reload() {
        int from = Math.min(state.currentPage * 15, filtered.size());
        pageItems = new ArrayList<>(filtered.subList(from, Math.min(from + 15, filtered.size())));
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_site, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Site site = pageItems.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(site.getName());
        view.setSelected(site.isSelected());
        view.setActivated(mode == 1 ? site.isSearchable() : mode == 2 && site.isChangeable());
        view.setOnClickListener(new ClickHandler(this, site, position, 1));
    }

    @Override
    public int getItemCount() {
        return pageItems.size();
    }
}
