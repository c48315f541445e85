package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import j$.net.URLDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

import org.eldertv.tv.R;

public abstract class ViewUtils {
    public static final SharedPool sharedPool = new SharedPool();
    public static final LimitedDispatcher limitedDispatcher = new LimitedDispatcher(12);

    /**
     * The step must be positive; the direction comes from range.j. A step of 2 on a range whose j
     * is zero or negative yields -2. First and last are passed on unchanged.
     */
    public static l12 longProgressionWithStep(long step, n12 range) {
        requirePositiveStep(step > 0L, step);
        long first = range.f;
        long last = range.i;
        long signedStep = range.j <= 0L ? -step : step;
        return new l12(first, last, signedStep);
    }

    /**
     * Walks the whole view tree. The R.id.et_dialog_panel tag marks fields and buttons already
     * styled, so running this again on the same tree leaves them alone.
     */
    public static void styleDialogViews(View view) {
        Drawable background = view.getBackground();
        if (background instanceof LayerDrawable
                && ((LayerDrawable) background).findDrawableByLayerId(R.id.et_dialog_panel) != null) {
            view.setBackground(null);
        }

        if (view instanceof EditText) {
            EditText field = (EditText) view;
            // Fields wrapped by TextInputLayout, through its inner FrameLayout, keep the layout's
            // own styling.
            boolean insideTextInputLayout = field.getParent() instanceof FrameLayout
                    && field.getParent().getParent() instanceof TextInputLayout;
            if (!insideTextInputLayout && field.getTag(R.id.et_dialog_panel) == null) {
                field.setTag(R.id.et_dialog_panel, Boolean.TRUE);
                field.setBackgroundResource(R.drawable.selector_et_field);
                field.setTextColor(ResourceColors.get(R.color.et_text, field.getContext()));
                field.setHintTextColor(ResourceColors.get(R.color.et_muted, field.getContext()));
            }
        }

        if (view instanceof MaterialButton) {
            MaterialButton button = (MaterialButton) view;
            int id = button.getId();
            // The dialog's standard buttons, button1 to button3, are left alone. Other buttons are
            // restyled as outlined only when their tint's default color equals the theme's
            // colorPrimary.
            if (id != android.R.id.button1 && id != android.R.id.button2 && id != android.R.id.button3
                    && button.getTag(R.id.et_dialog_panel) == null) {
                boolean primaryTinted = false;
                if (button.getBackgroundTintList() != null) {
                    // A TypedArray must be recycled after use, so recycling sits in finally.
                    TypedArray array = button.getContext().obtainStyledAttributes(new int[]{R.attr.colorPrimary});
                    try {
                        primaryTinted = button.getBackgroundTintList().getDefaultColor() == array.getColor(0, 0);
                    } finally {
                        array.recycle();
                    }
                }

                if (primaryTinted) {
                    styleMaterialButton(button, false);
                }
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                styleDialogViews(group.getChildAt(index));
            }
        }
    }

