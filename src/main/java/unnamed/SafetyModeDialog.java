/*
 * Presents a dialog for the spider safety mode, either as a picker of three modes or as a
 * confirmation for switching to a riskier one. show creates the fragment with the requested mode
 * and callback. onCreateDialog builds the matching view and stores its root, and onStart later
 * measures that root to size the window. Click listeners on the options call back into this
 * fragment. applySafetyMode persists the new mode as marker files, tears down the spider client's
 * cached state and connection, shows a toast and runs the callback.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.databinding.DialogExitConfirmBinding;
import com.tornerix.android.tv.databinding.DialogSafetyModeBinding;
import com.google.android.material.textview.MaterialTextView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public final class SafetyModeDialog extends BaseDialogFragment {

    /**
     * Also serves as the fragment manager tag for each dialog shown.
     */
    private static final String TAG = SafetyModeDialog.class.getSimpleName();

    /**
     * requestOn becomes the dialog's mode: 1 is the picker, 3 asks to confirm trust-all, and any
     * other value asks to confirm the risk prompt.
     */
    public static void show(HostActivity scanner, int requestOn, Runnable callback) {
        // The picker is shown at most once.
        if (requestOn == 1) {
            for (Fragment fragment : scanner.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SafetyModeDialog) return;
            }
        }
        SafetyModeDialog dialog = new SafetyModeDialog();
        dialog.mode = requestOn;
        dialog.callback = callback;
        dialog.present(scanner.getSupportFragmentManager(), TAG);
    }

    /**
     * Defaults to the picker; show overwrites it before the dialog is created.
     */
    public int mode = 1;
    public Runnable callback;
    /**
     * Set in onCreateDialog and measured in onStart, so it holds the content view only once the
     * dialog has been built.
     */
    public LinearLayoutCompat rootView;

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = this.baseDialog;
        if (dialog != null) {
            AppUtils.hideSystemUi(dialog.getWindow());
        }
        Window w = this.baseDialog != null ? this.baseDialog.getWindow() : null;
        if (w == null) return;
        int screenWidth = ScreenUtil.getScreenWidth(requireContext());
        int screenHeight = ScreenUtil.getScreenHeight(requireContext());
        // The confirmation modes get a wider dialog than the picker.
        boolean wideDialog = mode != 1;
        // Width is a share of the screen clamped between 480dp and a per-mode maximum; e.g. a
        // 1920px screen at density 1 gives 0.60 * 1920 = 1152, capped to 760 for the picker, or
        // 0.85 * 1920 = 1632 capped to 880 for the confirmation.
        float ratio = wideDialog ? 0.85F : 0.60F;
        int layoutMaxWidthDp = wideDialog ? 880 : 760;
        int maxWidth = ScreenUtil.dpToPx(layoutMaxWidthDp);
        int layoutWidth = Math.max(ScreenUtil.dpToPx(480), Math.min((int) (screenWidth * ratio), maxWidth));
        // Keeps the 480dp floor from exceeding a narrow screen.
        layoutWidth = Math.min(screenWidth, layoutWidth);
        int maxHeight = (int) (screenHeight * 0.92F);

        int layoutHeight;
        View root = rootView;
        if (root != null) {
            // Measuring at the final width with unlimited height gives the content's natural
            // height, used to decide whether it fits.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(layoutWidth, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            root.measure(widthSpec, heightSpec);
            int measuredHeight = root.getMeasuredHeight();
            if (measuredHeight > maxHeight) {
                // Too tall: cap the height and let the message scroll.
                layoutHeight = maxHeight;

                LinearLayout.LayoutParams header = (LinearLayout.LayoutParams) root.findViewById(org.eldertv.tv.R.id.header).getLayoutParams();
                // Header and message scroll both switch to zero height with weight 1, so they
                // split the capped height instead of growing past it.
                header.height = 0;
                header.weight = 1f;
                root.findViewById(org.eldertv.tv.R.id.header).setLayoutParams(header);

                root.findViewById(org.eldertv.tv.R.id.body).getLayoutParams().height = -1;

                LinearLayout.LayoutParams compatRenderer = (LinearLayout.LayoutParams) root.findViewById(org.eldertv.tv.R.id.messageScroll).getLayoutParams();
                compatRenderer.height = 0;
                compatRenderer.weight = 1f;
                root.findViewById(org.eldertv.tv.R.id.messageScroll).setLayoutParams(compatRenderer);

                // Lets the message scroll take focus, since its content no longer fits.
                root.findViewById(org.eldertv.tv.R.id.messageScroll).setFocusable(true);
            } else {
                layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else {
            layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        WindowManager.LayoutParams p = w.getAttributes();
        p.width = layoutWidth;
        p.height = layoutHeight;
        p.gravity = Gravity.CENTER;
        p.dimAmount = 0.58F;
        // A transparent window background lets the inflated layout's own shape show, while
        // FLAG_DIM_BEHIND with 0.58 darkens the screen behind it.
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        w.setAttributes(p);
        w.setLayout(layoutWidth, layoutHeight);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        if (mode == 1) {
            // Mode 1: pick one of the safety modes.
            DialogSafetyModeBinding binding = DialogSafetyModeBinding.inflate(LayoutInflater.from(requireContext()));
            // The message maps 1 to on, 2 to off, and anything else to trust, the same mapping
            // used for the toast in applySafetyMode.
            int currentMode = DeviceUtil.getSafetyMode();
            binding.message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            binding.message.setText(currentMode == 1 ? org.eldertv.tv.R.string.safety_state_on
                    : currentMode == 2 ? org.eldertv.tv.R.string.safety_state_off : org.eldertv.tv.R.string.safety_state_trust);
            // One option row per mode, the current one marked.
            View[] optionViews = {binding.optionOn, binding.optionOff, binding.optionTrust};
            int[] optionLabels = {org.eldertv.tv.R.string.safety_option_on,
                    org.eldertv.tv.R.string.safety_option_off,
                    org.eldertv.tv.R.string.safety_option_trust};
            // Each option view is picked by SiteType.ordinal of the mode, so the views and labels
            // arrays must stay in that order.
            for (int shownMode : SiteType.values(3)) {
                MaterialTextView view = (MaterialTextView) optionViews[SiteType.ordinal(shownMode)];
                String label = getString(optionLabels[SiteType.ordinal(shownMode)]);
                // The current mode's label is wrapped in the safety_option_current format to mark
                // it.
                if (shownMode == currentMode) label = formatString(org.eldertv.tv.R.string.safety_option_current, label);
                view.setText(label);
                // Each listener is given both the option's mode and the current one.
                view.setOnClickListener(new ButtonClickListener(this, shownMode, currentMode));
            }
            dialog.setOnShowListener(new SafetyOptionShowListener(optionViews, currentMode));
            // Stored for onStart, which runs after this method and sizes the window from it.
            rootView = binding.getRoot();
            dialog.setContentView(rootView);
            return dialog;
        }
        DialogExitConfirmBinding binding = DialogExitConfirmBinding.inflate(LayoutInflater.from(requireContext()));
        // Modes 2 and 3 ask for confirmation first.
        boolean trustAll = mode == 3;
        binding.message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        binding.negative.setText(org.eldertv.tv.R.string.dialog_negative);
        binding.negative.setOnClickListener(new PasswordClickListener(this, 23));
        binding.positive.setBackgroundResource(org.eldertv.tv.R.drawable.selector_et_pill);
        binding.positive.setTextColor(ResourceColors.get(org.eldertv.tv.R.color.dialog_outlined_button_text, requireContext()));
        binding.title.setText(trustAll ? org.eldertv.tv.R.string.safety_trust_title : org.eldertv.tv.R.string.safety_risk_title);
        binding.message.setText(trustAll ? org.eldertv.tv.R.string.safety_trust_message : org.eldertv.tv.R.string.safety_risk_message);
        binding.positive.setText(trustAll ? org.eldertv.tv.R.string.safety_trust_confirm : org.eldertv.tv.R.string.safety_risk_confirm);
        // The positive button passes along whether this confirmation is for trust-all.
        binding.positive.setOnClickListener(new SafetyConfirmClickListener(this, trustAll));
        dialog.setOnShowListener(new ShowFocusListener(binding, 2));
        rootView = binding.getRoot();
        dialog.setContentView(rootView);
        return dialog;
    }

    /** Applies the chosen safety mode, resets the spider client if it changed, and reports the result. */
    public final void applySafetyMode(int target) {
        // Captured into a local before dismissing and run last, after the toast.
        Runnable callback = this.callback;
        dismiss();
        // Files and the spider client are touched only when the mode actually changes; the toast
        // and callback run either way.
        if (target != DeviceUtil.getSafetyMode()) {
            // The mode is kept as sentinel files in the files directory.
            File dir = App.instance.getFilesDir();
            File scanOff = new File(dir, "spider-scan-off");
            File trustAll = new File(dir, "spider-trust-all");
            try {
                // Ordinal 0 removes both marker files, ordinal 1 keeps only scan-off, and ordinal
                // 2 creates both; a failure to create a file is swallowed.
                switch (SiteType.ordinal(target)) {
                    case 0 -> {
                        trustAll.delete();
                        scanOff.delete();
                    }
                    case 1 -> {
                        trustAll.delete();
                        scanOff.createNewFile();
                    }
                    case 2 -> {
                        scanOff.createNewFile();
                        trustAll.createNewFile();
                    }
                }
            } catch (IOException ignored) {
            }

            SpiderClient client = SpiderClientHolder.instance.client;
            // All cached site data and the service reference are dropped under the client's lock;
            // notifyAll wakes threads waiting on that lock, and counting down the bind latch
            // releases anyone blocked waiting for a bind.
            synchronized (client.lock) {
                client.cachedKey = null;
                client.cachedApi = null;
                client.cachedExt = null;
                client.cachedJar = null;
                client.cachedSite = null;
                client.service = null;
                client.lock.notifyAll();
                client.queuedCalls.clear();
                CountDownLatch futures = client.bindLatch;
                if (futures != null) futures.countDown();
                client.bindLatch = null;
            }
            // Pending requests and cached results are discarded outside the lock.
            client.requests.clear();
            client.cache.clear();
            try {
                // unbindService throws IllegalArgumentException when the connection is not bound;
                // that case is ignored so the reset still finishes.
                App.instance.unbindService(client.connection);
            } catch (IllegalArgumentException ignored) {
            }
            SpiderClient.logEvent("restart");
            // The aggregate hub is reloaded only when its config is enabled.
            if (AggregateHub.get().getConfig().enabled) AggregateHub.reload();
        }
        BaseService.showToast(target == 1 ? org.eldertv.tv.R.string.safety_changed_on
                : target == 2 ? org.eldertv.tv.R.string.safety_changed_off : org.eldertv.tv.R.string.safety_changed_trust);
        if (callback != null) callback.run();
    }
}
