package com.tornerix.android.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.CatalogServer;
import stub.DeviceKeyStore;
import stub.DriveServer;
import stub.FileServer;
import stub.SubtitleServer;
import stub.UpdateServer;
import unnamed.Prefs;

/**
 * The start command (README): opens the manifest's launcher activity as Android would, then
 * carries out the steps in -Dsteps, writing a picture of the window in front after the launch and
 * after each step, and printing the texts on screen and any toast.
 * Steps: a key name (DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER, ENTER, BACK, MENU,
 * 0-9), click:ID (a view's id name), type:TEXT (into the focused field; http://127.0.0.2:PORT/ is
 * typed as the address of the stand-in files), wait:SECONDS, relaunch,
 * cast:FILE (a control point on this machine casts a stand-in file to the renderer), scan:DRIVE
 * (the phone of the drive's account confirms the QR code shown: quark, uc or baidu).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final File out = new File(System.getProperty("screens", "target/screens"));
    private String lastToast;
    private String files;
    private DriveServer drives;

    @Test
    public void start() throws Exception {
        out.mkdirs();
        // A TV is not in touch mode: focus shows and moves with the D-pad.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // The catalogue's backends are outside web APIs: the stand-in server answers for them.
        Prefs.put(new CatalogServer(new File("stubs/server/catalog.json")).begin(), "catalog_server");
        // The update server is not named by the code: a stand-in offers version 1.1, whose APK is
        // the app's resource package.
        Prefs.put(new UpdateServer(new File("target/res.apk"), 2, "1.1").begin(), "update_url");
        // The hosts of subscriptions and seed lists: the stand-in files, with the discovery scan's
        // seed list and live TV's web channel list among them.
        files = new FileServer(new File("target/spider")).begin();
        System.out.println("stand-in files at " + files);
        Prefs.put(files + "seeds.json", "discover_seeds");
        Prefs.put(files + "ysp.json", "live_web_channels_url");
        // The subtitle site's search: a stand-in searches the subtitle files of stubs/server/subtitles.
        Prefs.put(new SubtitleServer(new File("stubs/server/subtitles")).begin(), "subtitle_server");
        // The device's keystore, which keeps the key of the drives' cookie vault.
        DeviceKeyStore.install();
        // The cloud drives' services: a stand-in with the shares of stubs/server/drives.json.
        Prefs.put((drives = new DriveServer().load(new File("stubs/server/drives.json"))).begin(), "drive_server");
        // The cast renderer serves this machine's loopback too, where the cast: step's control
        // point finds it.
        Prefs.put(true, "cast_loopback");
        // The git cloud's remote: a repository made for this run.
        GitRemote.make(new File("target/git-remote.git"));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launch);
        show(0, "launch");
        String steps = System.getProperty("steps", "").trim();
        int n = 0;
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
            perform(step);
            show(++n, step);
        }
    }

    private void open(Intent intent) throws Exception {
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        // The screen below pauses, as on a device, and resumes when the new one finishes.
        if (front() != null) stack.get(stack.size() - 1).pause();
        stack.add(Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup());
        idle(300);
    }

    private Activity front() {
        boolean finished = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                stack.remove(i);
                finished = true;
            }
        }
        if (finished && !stack.isEmpty()) stack.get(stack.size() - 1).resume();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private Dialog dialog() {
        // The newest dialog still showing: one over another goes back to the one below when it closes.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    private View frontWindow() {
        Dialog dialog = dialog();
        if (dialog != null) return dialog.getWindow().getDecorView();
        return front().getWindow().getDecorView();
    }

    private void perform(String step) throws Exception {
        View window = frontWindow();
        if (step.startsWith("click:")) {
            String name = step.substring(6);
            int id = window.getResources().getIdentifier(name, "id", window.getContext().getPackageName());
            if (id == 0) id = window.getResources().getIdentifier(name, "id", "android");
            View view = id == 0 ? null : window.findViewById(id);
            if (view == null) throw new IllegalArgumentException("no view with id " + name + " in front");
            view.performClick();
        } else if (step.startsWith("type:")) {
            View focus = window.findFocus();
            if (!(focus instanceof EditText)) throw new IllegalStateException("no text field has focus");
            ((EditText) focus).append(step.substring(5).replace(FileServer.PLACEHOLDER, files));
        } else if (step.equals("relaunch")) {
            // The app is started again from the launcher, as after leaving it: its screens close
            // and the launcher's activity opens with what was stored.
            for (int i = stack.size() - 1; i >= 0; i--) stack.get(i).pause().stop().destroy();
            stack.clear();
            open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        } else if (step.startsWith("cast:")) {
            // A phone's casting app: it finds the renderer and plays a stand-in file on it.
            ControlPoint controller = new ControlPoint();
            String name = step.substring(5);
            System.out.println("cast " + controller.setUri(files + name, name).split(" ")[0] + " " + controller.play().split(" ")[0]);
        } else if (step.startsWith("scan:")) {
            // The phone of the drive's account scans the QR code on screen and confirms.
            drives.confirm(step.substring(5));
        } else if (step.startsWith("wait:")) {
            idle((long) (Double.parseDouble(step.substring(5)) * 1000));
        } else {
            int code = KeyEvent.keyCodeFromString(step.matches("\\d") ? "KEYCODE_" + step : "KEYCODE_" + step);
            if (code == KeyEvent.KEYCODE_UNKNOWN) throw new IllegalArgumentException("unknown step " + step);
            long now = SystemClock.uptimeMillis();
            Dialog dialog = dialog();
            KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0);
            KeyEvent up = new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0);
            boolean handled = dialog != null ? dialog.dispatchKeyEvent(down) : front().dispatchKeyEvent(down);
            handled |= dialog != null ? dialog.dispatchKeyEvent(up) : front().dispatchKeyEvent(up);
            // What the view root does with a D-pad key that no view took: move the focus.
            int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                    : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
            View focused = window.findFocus();
            if (!handled && direction != 0 && focused != null) {
                View next = focused.focusSearch(direction);
                if (next != null) next.requestFocus(direction);
            }
        }
        idle(300);
    }

    private void idle(long millis) throws Exception {
        for (long done = 0; done <= millis; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Activity front = front();
            Intent next = front == null ? null : shadowOf(front).getNextStartedActivity();
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) open(next);
            Services.startRequested();
            Thread.sleep(100);
        }
    }

    private void show(int n, String step) throws Exception {
        Activity front = front();
        View decor = front.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View view = dialog.getWindow().getDecorView();
            canvas.drawARGB(120, 0, 0, 0);
            canvas.translate(Math.max(0, (bitmap.getWidth() - view.getWidth()) / 2f), Math.max(0, (bitmap.getHeight() - view.getHeight()) / 2f));
            view.draw(canvas);
        }
        File file = new File(out, String.format("%02d-%s.png", n, step.replaceAll("[^A-Za-z0-9_.-]", "_")));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        StringBuilder texts = new StringBuilder();
        collect(dialog != null ? dialog.getWindow().getDecorView() : decor, texts, false);
        System.out.println("== " + step + " -> " + front.getClass().getSimpleName() + (dialog != null ? " + dialog" : "") + ", picture " + file);
        System.out.println(texts.toString().trim());
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("toast: " + toast);
        lastToast = toast;
    }

    private static void collect(View view, StringBuilder texts, boolean inFocus) {
        if (view.getVisibility() != View.VISIBLE) return;
        inFocus |= view.isFocused();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(inFocus ? "[*] " : "").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts, inFocus);
        }
    }
}
