/*
 * Wires the buttons only once the dialog is showing, because AlertDialog creates its buttons at
 * show time. A click listener set straight on a button replaces the dialog's default handler,
 * which would dismiss it, so each handler decides for itself whether the dialog closes. For kind 0
 * the negative button keeps its builder default.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.tornerix.android.tv.service.ManageService;

import org.eldertv.tv.R;

/**
 * The neutral button copies the LAN URL and stays open; the positive one opens the local URL in a
 * browser. Kind 0 serves the debug-log dialog, kind 1 the manage page, which also shows the pairing
 * code and whose negative button stops the manage service.
 */
public final class DebugLogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final Context context;
    public final String localUrl;
    public final String lanUrl;
    public final int kind;

    public DebugLogShowListener(AlertDialog dialog, Context context, String localUrl, String lanUrl, int kind) {
        this.dialog = dialog;
        this.context = context;
        this.localUrl = localUrl;
        this.lanUrl = lanUrl;
        this.kind = kind;
    }

    @Override
    public void onShow(DialogInterface ignored) {
        // The message is rebuilt at show time with both URLs and the pairing code, so it carries
        // whatever code PairingHolder.session holds at that moment.
        if (kind == 1) {
            dialog.setMessage(context.getString(R.string.manage_page_dialog_message, lanUrl, localUrl)
                    + "\n" + context.getString(R.string.manage_page_code, PairingHolder.session.code));
            // Stops the service before dismissing, so the manage page goes away with the dialog.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(view -> {
                context.stopService(new Intent(context, ManageService.class));
                dialog.dismiss();
            });
        }
        // Copies the LAN address rather than the local one, since the local address is only useful
        // on this device; the dialog stays open for the positive button.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("url", lanUrl));
            BaseService.showToast(R.string.debug_log_copied);
        });
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(localUrl)));
                // Dismisses only after the activity started; with no browser the dialog stays open
                // and a toast explains why.
                dialog.dismiss();
            } catch (ActivityNotFoundException e) {
                BaseService.showToast(R.string.debug_log_no_browser);
            }
        });
    }
}
