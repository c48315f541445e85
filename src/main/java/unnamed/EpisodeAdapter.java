/*
 * A RecyclerView adapter that lays episodes out as equal-width text cells in spanCount columns and
 * forwards clicks and long clicks to VideoActivity. Each cell's width is derived from the screen
 * width minus 48dp of side margins and 8dp gaps. Cells in the first row route up-focus to
 * upFocusId, and cells in the last row route down-focus to lastFocusDownId. Callers fill episodes
 * and set spanCount and both focus ids; these are read only in onBindViewHolder, so changes take
 * effect after rebinding.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Episode;
import com.tornerix.android.tv.databinding.AdapterEpisodeBinding;
import com.tornerix.android.tv.ui.activity.VideoActivity;

import java.util.ArrayList;

import org.eldertv.tv.R;

public final class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ArrayList<Episode> episodes;
    public final VideoActivity activity;
    public final int availableWidth;  // 可用宽度
    public final int spacing;         // 间距（8dp）
    /**
     * Must stay at least 1, because the width calculation divides by it.
     */
    public int spanCount;

    /**
     * A value of 0 in either field means no override; binding maps it to -1, which leaves the
     * default focus search in place.
     */
    public int lastFocusDownId, upFocusId;

    public EpisodeAdapter(VideoActivity activity) {
        this.episodes = new ArrayList<>();
        this.activity = activity;

        // 可用宽度（屏幕宽度 - 左右边距）
        this.availableWidth = ScreenUtil.getScreenWidth(App.instance) - ScreenUtil.dpToPx(48);  // 减去24dp*2
        this.spacing = ScreenUtil.dpToPx(8);  // 8dp 间距
        this.spanCount = 1;
    }

    /**
     * Returns the index of the first selected episode. It returns 0 when nothing is selected or
     * the list is empty, whereas findSelectedPosition runs the same scan but returns -1, so
     * callers can tell that no episode is selected.
     */
    public final int getSelectedPosition() {
        for (int i = 0; i < episodes.size(); ++i) if (episodes.get(i).isSelected()) return i;
        return 0;
    }

    public final int findSelectedPosition() {
        for (int i = 0; i < episodes.size(); ++i) if (episodes.get(i).isSelected()) return i;
        return -1;
    }

    @Override
    public final int getItemCount() {
        return episodes.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EpisodeHolder episodeHolder = (EpisodeHolder) holder;
        Episode episode = episodes.get(position);

        // 计算每个 item 的宽度
        int totalSpacingWidth = (spanCount - 1) * spacing;  // 总间距宽度
        // For example, with availableWidth 1000px, spacing 16px and spanCount 4, each cell gets
        // (1000 - 48) / 4 = 238px. Integer division drops any remainder.
        int itemWidth = (availableWidth - totalSpacingWidth) / spanCount;  // 平均分配宽度

        // 设置 item 宽度
        episodeHolder.binding.text.getLayoutParams().width = itemWidth;

        // Only positions below spanCount, which is the first row, get the up target.
        episodeHolder.binding.text.setNextFocusUpId(position < spanCount ? upFocusId == 0 ? -1 : upFocusId : -1);
        // Only the last spanCount positions get the down target. With 10 episodes and 4 columns,
        // that means positions 6 to 9.
        episodeHolder.binding.text.setNextFocusDownId(position < episodes.size() - spanCount ? -1 : lastFocusDownId == 0 ? -1 : lastFocusDownId);
        episodeHolder.binding.text.setSelected(episode.isSelected());
        // A selected episode shows its display name wrapped in the catalog_picked format.
        episodeHolder.binding.text.setText(episode.isSelected() ? App.instance.getString(R.string.catalog_picked, episode.getDisplayName()) : episode.getDisplayName());
        // The listeners capture this position's episode, so binding a recycled holder replaces the
        // previous ones.
        episodeHolder.binding.getRoot().setOnClickListener(v -> onItemClick(episode));
        episodeHolder.binding.getRoot().setOnLongClickListener(v -> onItemLongClick(episode));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EpisodeHolder(AdapterEpisodeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    /**
     * Returning true marks the long press as consumed.
     */
    private boolean onItemLongClick(Episode item) {
        activity.onEpisodeLongClick(item);
        return true;
    }

    private void onItemClick(Episode item) {
        activity.onEpisodeClick(item);
    }
}
