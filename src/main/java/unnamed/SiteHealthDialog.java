/*
 * A dialog with two on/off settings backed by preferences: "site_health_sort", which defaults to
 * on, and "site_health_dialog_sort", which defaults to off. Each setting is shown on a button
 * whose label and opacity reflect its state. The dialog also has negative and positive buttons,
 * and all four buttons route to SiteHealthClickListener with codes 0 to 3. onStart sizes the
 * window to a share of the screen width with wrap-content height, a transparent background and no
 * decor padding, then focuses the first toggle.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tornerix.android.tv.databinding.DialogSiteHealthBinding;
import com.google.android.material.button.MaterialButton;

import org.eldertv.tv.R;

public class SiteHealthDialog extends BaseDialogFragment {

    public DialogSiteHealthBinding binding;
    public boolean healthSortEnabled;
    public boolean dialogSortEnabled;
    public Runnable callback;

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = this.baseDialog;
        // Without a created dialog or window there is nothing to size, so onStart returns early
        // and skips the focus request too.
        if (dialog == null) return;
        Window window = dialog.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        // The width is 44% of the screen in landscape and 92% in portrait, truncated. For example,
        // a 1920px landscape screen gives 844px, and a 1080px portrait screen gives 993px.
        params.width = (int) (ScreenUtil.getScreenWidth(requireContext()) * (ScreenUtil.isLandscape(requireContext()) ? 0.44f : 0.92f));
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setLayout(params.width, params.height);
        // Relies on binding having been assigned in createDialog().
        binding.healthSort.requestFocus();
    }

    @Override
    public final DialogBuilder createDialog() {
        // Assigns binding as a side effect. setupListeners(), setupViews() and onStart() all read it, so this must run
        // first.
        return new DialogBuilder(requireActivity(), R.style.ThemeOverlay_WebHTV_LightDialog).setView((binding = DialogSiteHealthBinding.inflate(getLayoutInflater())).getRoot());
    }

    @Override
    public final void setupListeners() {
        // One listener class serves all four buttons, told apart by its code: 0 for healthSort, 1
        // for dialogSort, 2 for negative and 3 for positive.
        binding.healthSort.setOnClickListener(new SiteHealthClickListener(this, 0));
        binding.dialogSort.setOnClickListener(new SiteHealthClickListener(this, 1));
        binding.negative.setOnClickListener(new SiteHealthClickListener(this, 2));
        binding.positive.setOnClickListener(new SiteHealthClickListener(this, 3));
    }

    @Override
    public final void setupViews() {
        // The fields take their initial values from preferences here, and the buttons then mirror
        // those values.
        healthSortEnabled = Prefs.getBoolean("site_health_sort", true);
        dialogSortEnabled = Prefs.getBoolean("site_health_dialog_sort", false);
        setButtonState(binding.healthSort, healthSortEnabled);
        setButtonState(binding.dialogSort, dialogSortEnabled);
    }

    /**
     * The off state only dims the button to 65% opacity; it does not disable it, so the button
     * still takes focus and clicks.
     */
    public static void setButtonState(MaterialButton button, boolean enabled) {
        button.setText(enabled ? R.string.setting_enable : R.string.setting_disable);
        button.setAlpha(enabled ? 1f : 0.65f);
    }
}
