package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.tornerix.android.tv.bean.Style;
import com.tornerix.android.tv.bean.Vod;
import com.tornerix.android.tv.databinding.FragmentVodListBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of one type of a site, page by page: in list style one video to a row, otherwise in
 * rows of cards. Its arguments are the site's key, the type's id, the fallback style and whether
 * the list is a folder.
 */
public final class VodListFragment extends Fragment {

    public FragmentVodListBinding binding;
    public Bundle arguments;
    public final List<Vod> items = new ArrayList<>();
    public ArrayObjectAdapter adapter;
    public PageLoader pageLoader;

    public static VodListFragment newInstance(String key, String typeId, Style style, boolean folder) {
        Bundle args = new Bundle();
        args.putString("key", key);
        args.putString("typeId", typeId);
        args.putParcelable("style", style);
        args.putBoolean("folder", folder);
        VodListFragment fragment = new VodListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = requireArguments();
        pageLoader = new PageLoader(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentVodListBinding.inflate(inflater, container, false);
        ClassPresenterSelector presenters = new ClassPresenterSelector();
        presenters.addClassPresenter(Vod.class, new VodPresenter());
        presenters.addClassPresenter(ArrayList.class, new VodPresenter.Row());
        adapter = new ArrayObjectAdapter(presenters);
        binding.recycler.setAdapter(new ItemBridgeAdapter(adapter));
        binding.recycler.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                // The next page loads when the selection reaches one of the last two rows.
                if (position >= adapter.size() - 2) pageLoader.loadMore();
            }
        });
        binding.swipeLayout.setOnRefreshListener(this::refresh);
        binding.progressLayout.showProgress();
        pageLoader.load();
        return binding.getRoot();
    }

    /** Adds the videos in rows of cards. */
    public void addRows(List<Vod> list, Style style) {
        for (int i = 0; i < list.size(); i += VodPresenter.Row.COLUMNS) {
            adapter.add(new ArrayList<>(list.subList(i, Math.min(i + VodPresenter.Row.COLUMNS, list.size()))));
        }
    }

    private void refresh() {
        items.clear();
        adapter.clear();
        pageLoader.page = 1;
        pageLoader.load();
    }
}