    /**
     * Styles only the children, so the view passed in keeps its own background even when it
     * carries the panel layer.
     */
    public static void styleDialogChildren(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                styleDialogViews(group.getChildAt(index));
            }
        }
    }

    public static void styleTitle(TextView view) {
        view.setTextColor(ResourceColors.get(R.color.et_text, view.getContext()));
        view.setTextSize(0, view.getResources().getDimension(R.dimen.et_dialog_title));
        view.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * At Integer.MIN_VALUE, end - 1 would wrap to Integer.MAX_VALUE, so that end returns wk1.k
     * instead. For start 2 and end 5, the result runs from 2 to 4 with step 1.
     */
    public static wk1 intRangeUntil(int start, int end) {
        if (end <= Integer.MIN_VALUE) {
            return wk1.k;
        }
        return new wk1(start, end - 1, 1);
    }

    /**
     * Always starts at 0 and end is exclusive, so longRangeUntil(3) spans 0 to 2. Long.MIN_VALUE
     * returns n12.k because end - 1 would wrap.
     */
    public static n12 longRangeUntil(long end) {
        if (end <= Long.MIN_VALUE) {
            return n12.k;
        }
        return new n12(0L, end - 1L);
    }

    public static void installProfile(Context context, Executor executor, d53 callback, boolean forceWrite) {
        Context appContext = context.getApplicationContext();
        String packageName = appContext.getPackageName();
        ApplicationInfo appInfo = appContext.getApplicationInfo();
        AssetManager assets = appContext.getAssets();
        String apkName = new File(appInfo.sourceDir).getName();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.t(7, e);
            f53.c(context, false);
            return;
        }

        File filesDir = context.getFilesDir();
        // Without forceWrite, the install is skipped when the stamp file holds exactly the
        // package's current lastUpdateTime. A missing, short or unreadable stamp counts as out of
        // date, and the profile is written again.
        if (!forceWrite) {
            File stampFile = new File(filesDir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");
            boolean upToDate = false;
            if (stampFile.exists()) {
                try (DataInputStream in = new DataInputStream(new FileInputStream(stampFile))) {
                    upToDate = in.readLong() == packageInfo.lastUpdateTime;
                } catch (IOException e) {
                    upToDate = false;
                }
                if (upToDate) {
                    callback.t(2, null);
                }
            }
            if (upToDate) {
                Log.d("ProfileInstaller", "Skipping profile installation for " + context.getPackageName());
                f53.c(context, false);
                return;
            }
        }

        Log.d("ProfileInstaller", "Installing profile for " + context.getPackageName());
        byte[] profileMagic = mb3.c;
        File profileFile = new File(new File("/data/misc/profiles/cur/0", packageName), "primary.prof");
        hj0 writer = new hj0(assets, executor, callback, apkName, profileFile);
        byte[] version = writer.c;
        // Without writer.c there is no header to write. The SDK level is reported with code 3 and
        // installation stops.
        if (version == null) {
            writer.b(3, Build.VERSION.SDK_INT);
            f53.c(context, false);
            return;
        }

        // The target file must already be writable or be creatable here. Either failure reports
        // code 4 and stops before any asset is read.
        if (profileFile.exists()) {
            if (!profileFile.canWrite()) {
                writer.b(4, null);
                f53.c(context, false);
                return;
            }
        } else {
            boolean created;
            try {
                created = profileFile.createNewFile();
            } catch (IOException e) {
                created = false;
            }
            if (!created) {
                writer.b(4, null);
                f53.c(context, false);
                return;
            }
        }

        writer.f = true;
        FileInputStream profileStream;
        try {
            profileStream = writer.a(assets, "dexopt/baseline.prof");
        } catch (FileNotFoundException e) {
            callback.t(6, e);
            profileStream = null;
        } catch (IOException e) {
            callback.t(7, e);
            profileStream = null;
        }

        if (profileStream != null) {
            lj0[] parsedData;
            try {
                // The source profile must start with the same magic that is later written as the
                // output header. A mismatch throws IllegalStateException and is reported as code
                // 8. writer.g is then left null, so nothing is transcoded.
                if (!Arrays.equals(profileMagic, e81.R(4, profileStream))) {
                    throw new IllegalStateException("Invalid magic");
                }
                parsedData = mb3.z(profileStream, e81.R(4, profileStream), writer.e);
            } catch (IOException e) {
                callback.t(7, e);
                parsedData = null;
            } catch (IllegalStateException e) {
                callback.t(8, e);
                parsedData = null;
            } finally {
                // The stream is closed on every path. A close failure is reported as code 7 but
                // does not discard data that was already parsed.
                try {
                    profileStream.close();
                } catch (IOException e) {
                    callback.t(7, e);
                }
            }
            writer.g = parsedData;
        }

        lj0[] profileData = writer.g;
        if (profileData != null) {
            int sdk = Build.VERSION.SDK_INT;
            // The metadata file is read only on SDK 24, 25 and 31 or later. On other levels, the
            // data parsed from baseline.prof is transcoded as it stands.
            if (sdk >= 31 || sdk == 24 || sdk == 25) {
                // A missing metadata file reports code 9 but keeps the profile data. A bad magic
                // or an IllegalStateException from parsing clears writer.g, so nothing is written.
                try (FileInputStream metadataStream = writer.a(assets, "dexopt/baseline.profm")) {
                    if (metadataStream != null) {
                        if (!Arrays.equals(mb3.d, e81.R(4, metadataStream))) {
                            throw new IllegalStateException("Invalid magic");
                        }
                        writer.g = mb3.w(metadataStream, e81.R(4, metadataStream), version, profileData);
                    }
                } catch (FileNotFoundException e) {
                    callback.t(9, e);
                } catch (IOException e) {
                    callback.t(7, e);
                } catch (IllegalStateException e) {
                    writer.g = null;
                    callback.t(8, e);
                }
            }
        }

        d53 writerCallback = writer.b;
        lj0[] transcodeData = writer.g;
        byte[] transcodeVersion = writer.c;
        if (transcodeData != null && transcodeVersion != null) {
            if (!writer.f) {
                Logger.w("This device doesn't support aot. Did you call deviceSupportsAotProfile()?");
                return;
            }
            // The output is the magic, then writer.c, then the body from mb3.D. When mb3.D returns
            // false, code 5 is reported and writer.h stays null, so no write is attempted.
            try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                out.write(profileMagic);
                out.write(transcodeVersion);
                if (mb3.D(out, transcodeVersion, transcodeData)) {
                    writer.h = out.toByteArray();
                } else {
                    writerCallback.t(5, null);
                }
            } catch (IOException e) {
                writerCallback.t(7, e);
            } catch (IllegalStateException e) {
                writerCallback.t(8, e);
            }
            writer.g = null;
        }

        byte[] transcoded = writer.h;
        boolean written;
        if (transcoded == null) {
            written = false;
        } else {
            if (!writer.f) {
                Logger.w("This device doesn't support aot. Did you call deviceSupportsAotProfile()?");
                return;
            }
            // tryLock returns null instead of waiting when another process holds the lock. That
            // case and an invalid lock both become an IOException, reported as code 7, and the
            // profile counts as not written.
            try (InputStream in = new ByteArrayInputStream(transcoded);
                 FileOutputStream out = new FileOutputStream(writer.d);
                 FileChannel channel = out.getChannel();
                 FileLock lock = channel.tryLock()) {
                if (lock == null || !lock.isValid()) {
                    throw new IOException("Unable to acquire a lock on the underlying file channel.");
                }
                byte[] buffer = new byte[512];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                writer.b(1, null);
                written = true;
            } catch (FileNotFoundException e) {
                writer.b(6, e);
                written = false;
            } catch (IOException e) {
                writer.b(7, e);
                written = false;
            } finally {
                // Both in-memory copies are dropped whether the copy succeeded or failed, so no
                // later step sees stale transcoded bytes.
                writer.h = null;
                writer.g = null;
            }
        }

        // The stamp is written only after a successful write, so a failed install is tried again
        // on the next call even when forceWrite is false.
        if (written) {
            writeLastUpdateTime(packageInfo, filesDir);
        }
        // The second argument is true only when this call both wrote the profile and was forced.
        f53.c(context, written && forceWrite);
    }

    /**
     * The styled tag is set first so the tree walkers skip this button later. Insets are zeroed so
     * the minimum height is the visible height. Half that height as the radius rounds the ends
     * fully: a 48 px button gets a 24 px radius.
     */
    public static void styleMaterialButton(MaterialButton button, boolean primary) {
        button.setTag(R.id.et_dialog_panel, Boolean.TRUE);
        Context context = button.getContext();
        int height = context.getResources().getDimensionPixelSize(R.dimen.et_dialog_button_height);
        button.setTextSize(0, context.getResources().getDimension(R.dimen.et_dialog_button));
        button.setMinHeight(height);
        button.setInsetTop(0);
        button.setInsetBottom(0);
        button.setCornerRadius(height / 2);
        int colorRes;
        if (primary) {
            colorRes = R.color.dialog_primary_button_text;
        } else {
            colorRes = R.color.dialog_outlined_button_text;
        }

        button.setTextColor(ResourceColors.get(colorRes, context));
        if (primary) {
            colorRes = R.color.dialog_primary_button_bg;
        } else {
            colorRes = R.color.dialog_outlined_button_bg;
        }

        button.setBackgroundTintList(ResourceColors.get(colorRes, context));
        if (primary) {
            colorRes = R.color.dialog_primary_button_stroke;
        } else {
            colorRes = R.color.dialog_outlined_button_stroke;
        }

        button.setStrokeColor(ResourceColors.get(colorRes, context));
        button.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.et_dialog_button_stroke));
        button.setRippleColor(null);
    }

    public static final void requirePositiveParallelism(int parallelism) {
        if (parallelism >= 1) {
            return;
        }
        ReflectionLog.fail(Helpers.concat(parallelism, "Expected positive parallelism level, but got "));
    }

    public static final void requirePositiveStep(boolean isPositive, Number step) {
        if (!isPositive) {
            throw new IllegalArgumentException("Step must be positive, was: " + step + ".");
        }
    }

    /**
     * A NaN value fails both comparisons and is returned unchanged.
     */
    public static float clampFloat(float value, float min, float max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    public static int clampInt(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * With no pending cause, a failure from close propagates unchanged, checked or not. With a
     * cause, the close failure goes to ll1.a together with the cause and is not thrown here. A
     * null closeable does nothing.
     */
    public static final void closeFinally(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                } catch (Throwable closeException) {
                    ll1.a(cause, closeException);
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * The bound is symmetric, so negating a result never overflows. Twice the bound is still below
     * Long.MAX_VALUE, so adding two results cannot overflow either.
     */
    public static long coerceToSafeLong(long value) {
        if (value < -4611686018427387903L) {
            return -4611686018427387903L;
        }
        if (value > 4611686018427387903L) {
            return 4611686018427387903L;
        }
        return value;
    }

    /**
     * Throws IllegalArgumentException on an empty range. Otherwise the value is clamped to
     * first..last inclusive.
     */
    public static long coerceInLongRange(long value, n12 range) {
        long last = range.i;
        long first = range.f;
        if (range.isEmpty()) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: " + range + ".");
        }
        if (value < first) {
            return first;
        }
        return value > last ? last : value;
    }

    // Throws any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Null and empty input both give "". A malformed escape makes the decoder throw, and the input
     * is then returned undecoded. A "+" decodes to a space.
     */
    public static String urlDecodeSafely(String value) {
        if (value != null && !value.isEmpty()) {
            try {
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
            }
            return value;
        }
        return "";
    }

    public static void applyDialogWindowStyle(Dialog dialog) {
        Window window;
        if (dialog == null) {
            window = null;
        } else {
            window = dialog.getWindow();
        }

        if (window != null) {
            Context context = dialog.getContext();
            // For an on dialog, a first child whose background already has the panel layer keeps
            // it, and the sheet's own background is cleared. Otherwise the sheet itself gets
            // bg_et_dialog.
            if (dialog instanceof on) {
                View sheet = window.findViewById(R.id.design_bottom_sheet);
                if (sheet instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) sheet;
                    View content;
                    if (group.getChildCount() > 0) {
                        content = group.getChildAt(0);
                    } else {
                        content = null;
                    }

                    if (content != null) {
                        Drawable background = content.getBackground();
                        if (background instanceof LayerDrawable
                                && ((LayerDrawable) background).findDrawableByLayerId(R.id.et_dialog_panel) != null) {
                            styleDialogChildren(content);
                            sheet.setBackground(null);
                            sheet.post(new DialogSizeTask(group, 11));
                            return;
                        }
                    }

                    styleDialogChildren(sheet);
                    sheet.setBackground(context.getDrawable(R.drawable.bg_et_dialog));
                }
            } else {
                WindowManager.LayoutParams attributes = window.getAttributes();
                View decorView = window.getDecorView();
                styleDialogChildren(decorView);
                decorView.post(new ErrorNotifier(decorView, window, 9));
                // -1 is MATCH_PARENT. The panel background, elevation and dim apply unless both
                // width and height are MATCH_PARENT.
                if (attributes.width != -1 || attributes.height != -1) {
                    window.setBackgroundDrawable(context.getDrawable(R.drawable.bg_et_dialog));
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    window.setElevation(context.getResources().getDimension(R.dimen.et_dialog_elevation));
                    TypedArray array = context.obtainStyledAttributes(new int[]{R.attr.etDim});
                    float dimAmount;
                    try {
                        // Falls back to 0.6 when the theme does not set etDim.
                        dimAmount = array.getFloat(0, 0.6F);
                    } finally {
                        array.recycle();
                    }

                    attributes.dimAmount = dimAmount;
                    // Flag 2 is FLAG_DIM_BEHIND, without which dimAmount has no effect.
                    // setAttributes is what applies the changed dimAmount.
                    window.addFlags(2);
                    window.setAttributes(attributes);
                }
            }
        }
    }

    /**
     * The et_legible tag keeps each view from being styled twice. Toggle-group buttons store their
     * original label in it as a String; other views store a Boolean.
     */
    public static void styleToggleGroupViews(View view) {
        if (view instanceof MaterialButtonToggleGroup) {
            MaterialButtonToggleGroup group = (MaterialButtonToggleGroup) view;
            if (group.getTag(R.id.et_legible) == null) {
                group.setTag(R.id.et_legible, Boolean.TRUE);
                Context context = group.getContext();
                group.setSpacing(context.getResources().getDimensionPixelSize(R.dimen.et_dialog_gap));
                group.setInnerCornerSize(new eb3(0.5F));

                for (int index = 0; index < group.getChildCount(); index++) {
                    View child = group.getChildAt(index);
                    if (child instanceof MaterialButton) {
                        MaterialButton button = (MaterialButton) child;
                        styleMaterialButton(button, false);
                        // markCheckedButtons rebuilds the text from this stored label, so the
                        // check mark is never appended twice.
                        button.setTag(R.id.et_legible, button.getText().toString());
                        button.setTextColor(ResourceColors.get(R.color.et_tab_text, context));
                    }
                }

                group.l(new ToggleGroupListener());
                markCheckedButtons(group);
            }
        } else if (view instanceof MaterialButton) {
            MaterialButton button = (MaterialButton) view;
            // Buttons inside a toggle group are handled through their group, not here.
            if (!(button.getParent() instanceof MaterialButtonToggleGroup) && button.getTag(R.id.et_legible) == null) {
                button.setTag(R.id.et_legible, Boolean.TRUE);
                styleMaterialButton(button, false);
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            float size;
            if (textView.getTypeface() != null && textView.getTypeface().isBold()) {
                size = 22.0F;
            } else {
                size = 18.0F;
            }

            float minSize = TypedValue.applyDimension(2, size, textView.getResources().getDisplayMetrics());
            if (textView.getTextSize() < minSize - 0.5F) {
                textView.setTextSize(2, size);
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                styleToggleGroupViews(group.getChildAt(index));
            }
        }
    }

    // Spreads the bits of value and stores the even and odd bit lanes at index and index + 1.
    public static void interleaveBits(int index, long value, long[] out) {
        long spread = Prefs.spreadBits(value, 16, 4294901760L);
        spread = Prefs.spreadBits(spread, 8, 280375465148160L);
        spread = Prefs.spreadBits(spread, 4, 67555025218437360L);
        spread = Prefs.spreadBits(spread, 2, 868082074056920076L);
        spread = Prefs.spreadBits(spread, 1, 2459565876494606882L);
        // out must have room at index + 1, or ArrayIndexOutOfBoundsException is thrown.
        out[index] = spread & 0xaaaaaaaaaaaaaaaaL;
        out[index + 1] = spread << 1 & 0xaaaaaaaaaaaaaaaaL;
    }

    /**
     * Types 7 and 8 always qualify. Types 26 and 27 qualify only from SDK 31, and type 30 only
     * from SDK 33.
     */
    public static boolean shouldUseCompatStyle(int type) {
        if (type != 8 && type != 7) {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 31 && (type == 26 || type == 27)) {
                return true;
            }
            return sdk >= 33 && type == 30;
        }
        return true;
    }

    /**
     * Only absolute URLs whose scheme is http or https, in any letter case, pass. A string that
     * URI cannot parse returns false instead of throwing.
     */
    public static boolean isHttpUrl(String url) {
        if (url != null && !url.isEmpty()) {
            try {
                String scheme = URI.create(url).getScheme();
                return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
            } catch (RuntimeException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Host comparison is exact text, so only these four spellings count as local.
     */
    public static boolean isRemoteHttpUrl(String url) {
        if (isHttpUrl(url)) {
            String host = "";
            if (url != null && !url.isEmpty()) {
                try {
                    String parsedHost = URI.create(url).getHost();
                    if (parsedHost != null) {
                        host = parsedHost;
                    }
                } catch (RuntimeException e) {
                }
            }

            // URI reports IPv6 hosts in brackets
            if (!host.equals("127.0.0.1") && !host.equals("localhost") && !host.equals("::1")
                    && !host.equals("[::1]")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The decor tag makes this run once per window: the tree is styled and the layout listener
     * added only the first time.
     */
    public static void applyLegibleStyle(Dialog dialog) {
        Window window;
        if (dialog == null) {
            window = null;
        } else {
            window = dialog.getWindow();
        }

        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView.getTag(R.id.et_legible) == null) {
                decorView.setTag(R.id.et_legible, Boolean.TRUE);
                styleToggleGroupViews(decorView);
                decorView.getViewTreeObserver().addOnGlobalLayoutListener(new DecorLayoutListener(decorView, 1));
            }
        }
    }

    /**
     * Only buttons whose et_legible tag is a String are rebuilt, and when button.C is set the
     * label gains " ✓". setText runs only when the text changes.
     */
    public static void markCheckedButtons(MaterialButtonToggleGroup group) {
        for (int index = 0; index < group.getChildCount(); index++) {
            View child = group.getChildAt(index);
            if (child instanceof MaterialButton) {
                MaterialButton button = (MaterialButton) child;
                Object tag = button.getTag(R.id.et_legible);
                if (tag instanceof String) {
                    String label = (String) tag;
                    if (button.C) {
                        label = label.concat(" \u2713");
                    }

                    if (!label.contentEquals(button.getText())) {
                        button.setText(label);
                    }
                }
            }
        }
    }

    /**
     * Write failures are swallowed. The next non-forced install then finds no matching stamp and
     * writes the profile again.
     */
    public static void writeLastUpdateTime(PackageInfo info, File filesDir) {
        File stampFile = new File(filesDir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");

        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(stampFile))) {
            out.writeLong(info.lastUpdateTime);
        } catch (IOException e) {
        }
    }

    public static void setCatalogMode(EditorInfo info, InputConnection connection, TextView view) {
        if (connection != null && info.hintText == null) {
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            }
        }
    }

    public static void showFamilyFilterDialog(Context context, Runnable onApply) {
        TextView keywordInput = new EditText(context);
        int[] familyFilterIds = AppSettings.familyFilterIds;
        keywordInput.setText(Prefs.getString("family_filter_keywords", "情色\n三级片"));
        keywordInput.setHint(R.string.setting_family_filter_keywords_hint);
        qs0 builder = new qs0(context, 0);
        builder.g(R.string.setting_family_filter);
        CharSequence[] items = new CharSequence[]{context.getString(R.string.setting_enable)};
        boolean[] checkedItems = new boolean[]{AppSettings.isFamilyFilterEnabled()};
        ChoiceListener choiceListener = new ChoiceListener();
        s5 params = builder.a;
        params.p = items;
        params.x = choiceListener;
        params.t = checkedItems;
        params.u = true;
        applyDialogWindowStyle(builder.h(keywordInput)
                .c(R.string.dialog_negative, null)
                .e(R.string.dialog_positive, new ConfirmClickListener(keywordInput, onApply, 2))
                .b());
    }

    /**
     * Returns null, after logging, for anything but an http or https URL. Query keys are decoded
     * here, but values stay raw and are decoded where they are used. When a key repeats, its first
     * value wins.
     */
    public static PlaybackSource parsePlaybackUrl(String url, Map headers) {
        if (isHttpUrl(url)) {
            String rawQuery = URI.create(url).getRawQuery();
            Map<String, String> query;
            if (rawQuery != null && !rawQuery.isEmpty()) {
                query = new LinkedHashMap<>();
                for (String pair : rawQuery.split("&")) {
                    int separator = pair.indexOf('=');
                    String key = urlDecodeSafely(separator < 0 ? pair : pair.substring(0, separator));
                    String value;
                    if (separator < 0) {
                        value = "";
                    } else {
                        value = pair.substring(separator + 1);
                    }

                    if (!query.containsKey(key)) {
                        query.put(key, value);
                    }
                }
            } else {
                query = Collections.emptyMap();
            }

            String targetUrl = query.get("url");
            if (targetUrl != null && !targetUrl.isEmpty()) {
                for (int attempt = 0; attempt < 3; attempt++) {
                    targetUrl = urlDecodeSafely(targetUrl);
                    if (isRemoteHttpUrl(targetUrl)) {
                        break;
                    }
                }
            } else {
                targetUrl = "";
            }

            // The header value is decoded and parsed as a JSON object up to three times. Only
            // primitive members are kept, as strings. After three failed parses the map is empty.
            String header = query.get("header");
            LinkedHashMap<String, String> headerMap;
            if (header != null && !header.isEmpty()) {
                int attempt = 0;
                while (true) {
                    if (attempt >= 3) {
                        headerMap = new LinkedHashMap<>();
                        break;
                    }

                    header = urlDecodeSafely(header);
                    headerMap = new LinkedHashMap<>();
                    if (header != null) {
                        try {
                            if (!header.isEmpty()) {
                                JsonElement element = JsonParser.parseString(header);
                                if (element.isJsonObject()) {
                                    for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                                        if (!entry.getValue().isJsonPrimitive()) {
                                            continue;
                                        }
                                        headerMap.put(entry.getKey(), entry.getValue().getAsString());
                                    }
                                } else {
                                    headerMap = null;
                                }
                            } else {
                                headerMap = null;
                            }
                        } catch (RuntimeException e) {
                            headerMap = null;
                        }
                    } else {
                        headerMap = null;
                    }

                    if (headerMap != null) {
                        break;
                    }
                    attempt++;
                }
            } else {
                headerMap = new LinkedHashMap<>();
            }

            // Caller-supplied headers are used only when the URL gave none; they are never mixed
            // with parsed ones.
            if (headerMap.isEmpty() && headers != null) {
                headerMap.putAll(headers);
            }

            // A target that is not a remote http URL is dropped, and the host below is then taken
            // from the outer URL.
            if (!isRemoteHttpUrl(targetUrl)) {
                targetUrl = "";
            }

            // A missing or unparseable thread value leaves threads at 0. A number is clamped to
            // 1..256, so "500" gives 256 and "0" gives 1.
            String threadValue = query.get("thread");
            int threads = 0;
            for (int attempt = 0; attempt < 3; attempt++) {
                threadValue = urlDecodeSafely(threadValue);
                try {
                    threads = Math.max(1, Math.min(Integer.parseInt(threadValue), 256));
                    break;
                } catch (RuntimeException e) {
                }
            }

            String source;
            if (targetUrl.isEmpty()) {
                source = url;
            } else {
                source = targetUrl;
            }

            String host = "";
            if (source != null && !source.isEmpty()) {
                try {
                    String parsedHost = URI.create(source).getHost();
                    if (parsedHost != null) {
                        host = parsedHost;
                    }
                } catch (RuntimeException e) {
                }
            }

            // The provider code comes from the lower-cased host of the target, or of the outer URL
            // when there is no target. uc.cn and ucweb.com keep the default 3.
            String lowerHost = host.toLowerCase(Locale.ROOT);
            int provider = 3;
            if (Helpers.matchesDomain(lowerHost, "quark.cn", "quark.com")) {
                provider = 1;
            } else if (Helpers.matchesDomain(lowerHost, "baidu.com", "baidupcs.com", "baiducontent.com")) {
                provider = 2;
            } else if (!Helpers.matchesDomain(lowerHost, "uc.cn", "ucweb.com")) {
                if (Helpers.matchesDomain(lowerHost, "aliyundrive.com", "alipan.com", "aliyuncs.com")) {
                    provider = 4;
                } else if (Helpers.matchesDomain(lowerHost, "xunlei.com", "xlpan.com")) {
                    provider = 5;
                } else {
                    provider = 6;
                }
            }

            return new PlaybackSource(url, targetUrl, headerMap, provider, threads);
        }
        ErrorLog.error("HTTP playback URL required");
        return null;
    }

    /**
     * With no group, null keys and an empty array both return null. A single key returns the map's
     * entry itself, and several keys merge into a new NodeGroup. A given group is merged into in
     * place and returned.
     */
    public static NodeGroup collectByKeys(NodeGroup group, String[] keys, Map groups) {
        if (group == null) {
            if (keys == null) {
                return null;
            }
            if (keys.length == 1) {
                return (NodeGroup) groups.get(keys[0]);
            }
            if (keys.length > 1) {
                NodeGroup merged = new NodeGroup();
                for (int index = 0; index < keys.length; index++) {
                    merged.merge((NodeGroup) groups.get(keys[index]));
                }
                return merged;
            }
        } else {
            if (keys != null && keys.length == 1) {
                group.merge((NodeGroup) groups.get(keys[0]));
                return group;
            }
            if (keys != null && keys.length > 1) {
                for (int index = 0; index < keys.length; index++) {
                    group.merge((NodeGroup) groups.get(keys[index]));
                }
            }
        }
        return group;
    }

    /**
     * SDK 30 and later delegate to a2. Only older versions edit the decor view's system UI
     * visibility flags directly.
     */
    public static void setSystemBarsAppearance(Window window, boolean light) {
        if (Build.VERSION.SDK_INT >= 35) {
            a2.q(window, light);
            return;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            a2.p(window, light);
            return;
        }

        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags &= ~0x700;
        } else {
            flags |= 0x700;
        }

        decorView.setSystemUiVisibility(flags);
    }

    /**
     * NaN bounds and a min greater than max are logged and give 0. A step of 0 or less only
     * clamps. Otherwise the value snaps to the nearest min + k * step, so 0.74 on 0..1 with step
     * 0.25 gives 0.75.
     */
    public static float snapToStep(float value, float min, float max, float step) {
        if (Float.isNaN(min)) {
            ErrorLog.error("min is NaN");
            return 0.0F;
        }
        if (Float.isNaN(max)) {
            ErrorLog.error("max is NaN");
            return 0.0F;
        }
        if (Float.compare(min, max) > 0) {
            Logger.rangeError(min, max);
            return 0.0F;
        }

        float clamped = Math.min(max, Math.max(value, min));
        if (step <= 0.0F) {
            return clamped;
        }

        float snapped = Math.round((clamped - min) / step) * step + min;
        // Values within rounding error of zero snap to exactly zero when the range spans it
        if (min <= 0.0F && max >= 0.0F && Math.abs(snapped) <= step * 0.0001F) {
            snapped = 0.0F;
        }

        if (Float.isNaN(min)) {
            ErrorLog.error("min is NaN");
            return 0.0F;
        }
        if (Float.isNaN(max)) {
            ErrorLog.error("max is NaN");
            return 0.0F;
        }
        // Snapping can land past max, so the result is clamped again. Value 1 on 0..1 with step
        // 0.625 rounds to 2 steps, 1.25, and returns 1.
        if (Float.compare(min, max) <= 0) {
            return Math.min(max, Math.max(snapped, min));
        }
        Logger.rangeError(min, max);
        return 0.0F;
    }

    public static float snapSliderValue(Slider slider, float value) {
        return snapToStep(value, slider.getValueFrom(), slider.getValueTo(), slider.getStepSize());
    }

    /**
     * Same rule as the long version: step 3 with range.j <= 0 gives -3, and a step of 0 or less
     * throws IllegalArgumentException.
     */
    public static uk1 intProgressionWithStep(wk1 range, int step) {
        requirePositiveStep(step > 0, step);
        int first = range.f;
        int last = range.i;
        int signedStep = range.j <= 0 ? -step : step;
        return new uk1(first, last, signedStep);
    }
}
