/*
 * Shows videos as text cards in a Leanback list, either one card per item or, through Row, five
 * cards per row for a list of items. Both presenters go through the static bind, which sets each
 * card's text and click. A click starts VideoActivity with the site key, the video's id and its
 * name. The key is read from the supplier when the card is clicked, not when it is bound. Row
 * always uses the home site's key.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.tornerix.android.tv.bean.Vod;
import com.tornerix.android.tv.ui.activity.VideoActivity;

import java.util.List;
import java.util.function.Supplier;

import org.eldertv.tv.R;

/**
 * A video as a row of a list: its name and remarks; a click opens its detail from the site that
 * listed it (the home site unless told). Row shows a grid row of videos as cards.
 */
public final class VodPresenter extends Presenter {

    /**
     * Queried on each click, so a supplier reading SiteStore follows a home site changed after
     * binding.
     */
    private final Supplier<String> siteKey;

    public VodPresenter() {
        this(() -> SiteStore.INSTANCE.getHome().getKey());
    }

    public VodPresenter(Supplier<String> siteKey) {
        this.siteKey = siteKey;
    }

    static void bind(TextView view, Vod vod, Supplier<String> siteKey) {
        // Name "A" with remarks "HD" shows "A\nHD"; empty remarks show just "A".
        view.setText(vod.getRemarks().isEmpty() ? vod.getName() : vod.getName() + "\n" + vod.getRemarks());
        view.setOnClickListener(card -> VideoActivity.start(card.getContext(), siteKey.get(), vod.getId(), vod.getName()));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vod, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        bind((TextView) holder.view, (Vod) item, siteKey);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder holder) {
    }

    /** Up to COLUMNS cards side by side. */
    public static final class Row extends Presenter {

        public static final int COLUMNS = 5;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < COLUMNS; i++) {
                TextView card = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vod, row, false);
                card.setMinLines(3);
                // Zero width with weight 1 splits the row equally among the five cards.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                params.setMargins(ScreenUtil.dpToPx(4), ScreenUtil.dpToPx(4), ScreenUtil.dpToPx(4), ScreenUtil.dpToPx(4));
                row.addView(card, params);
            }
            return new ViewHolder(row);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, Object item) {
            List<?> vods = (List<?>) item;
            LinearLayout row = (LinearLayout) holder.view;
            for (int i = 0; i < COLUMNS; i++) {
                TextView card = (TextView) row.getChildAt(i);
                // Cards are reused, so visibility is reset on every bind. INVISIBLE keeps the
                // empty slots' space, so three videos give cards 0 to 2 shown and 3 to 4 blank,
                // each card keeping a fifth of the row.
                card.setVisibility(i < vods.size() ? TextView.VISIBLE : TextView.INVISIBLE);
                // Items past COLUMNS are not shown.
                if (i < vods.size()) bind(card, (Vod) vods.get(i), () -> SiteStore.INSTANCE.getHome().getKey());
            }
        }

        @Override
        public void onUnbindViewHolder(ViewHolder holder) {
        }
    }
}
