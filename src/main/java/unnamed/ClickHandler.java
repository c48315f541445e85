/*
 * Shared click listener whose kind decides how the two held objects are cast and used. Kind 18
 * dismisses a PlayerOsdDialog. Kind 0 dismisses a Dialog and then passes the stored position to an
 * IntConsumer. Every other kind treats the objects as a SiteAdapter and a Site, and the adapter's
 * mode chooses between picking the site, toggling searchable and toggling changeable.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.tornerix.android.tv.bean.Site;

import java.util.function.IntConsumer;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object first, second;
    public final int position;

    /**
     * Position is read only by kind 0 and the adapter branch. The two-argument constructor sets it
     * to 0 and second to null, so it suits only kind 18.
     */
    public ClickHandler(Object first, Object second, int position, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.position = position;
    }

    public ClickHandler(Object target, int kind) {
        this(target, null, 0, kind);
    }

    public final void onClick(View v) {
        int position = this.position;
        switch (kind) {
            case 18:
                // The close button of PlayerOsdDialog.
                ((PlayerOsdDialog) first).dismiss();
                return;
            case 0: {
                Dialog dialog = (Dialog) first;
                IntConsumer intConsumer = (IntConsumer) second;
                dialog.dismiss();
                intConsumer.accept(position);
                return;
            }
            default: {
                SiteAdapter adapter = (SiteAdapter) first;
                Site site = (Site) second;
                // Mode 0 picks the site and closes the dialog, falling back to closeDialog
                // when no dialog is held.
                if (adapter.mode == 0) {
                    SiteSelectDialog siteDialog = adapter.fragment;
                    SiteCallback callback = siteDialog.callback;
                    if (callback != null) {
                        callback.setSite(site);
                    }
                    Dialog dialog = siteDialog.dialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    } else {
                        siteDialog.closeDialog(false, false);
                    }
                }
                if (adapter.mode == 1) {
                    site.setSearchable(!site.isSearchable()).save();
                }
                if (adapter.mode == 2) {
                    site.setChangeable(!site.isChangeable()).save();
                }
                // Any mode other than 0 redraws the clicked row so the saved flag shows, and mode
                // 0 redraws nothing.
                if (adapter.mode != 0) {
                    adapter.notifyItemChanged(position);
                }
                return;
            }
        }
    }
}
