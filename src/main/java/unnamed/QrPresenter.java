/*
 * QR-code sign-in dialog for one cloud drive. show opens at most one copy under a fixed tag, and
 * initView sets the texts and starts a daemon PanLoginTask thread.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.databinding.DialogPanLoginBinding;

/**
 * 网盘扫码登录对话框：在后台线程 "pan-login" 中完成登录，状态文字显示在对话框中。
 */
public class QrPresenter extends BaseDialog {

    public DialogPanLoginBinding binding;
    public Runnable callback;

    /** 弹出登录对话框；已有同 tag 的对话框时不重复弹出。 */
    public static void show(FragmentActivity activity, String drive, Runnable callback) {
        // A finishing activity or a drive name that PanDrives cannot resolve opens nothing;
        // initView resolves the same name again from the arguments.
        if (activity == null || activity.isFinishing() || PanDrives.get(drive) == null) return;
        // Returns when a dialog is already registered under the tag used below, so repeated calls
        // show only one.
        if (activity.getSupportFragmentManager().findFragmentByTag("pan_login") != null) return;
        QrPresenter dialog = new QrPresenter();
        Bundle args = new Bundle(); args.putString("drive", drive); dialog.setArguments(args);
        dialog.callback = callback;
        dialog.show(activity.getSupportFragmentManager(), "pan_login");
    }

    /**
     * Volatile, so other threads reading it see the write made in onDismiss.
     */
    public volatile boolean dismissed;

    // 对话框关闭时置位。
    @Override public final void onDismiss(DialogInterface dialog) {
        dismissed = true;
        super.onDismiss(dialog);
    }

    @Override public final void onStart() { super.onStart(); setWidthPercent(0.72f); }

    @Override
    public final DialogBuilder createDialog() {
        DialogBuilder builder = new DialogBuilder(requireContext(), 0).setView((binding = DialogPanLoginBinding.inflate(LayoutInflater.from(requireContext()))).getRoot());
        builder.setNegativeButton("取消", null);
        return builder;
    }

    @Override
    public final void initView() {
        final CloudDriver searcher = PanDrives.get(requireArguments().getString("drive"));
        // Only quark and uc get their own wording; any other type falls back to the Baidu app
        // text.
        final String app = "quark".equals(searcher.getId()) ? "夸克 App" : "uc".equals(searcher.getId()) ? "UC 浏览器或 UC 网盘 App" : "百度网盘 App";
        binding.title.setText("扫码登录" + searcher.name());
        binding.hint.setText("用手机上的" + app + "扫这个二维码，然后在手机上点“确认登录”。\n\n二维码过期了会自动换新的。");
        binding.status.setText("正在生成二维码…");
        Thread loginThread = new Thread(new PanLoginTask(this, searcher, 0), "pan-login");
        // As a daemon, the thread never keeps the process alive on its own.
        loginThread.setDaemon(true);
        loginThread.start();
    }

    public final void showStatus(String text) {
        // Does nothing until createDialog has inflated the binding.
        if (binding != null) binding.status.setText(text);
    }

    public final void postToMain(Runnable runnable) {
        App.post(new UiRunnable(this, runnable, 6));
    }
}
