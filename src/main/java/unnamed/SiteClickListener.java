package unnamed;

import android.view.View;

import com.tornerix.android.tv.bean.Site;

/**
 * The site picker's buttons by kind: 0 config (the multi-select form), 1 next mode, 2 to 5 first,
 * previous, next and last page, 6 and 7 turn the current mode's flag on or off for every listed
 * site, 8 and 9 switch the searchable or changeable mode on and off.
 */
public final class SiteClickListener implements View.OnClickListener {
    public final SiteSelectDialog dialog;
    public final int kind;

    public SiteClickListener(SiteSelectDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                // The picker turns into its multi-select form, on a fresh grid, in searchable mode.
                dialog.multiSelect = true;
                dialog.binding.recycler.setAdapter(null);
                dialog.setupViews();
                dialog.updateModeButtons(1);
                if (dialog.dialog != null) dialog.applyWindowStyle(dialog.dialog.getWindow());
                dialog.scrollToPosition(0);
                return;
            case 1:
                dialog.updateModeButtons((dialog.mode + 1) % 3);
                return;
            case 2:
                dialog.goToPage(0);
                return;
            case 3:
                dialog.turnPage(-1, false);
                return;
            case 4:
                dialog.turnPage(1, false);
                return;
            case 5:
                dialog.goToPage(dialog.adapter.state.pageCount() - 1);
                return;
            case 6:
            case 7:
                for (Site site : dialog.adapter.filtered) {
                    if (dialog.mode == 1) site.setSearchable(kind == 6).save();
                    if (dialog.mode == 2) site.setChangeable(kind == 6).save();
                }
                dialog.adapter.notifyDataSetChanged();
                return;
            case 8:
                dialog.updateModeButtons(dialog.mode == 1 ? 0 : 1);
                return;
            default:
                dialog.updateModeButtons(dialog.mode == 2 ? 0 : 2);
        }
    }
}
