/*
 * Static helpers for several jobs: recursive walkers that restyle dialog view trees, small
 * builders and clamps for Kotlin int and long ranges, URL checks, and a parser that turns a
 * playback URL's query into a PlaybackSource. The view walkers share state only through view tags.
 * The et_dialog_panel tag marks views already styled for dialogs. The et_legible tag marks trees
 * and buttons handled by the legibility pass, and on toggle-group buttons it holds the saved label
 * text. styleToggleGroupViews must store those labels before markCheckedButtons can rebuild button
 * text from them.
 */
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

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.shape.RelativeCornerSize;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URLDecoder;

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

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.LongProgression;
import kotlin.ranges.LongRange;

import org.eldertv.tv.R;

/**
 * Holds no instance state; every member is static, so callers use it through the class name alone.
 */
public abstract class ViewUtils {
    public static LongProgression longProgressionWithStep(long step, LongRange range) {
        // The caller's step must be positive, and the range's own step supplies only the
        // direction. Example: range 0..10 with step 3 gives fromClosedRange(0, 10, 3), which
        // iterates 0, 3, 6, 9.
        requirePositiveStep(step > 0L, step);
        long first = range.getFirst();
        long last = range.getLast();
        // A non-positive step on the range flips the sign, so the progression keeps the range's
        // direction.
        long signedStep = range.getStep() <= 0L ? -step : step;
        return LongProgression.Companion.fromClosedRange(first, last, signedStep);
    }

