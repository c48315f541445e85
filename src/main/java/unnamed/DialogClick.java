/*
 * Handles a click on the custom warm-up option. It first stores mode 2 and closes the dialog in
 * slot 0. It then opens a multi-choice list of type-3 sites, with the saved choices ticked.
 * Confirming stores the ticked keys as one comma-joined string and runs the callback. Cancelling
 * leaves the earlier site list in place, though mode 2 is already saved.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.tornerix.android.tv.bean.Site;
import com.tornerix.android.tv.ui.activity.SettingEnhanceActivity;

import java.util.ArrayList;
import java.util.List;

import org.eldertv.tv.R;

/** The custom option of the spider warm-up dialog (kind 0): mode 2 and a pick of the spider sites to warm up. */
public final class DialogClick implements View.OnClickListener {
    public final Dialog[] dialogs;
    public final SettingEnhanceActivity activity;
    public final FragmentManager manager;
    public final EnhanceCallback callback;
    public final int kind;

    public DialogClick(Dialog[] dialogs, SettingEnhanceActivity activity, FragmentManager manager, EnhanceCallback callback, int kind) {
        this.dialogs = dialogs;
        this.activity = activity;
        this.manager = manager;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Saved first, so the mode holds even when the picker never opens.
        Prefs.put(2, "csp_warmup_mode");
        dialogs[0].dismiss();
        // Once the fragment state is saved no new dialog is shown; mode 2 stays stored with the
        // old site list.
        if (manager.isStateSaved()) return;
        List<Site> sites = new ArrayList<>();
        // Only sites of type 3 are offered, and sites, names and checked share one index.
        for (Site site : SiteStore.INSTANCE.getSites()) if (site.getType() == 3) sites.add(site);
        List<String> chosen = ClickAction.chosenSites();
        CharSequence[] names = new CharSequence[sites.size()];
        boolean[] checked = new boolean[sites.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = sites.get(i).getName();
            // A site starts ticked when its key is among the saved choices.
            checked[i] = chosen.contains(sites.get(i).getKey());
        }
        // The multi-choice listener writes into the same checked array that the positive button
        // later reads, so it stores exactly what the user left ticked.
        new DialogBuilder(activity, 0).setTitle(R.string.setting_csp_warmup_custom)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.dialog_positive, (dialog, which) -> {
                    List<String> keys = new ArrayList<>();
                    for (int i = 0; i < checked.length; i++) if (checked[i]) keys.add(sites.get(i).getKey());
                    // With nothing ticked this stores an empty string.
                    Prefs.put(String.join(",", keys), "csp_warmup_sites");
                    callback.run();
                })
                .setNegativeButton(R.string.dialog_negative, null)
                .show();
    }
}