    public static void styleDialogViews(View view) {
        Drawable background = view.getBackground();
        // A background that is a layer list containing the panel layer id is dropped, so that
        // panel drawable is not drawn again inside the dialog.
        if (background instanceof LayerDrawable
                && ((LayerDrawable) background).findDrawableByLayerId(R.id.et_dialog_panel) != null) {
            view.setBackground(null);
        }

        if (view instanceof EditText) {
            EditText field = (EditText) view;
            // Fields whose parent is a FrameLayout inside a TextInputLayout keep the layout's own
            // styling and are skipped.
            boolean insideTextInputLayout = field.getParent() instanceof FrameLayout
                    && field.getParent().getParent() instanceof TextInputLayout;
            // The tag makes repeated walks over the same tree leave an already styled field alone.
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
            // The three standard dialog button ids are excluded, as are buttons already tagged by
            // styleMaterialButton.
            if (id != android.R.id.button1 && id != android.R.id.button2 && id != android.R.id.button3
                    && button.getTag(R.id.et_dialog_panel) == null) {
                boolean primaryTinted = false;
                if (button.getBackgroundTintList() != null) {
                    // Reads the theme's colorPrimary. A missing attribute yields 0, which then
                    // matches only a tint whose default color is also 0.
                    TypedArray array = button.getContext().obtainStyledAttributes(new int[]{R.attr.colorPrimary});
                    try {
                        // Only a button whose default background tint equals colorPrimary is
                        // restyled, and it is restyled as an outlined button. Untinted buttons and
                        // other tints are left as they are and are checked again on later walks.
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

        // The recursion visits every descendant depth-first, after the view itself has been
        // handled.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                styleDialogViews(group.getChildAt(index));
            }
        }
    }

    /**
     * Styles only the children and never the root itself, so the root's own background and type
     * are left untouched.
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
        // The dimension is read in pixels and applied with unit 0, so the size is used unchanged.
        view.setTextSize(0, view.getResources().getDimension(R.dimen.et_dialog_title));
        view.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public static IntRange intRangeUntil(int start, int end) {
        // At Integer.MIN_VALUE, end - 1 would wrap to Integer.MAX_VALUE, so the empty range is
        // returned instead. Example: (2, 5) gives 2..4.
        if (end <= Integer.MIN_VALUE) {
            return IntRange.Companion.getEMPTY();
        }
        return new IntRange(start, end - 1);
    }

    /**
     * Always starts at 0. At Long.MIN_VALUE the end - 1 wraps, so the empty range is returned
     * instead. Example: 4 gives 0..3.
     */
    public static LongRange longRangeUntil(long end) {
        if (end <= Long.MIN_VALUE) {
            return LongRange.Companion.getEMPTY();
        }
        return new LongRange(0L, end - 1L);
    }

    /**
     * The styled tag is set first so the tree walkers skip this button later. Half the minimum
     * height as the radius rounds the ends fully: a 48 px button gets a 24 px radius.
     */
    public static void styleMaterialButton(MaterialButton button, boolean primary) {
        button.setTag(R.id.et_dialog_panel, Boolean.TRUE);
        Context context = button.getContext();
        int height = context.getResources().getDimensionPixelSize(R.dimen.et_dialog_button_height);
        button.setTextSize(0, context.getResources().getDimension(R.dimen.et_dialog_button));
        button.setMinHeight(height);
        // Integer division rounds an odd height down, for example 49 px gives a radius of 24.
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
        // A null ripple color removes the press ripple, so the state colors set above carry the
        // feedback.
        button.setRippleColor(null);
    }

    /**
     * Example: a step of 0 throws with the message "Step must be positive, was: 0.".
     */
    public static final void requirePositiveStep(boolean isPositive, Number step) {
        if (!isPositive) {
            throw new IllegalArgumentException("Step must be positive, was: " + step + ".");
        }
    }

    /**
     * No check that min is at most max. When min exceeds max, any value below min returns min, for
     * example clampFloat(5, 10, 3) gives 10. A NaN value fails both comparisons and is returned as
     * NaN.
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

    /**
     * Same order of tests as clampFloat: clampInt(5, 10, 3) gives 10 because the min test runs
     * first.
     */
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
     * With no pending cause, an exception from close propagates. With a pending cause, it is
     * attached to that cause as suppressed, so the original failure stays the one thrown.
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
                    cause.addSuppressed(closeException);
                }
            }
        } catch (Throwable e) {
            // Passes checked exceptions such as IOException on unchanged, without a throws clause.
            throw rethrow(e);
        }
    }

    public static long coerceToSafeLong(long value) {
        // The bound is 2^62 - 1, half of Long.MAX_VALUE, so adding or subtracting two clamped
        // values cannot overflow a long.
        if (value < -4611686018427387903L) {
            return -4611686018427387903L;
        }
        if (value > 4611686018427387903L) {
            return 4611686018427387903L;
        }
        return value;
    }

    /**
     * Throws only for an empty range. Otherwise the value is pinned to first..last, for example 12
     * in 0..10 gives 10.
     */
    public static long coerceInLongRange(long value, LongRange range) {
        long last = range.getLast();
        long first = range.getFirst();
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
     * Null or empty input yields "". Malformed percent escapes make decode throw, and the input is
     * then returned unchanged. Plus signs become spaces, so "a%20b+c" becomes "a b c".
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
            // Bottom sheets are styled through their sheet container. Other dialogs are styled
            // through the window's decor view.
            if (dialog instanceof BottomSheetDialog) {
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
                        // When the sheet's content already draws the panel layer, the sheet's own
                        // background is cleared so only one panel shows. The early return skips
                        // the default background assignment below.
                        if (background instanceof LayerDrawable
                                && ((LayerDrawable) background).findDrawableByLayerId(R.id.et_dialog_panel) != null) {
                            styleDialogChildren(content);
                            sheet.setBackground(null);
                            // Posting runs the task after the current message, when the sheet has
                            // been laid out.
                            sheet.post(new DialogSizeTask(group, 11));
                            return;
                        }
                    }

                    // Sheets whose content lacks the panel layer get the panel drawable on the
                    // sheet instead, after the children are styled.
                    styleDialogChildren(sheet);
                    sheet.setBackground(context.getDrawable(R.drawable.bg_et_dialog));
                }
            } else {
                WindowManager.LayoutParams attributes = window.getAttributes();
                View decorView = window.getDecorView();
                styleDialogChildren(decorView);
                // Queued on the decor view's message queue, so it runs after the current layout
                // pass, for every non-sheet dialog.
                decorView.post(new ErrorNotifier(decorView, window, 9));
                // Skipped only when both width and height are -1, the value layout params use for
                // match-parent. Any other dialog gets the panel background, elevation and dim.
                if (attributes.width != -1 || attributes.height != -1) {
                    window.setBackgroundDrawable(context.getDrawable(R.drawable.bg_et_dialog));
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    window.setElevation(context.getResources().getDimension(R.dimen.et_dialog_elevation));
                    TypedArray array = context.obtainStyledAttributes(new int[]{R.attr.etDim});
                    float dimAmount;
                    try {
                        // The theme attribute etDim sets how strongly the content behind is
                        // dimmed, with 0.6 when the theme lacks it.
                        dimAmount = array.getFloat(0, 0.6F);
                    } finally {
                        array.recycle();
                    }

                    attributes.dimAmount = dimAmount;
                    window.addFlags(2);
                    // Attributes must be written back, because changing the fetched object alone
                    // does not update the window.
                    window.setAttributes(attributes);
                }
            }
        }
    }

    public static void styleToggleGroupViews(View view) {
        if (view instanceof MaterialButtonToggleGroup) {
            MaterialButtonToggleGroup group = (MaterialButtonToggleGroup) view;
            // The tag keeps the listener from being added again when the walk runs over the same
            // tree more than once.
            if (group.getTag(R.id.et_legible) == null) {
                group.setTag(R.id.et_legible, Boolean.TRUE);
                Context context = group.getContext();

                for (int index = 0; index < group.getChildCount(); index++) {
                    View child = group.getChildAt(index);
                    if (child instanceof MaterialButton) {
                        MaterialButton button = (MaterialButton) child;
                        styleMaterialButton(button, false);
                        // The plain label is saved as a String tag so markCheckedButtons can
                        // rebuild the text with or without the check mark.
                        button.setTag(R.id.et_legible, button.getText().toString());
                        // Set after styleMaterialButton, so the tab text color replaces the
                        // outlined button text color.
                        button.setTextColor(ResourceColors.get(R.color.et_tab_text, context));
                    }
                }

                group.addOnButtonCheckedListener(new ToggleGroupListener());
                // Runs once right away so the initial checked state is shown before any click.
                markCheckedButtons(group);
            }
        } else if (view instanceof MaterialButton) {
            MaterialButton button = (MaterialButton) view;
            // Buttons inside a toggle group are skipped here because the group branch has already
            // styled them.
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
            // Both sides are in pixels. The 0.5 px margin keeps text already at the minimum from
            // being reset because of rounding.
            if (textView.getTextSize() < minSize - 0.5F) {
                textView.setTextSize(2, size);
            }
        }

        // Recurses into every ViewGroup, toggle groups included, even when the group itself was
        // tagged before.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                styleToggleGroupViews(group.getChildAt(index));
            }
        }
    }

    /**
     * True for 7 or 8 on any SDK, for 26 and 27 from SDK 31, and for 30 from SDK 33. All other
     * values are false.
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

    public static boolean isRemoteHttpUrl(String url) {
        if (isHttpUrl(url)) {
            // A URL that parses but has no host keeps the empty host, which matches none of the
            // loopback names below.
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

    public static void applyLegibleStyle(Dialog dialog) {
        Window window;
        if (dialog == null) {
            window = null;
        } else {
            window = dialog.getWindow();
        }

        if (window != null) {
            View decorView = window.getDecorView();
            // The tag makes the walk and the layout listener run once per decor view, however
            // often this is called.
            if (decorView.getTag(R.id.et_legible) == null) {
                decorView.setTag(R.id.et_legible, Boolean.TRUE);
                styleToggleGroupViews(decorView);
                decorView.getViewTreeObserver().addOnGlobalLayoutListener(new DecorLayoutListener(decorView, 1));
            }
        }
    }

    public static void markCheckedButtons(MaterialButtonToggleGroup group) {
        for (int index = 0; index < group.getChildCount(); index++) {
            View child = group.getChildAt(index);
            if (child instanceof MaterialButton) {
                MaterialButton button = (MaterialButton) child;
                Object tag = button.getTag(R.id.et_legible);
                // Only buttons whose tag holds a saved String label are handled. Buttons tagged
                // with Boolean.TRUE are skipped.
                if (tag instanceof String) {
                    String label = (String) tag;
                    if (button.isChecked()) {
                        // Example: the label "Movies" on a checked button becomes "Movies ✓", and
                        // on an unchecked button stays "Movies".
                        label = label.concat(" \u2713");
                    }

                    // Text is set only when it differs, so repeated passes with the same state
                    // cause no text change.
                    if (!label.contentEquals(button.getText())) {
                        button.setText(label);
                    }
                }
            }
        }
    }

    public static void writeLastUpdateTime(PackageInfo info, File filesDir) {
        File stampFile = new File(filesDir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");

        // Writes the install's lastUpdateTime as an 8-byte big-endian long. try-with-resources
        // closes the stream, and an IOException is swallowed, so on failure the file may be
        // missing or partly written.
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
        // The stored keywords fill the field, and the literal supplies the text when the
        // preference is absent.
        keywordInput.setText(Prefs.getString("family_filter_keywords", "情色\n三级片"));
        keywordInput.setHint(R.string.setting_family_filter_keywords_hint);
        DialogBuilder builder = new DialogBuilder(context, 0);
        builder.setTitle(R.string.setting_family_filter);
        CharSequence[] items = new CharSequence[]{context.getString(R.string.setting_enable)};
        // The single checkbox starts from the current family-filter setting.
        boolean[] checkedItems = new boolean[]{AppSettings.isFamilyFilterEnabled()};
        ChoiceListener choiceListener = new ChoiceListener();
        builder.setMultiChoiceItems(items, checkedItems, choiceListener);
        // The window styling is applied to whatever show() returns.
        applyDialogWindowStyle(builder.setView(keywordInput)
                .setNegativeButton(R.string.dialog_negative, null)
                .setPositiveButton(R.string.dialog_positive, new ConfirmClickListener(keywordInput, onApply, 2))
                .show());
    }

    public static PlaybackSource parsePlaybackUrl(String url, Map headers) {
        if (isHttpUrl(url)) {
            String rawQuery = URI.create(url).getRawQuery();
            Map<String, String> query;
            if (rawQuery != null && !rawQuery.isEmpty()) {
                query = new LinkedHashMap<>();
                // Keys are decoded here, but values stay raw so each field below can be decoded as
                // many times as it needs.
                for (String pair : rawQuery.split("&")) {
                    int separator = pair.indexOf('=');
                    // A pair with no '=' becomes a key with an empty value.
                    String key = urlDecodeSafely(separator < 0 ? pair : pair.substring(0, separator));
                    String value;
                    if (separator < 0) {
                        value = "";
                    } else {
                        value = pair.substring(separator + 1);
                    }

                    // On duplicate keys the first one wins, so "url=a&url=b" keeps "a".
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

            String header = query.get("header");
            LinkedHashMap<String, String> headerMap;
            if (header != null && !header.isEmpty()) {
                int attempt = 0;
                // Each pass decodes once more and tries to read a JSON object. A non-object, an
                // empty string or a parse error leaves the map null and retries. After three
                // failures the map is empty.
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
                                        // Only primitive values are kept. Nested objects, arrays
                                        // and JSON null are skipped, so an object holding only
                                        // those still ends the loop with an empty map.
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

            // Fallback headers from the caller fill the map only when the query supplied no usable
            // header.
            if (headerMap.isEmpty() && headers != null) {
                headerMap.putAll(headers);
            }

            // A target that is missing, not http, or a loopback host is cleared, so the original
            // URL is used as the source.
            if (!isRemoteHttpUrl(targetUrl)) {
                targetUrl = "";
            }

            String threadValue = query.get("thread");
            int threads = 0;
            // A missing thread value decodes to "", which fails parseInt, so threads stays 0. A
            // parsed value is clamped to 1..256: 999 gives 256 and 0 gives 1.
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

            // The host is lowercased before matching. The third domain group keeps the default
            // code 3, the groups that are checked get 1, 2, 4 or 5, and an unmatched host gets 6.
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
        // Non-http input is logged and yields null, so callers must handle null.
        ErrorLog.error("HTTP playback URL required");
        return null;
    }

    public static float snapToStep(float value, float min, float max, float step) {
        // NaN bounds and inverted bounds are logged and yield 0.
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
        // A non-positive step turns off snapping, so only the clamp applies.
        if (step <= 0.0F) {
            return clamped;
        }

        // Snaps to the grid that starts at min. Example: value 0.37 with min 0, max 1 and step
        // 0.25 gives 0.37 / 0.25 = 1.48, which rounds to 1, so the result is 0.25.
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
        // Rounding can land past max when the span is not a whole number of steps, and this clamp
        // pulls the result back. Example: value 1 with min 0, max 1 and step 0.4 gives 2.5, which
        // rounds to 3, so the result is 1.2 and then 1.
        if (Float.compare(min, max) <= 0) {
            return Math.min(max, Math.max(snapped, min));
        }
        Logger.rangeError(min, max);
        return 0.0F;
    }

    public static float snapSliderValue(Slider slider, float value) {
        // Snaps to the slider's own range and step size.
        return snapToStep(value, slider.getValueFrom(), slider.getValueTo(), slider.getStepSize());
    }

    public static IntProgression intProgressionWithStep(IntRange range, int step) {
        requirePositiveStep(step > 0, step);
        int first = range.getFirst();
        int last = range.getLast();
        // Same rule as longProgressionWithStep: the caller's step must be positive, and the
        // range's step supplies only the direction. Example: 1..10 with step 4 iterates 1, 5, 9.
        int signedStep = range.getStep() <= 0 ? -step : step;
        return IntProgression.Companion.fromClosedRange(first, last, signedStep);
    }
}
