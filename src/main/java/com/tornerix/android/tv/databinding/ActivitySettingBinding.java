/*
 * Wraps the inflated settings layout and gives callers typed, non-null references to its named
 * child views, so they don't need repeated id lookups. inflate builds the tree from
 * R.layout.activity_setting and hands it to bind. bind looks up each required id under the root in
 * a fixed order, casts each hit to its field's type and passes them all to the private
 * constructor. The first lookup that yields null stops binding and reports that id's resource name
 * through Assertions.fail. Callers either inflate a fresh tree or bind one that already exists,
 * and then reach the root through getRoot.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.textview.MaterialTextView;

import org.eldertv.tv.R;

import unnamed.Assertions;
import unnamed.ViewBinding;
import unnamed.ViewLookup;

/**
 * Implements ViewBinding so generic code can get the root through getRoot. Because the constructor
 * is private, instances come only from bind, directly or through inflate. That means every
 * instance has passed bind's full set of null checks.
 */
public final class ActivitySettingBinding implements ViewBinding {
    /**
     * Root of the bound tree. The constructor receives it as the view bind was given, cast to
     * NestedScrollView. A root of any other class therefore fails with ClassCastException inside
     * bind and never produces a binding.
     */
    private final NestedScrollView rootView;
    /**
     * Each public field is final and assigned once in the constructor. bind checks every one for
     * null before construction, so callers can use them without null checks for as long as the
     * binding lives.
     */
    public final LinearLayoutCompat advancedPage;
    public final LinearLayoutCompat aggregate;
    public final LinearLayoutCompat backup;
    public final LinearLayoutCompat cache;
    /**
     * Fields typed MaterialTextView or LinearLayoutCompat are cast in bind. If the layout changes
     * the view class behind one of these ids, binding fails with ClassCastException instead of
     * taking the missing-id path.
     */
    public final MaterialTextView cacheText;
    /**
     * Not every MaterialTextView field ends in Text. clock, liveUrl, vodUrl, wallUrl, tabAdvanced
     * and tabCommon are text views too, so check the declared type rather than the name before
     * calling text methods.
     */
    public final MaterialTextView clock;
    public final LinearLayoutCompat codec;
    public final LinearLayoutCompat commonAbout;
    public final MaterialTextView commonAboutText;
    public final LinearLayoutCompat commonBoot;
    public final MaterialTextView commonBootText;
    public final LinearLayoutCompat commonCaption;
    public final LinearLayoutCompat commonKids;
    public final MaterialTextView commonKidsText;
    public final LinearLayoutCompat commonMotion;
    public final MaterialTextView commonMotionText;
    public final LinearLayoutCompat commonOsd;
    public final MaterialTextView commonOsdText;
    public final LinearLayoutCompat commonPage;
    public final LinearLayoutCompat commonScale;
    public final MaterialTextView commonScaleText;
    public final LinearLayoutCompat commonTheme;
    public final MaterialTextView commonThemeText;
    /**
     * Fields declared as plain View, like this one, accept whatever view class the layout uses for
     * that id, because bind stores them without a cast. Callers must cast these themselves to
     * reach subclass methods, and that cast is where a type mismatch would then surface.
     */
    public final View danmaku;
    public final LinearLayoutCompat debugLog;
    public final MaterialTextView debugLogText;
    public final LinearLayoutCompat decode;
    public final LinearLayoutCompat doh;
    public final MaterialTextView dohText;
    public final View enhance;
    public final LinearLayoutCompat familyFilter;
    /**
     * A field paired with a Text sibling has no fixed type. incognito, language, recordSync, size
     * and version are plain View, while cache, doh and safety are LinearLayoutCompat. Only the
     * declaration tells which.
     */
    public final View incognito;
    public final MaterialTextView incognitoText;
    public final View language;
    public final MaterialTextView languageText;
    public final LinearLayoutCompat live;
    public final LinearLayoutCompat liveHistory;
    public final LinearLayoutCompat liveMode;
    public final MaterialTextView liveModeText;
    public final MaterialTextView liveUrl;
    public final LinearLayoutCompat panAccount;
    public final MaterialTextView panAccountText;
    public final LinearLayoutCompat player;
    public final LinearLayoutCompat push;
    public final View recordSync;
    public final MaterialTextView recordSyncText;
    public final View remotePublic;
    public final LinearLayoutCompat report;
    public final LinearLayoutCompat restore;
    public final LinearLayoutCompat safety;
    public final MaterialTextView safetyText;
    public final LinearLayoutCompat siteBlock;
    public final View size;
    public final MaterialTextView sizeText;
    public final MaterialTextView tabAdvanced;
    public final MaterialTextView tabCommon;
    public final View version;
    public final MaterialTextView versionText;
    public final LinearLayoutCompat vod;
    public final LinearLayoutCompat vodHistory;
    public final View vodHome;
    public final MaterialTextView vodUrl;
    public final View wall;
    public final View wallDefault;
    public final View wallRefresh;
    public final MaterialTextView wallUrl;

    /**
     * Takes the root and then one view per field, in the same order as the field declarations. The
     * arguments are positional and many share a type, so swapping two same-typed arguments still
     * compiles but silently binds the wrong view to a field.
     */
    private ActivitySettingBinding(NestedScrollView rootView, LinearLayoutCompat advancedPage, LinearLayoutCompat aggregate, LinearLayoutCompat backup, LinearLayoutCompat cache, MaterialTextView cacheText, MaterialTextView clock, LinearLayoutCompat codec, LinearLayoutCompat commonAbout, MaterialTextView commonAboutText, LinearLayoutCompat commonBoot, MaterialTextView commonBootText, LinearLayoutCompat commonCaption, LinearLayoutCompat commonKids, MaterialTextView commonKidsText, LinearLayoutCompat commonMotion, MaterialTextView commonMotionText, LinearLayoutCompat commonOsd, MaterialTextView commonOsdText, LinearLayoutCompat commonPage, LinearLayoutCompat commonScale, MaterialTextView commonScaleText, LinearLayoutCompat commonTheme, MaterialTextView commonThemeText, View danmaku, LinearLayoutCompat debugLog, MaterialTextView debugLogText, LinearLayoutCompat decode, LinearLayoutCompat doh, MaterialTextView dohText, View enhance, LinearLayoutCompat familyFilter, View incognito, MaterialTextView incognitoText, View language, MaterialTextView languageText, LinearLayoutCompat live, LinearLayoutCompat liveHistory, LinearLayoutCompat liveMode, MaterialTextView liveModeText, MaterialTextView liveUrl, LinearLayoutCompat panAccount, MaterialTextView panAccountText, LinearLayoutCompat player, LinearLayoutCompat push, View recordSync, MaterialTextView recordSyncText, View remotePublic, LinearLayoutCompat report, LinearLayoutCompat restore, LinearLayoutCompat safety, MaterialTextView safetyText, LinearLayoutCompat siteBlock, View size, MaterialTextView sizeText, MaterialTextView tabAdvanced, MaterialTextView tabCommon, View version, MaterialTextView versionText, LinearLayoutCompat vod, LinearLayoutCompat vodHistory, View vodHome, MaterialTextView vodUrl, View wall, View wallDefault, View wallRefresh, MaterialTextView wallUrl) {
        // Only assigns references. It neither checks nor changes any view, so all validation lives
        // in bind, and calling this constructor from anywhere else would skip the null checks.
        this.rootView = rootView;
        this.advancedPage = advancedPage;
        this.aggregate = aggregate;
        this.backup = backup;
        this.cache = cache;
        this.cacheText = cacheText;
        this.clock = clock;
        this.codec = codec;
        this.commonAbout = commonAbout;
        this.commonAboutText = commonAboutText;
        this.commonBoot = commonBoot;
        this.commonBootText = commonBootText;
        this.commonCaption = commonCaption;
        this.commonKids = commonKids;
        this.commonKidsText = commonKidsText;
        this.commonMotion = commonMotion;
        this.commonMotionText = commonMotionText;
        this.commonOsd = commonOsd;
        this.commonOsdText = commonOsdText;
        this.commonPage = commonPage;
        this.commonScale = commonScale;
        this.commonScaleText = commonScaleText;
        this.commonTheme = commonTheme;
        this.commonThemeText = commonThemeText;
        this.danmaku = danmaku;
        this.debugLog = debugLog;
        this.debugLogText = debugLogText;
        this.decode = decode;
        this.doh = doh;
        this.dohText = dohText;
        this.enhance = enhance;
        this.familyFilter = familyFilter;
        this.incognito = incognito;
        this.incognitoText = incognitoText;
        this.language = language;
        this.languageText = languageText;
        this.live = live;
        this.liveHistory = liveHistory;
        this.liveMode = liveMode;
        this.liveModeText = liveModeText;
        this.liveUrl = liveUrl;
        this.panAccount = panAccount;
        this.panAccountText = panAccountText;
        this.player = player;
        this.push = push;
        this.recordSync = recordSync;
        this.recordSyncText = recordSyncText;
        this.remotePublic = remotePublic;
        this.report = report;
        this.restore = restore;
        this.safety = safety;
        this.safetyText = safetyText;
        this.siteBlock = siteBlock;
        this.size = size;
        this.sizeText = sizeText;
        this.tabAdvanced = tabAdvanced;
        this.tabCommon = tabCommon;
        this.version = version;
        this.versionText = versionText;
        this.vod = vod;
        this.vodHistory = vodHistory;
        this.vodHome = vodHome;
        this.vodUrl = vodUrl;
        this.wall = wall;
        this.wallDefault = wallDefault;
        this.wallRefresh = wallRefresh;
        this.wallUrl = wallUrl;
    }

    @Override
    public NestedScrollView getRoot() {
        // Returns the exact view bind received, which is the tree inflate produced or the one the
        // caller passed to bind. No copy or wrapper is involved.
        return rootView;
    }

    /**
     * Convenience form with no parent. The root gets no parent layout params and is not attached
     * anywhere, so the caller must add getRoot to a hierarchy itself.
     */
    public static ActivitySettingBinding inflate(LayoutInflater inflater) {
        // Passing false along with the null parent guarantees the null never reaches
        // parent.addView in the overload below.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the settings layout and binds it. parent may be null only when attachToParent is
     * false. With true and a null parent, parent.addView throws NullPointerException before any
     * binding happens.
     */
    public static ActivitySettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so LayoutInflater returns the layout's own top view
        // rather than parent. That returned view is what bind must cast to NestedScrollView. When
        // parent is given, it still supplies the layout params for that root.
        View root = inflater.inflate(R.layout.activity_setting, parent, false);
        // Attaching by hand after inflation keeps root pointing at the inflated view itself. A
        // true attach flag in the inflate call would instead return parent, which bind could not
        // use as the root.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attach, so on a missing id the root has already been added to
        // parent by the time the failure is reported.
        return bind(root);
    }

    /**
     * Also binds a tree that was inflated elsewhere. rootView must be the top view of this layout,
     * not an ancestor of it, because it is cast directly to NestedScrollView for the root field.
     * Its resources are also used to name a missing id.
     */
    public static ActivitySettingBinding bind(View rootView) {
        // Holds the id currently being looked up. It is declared outside the labeled block so the
        // error path after the block can still read which lookup failed.
        int id;
        // Labeled block used as a structured early exit. Each failed lookup breaks out of it,
        // skipping the return and landing on the error path below. Reaching the return at the end
        // of the block means every lookup succeeded.
        missingId: {
            // Lookups run in field order, and only the first missing id is reported; ids after it
            // are never checked. For example, if cacheText and clock were both absent, the lookups
            // stop at cacheText and only its name appears in the failure message.
            id = R.id.advancedPage;
            LinearLayoutCompat advancedPage = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (advancedPage == null) {
                break missingId;
            }

            // Setting id before each lookup is what lets the error path name the failing view. A
            // new lookup added without its own id assignment would report the previous id instead
            // of its own.
            id = R.id.aggregate;
            LinearLayoutCompat aggregate = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (aggregate == null) {
                break missingId;
            }

            id = R.id.backup;
            LinearLayoutCompat backup = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (backup == null) {
                break missingId;
            }

            id = R.id.cache;
            LinearLayoutCompat cache = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (cache == null) {
                break missingId;
            }

            id = R.id.cacheText;
            MaterialTextView cacheText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (cacheText == null) {
                break missingId;
            }

            id = R.id.clock;
            MaterialTextView clock = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (clock == null) {
                break missingId;
            }

            id = R.id.codec;
            LinearLayoutCompat codec = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (codec == null) {
                break missingId;
            }

            id = R.id.commonAbout;
            LinearLayoutCompat commonAbout = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (commonAbout == null) {
                break missingId;
            }

            id = R.id.commonAboutText;
            MaterialTextView commonAboutText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (commonAboutText == null) {
                break missingId;
            }

            id = R.id.commonBoot;
            LinearLayoutCompat commonBoot = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (commonBoot == null) {
                break missingId;
            }

            id = R.id.commonBootText;
            MaterialTextView commonBootText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (commonBootText == null) {
                break missingId;
            }

            id = R.id.commonCaption;
            LinearLayoutCompat commonCaption = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (commonCaption == null) {
                break missingId;
            }

            id = R.id.commonKids;
            LinearLayoutCompat commonKids = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (commonKids == null) {
                break missingId;
            }

            id = R.id.commonKidsText;
            MaterialTextView commonKidsText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (commonKidsText == null) {
                break missingId;
            }

            id = R.id.commonMotion;
            LinearLayoutCompat commonMotion = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (commonMotion == null) {
                break missingId;
            }

            id = R.id.commonMotionText;
            MaterialTextView commonMotionText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (commonMotionText == null) {
                break missingId;
            }

            id = R.id.commonOsd;
            LinearLayoutCompat commonOsd = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (commonOsd == null) {
                break missingId;
            }

            id = R.id.commonOsdText;
            MaterialTextView commonOsdText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (commonOsdText == null) {
                break missingId;
            }

            id = R.id.commonPage;
            LinearLayoutCompat commonPage = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (commonPage == null) {
                break missingId;
            }

            id = R.id.commonScale;
            LinearLayoutCompat commonScale = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (commonScale == null) {
                break missingId;
            }

            id = R.id.commonScaleText;
            MaterialTextView commonScaleText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (commonScaleText == null) {
                break missingId;
            }

            id = R.id.commonTheme;
            LinearLayoutCompat commonTheme = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (commonTheme == null) {
                break missingId;
            }

            id = R.id.commonThemeText;
            MaterialTextView commonThemeText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (commonThemeText == null) {
                break missingId;
            }

            // danmaku is kept as a plain View with no cast, so only a missing id can make this
            // step fail.
            id = R.id.danmaku;
            View danmaku = ViewLookup.findChildViewById(id, rootView);
            if (danmaku == null) {
                break missingId;
            }

            id = R.id.debugLog;
            LinearLayoutCompat debugLog = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (debugLog == null) {
                break missingId;
            }

            id = R.id.debugLogText;
            MaterialTextView debugLogText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (debugLogText == null) {
                break missingId;
            }

            id = R.id.decode;
            LinearLayoutCompat decode = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (decode == null) {
                break missingId;
            }

            id = R.id.doh;
            LinearLayoutCompat doh = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (doh == null) {
                break missingId;
            }

            id = R.id.dohText;
            MaterialTextView dohText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (dohText == null) {
                break missingId;
            }

            id = R.id.enhance;
            View enhance = ViewLookup.findChildViewById(id, rootView);
            if (enhance == null) {
                break missingId;
            }

            id = R.id.familyFilter;
            LinearLayoutCompat familyFilter = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (familyFilter == null) {
                break missingId;
            }

            id = R.id.incognito;
            View incognito = ViewLookup.findChildViewById(id, rootView);
            if (incognito == null) {
                break missingId;
            }

            id = R.id.incognitoText;
            MaterialTextView incognitoText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (incognitoText == null) {
                break missingId;
            }

            id = R.id.language;
            View language = ViewLookup.findChildViewById(id, rootView);
            if (language == null) {
                break missingId;
            }

            id = R.id.languageText;
            MaterialTextView languageText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (languageText == null) {
                break missingId;
            }

            id = R.id.live;
            LinearLayoutCompat live = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (live == null) {
                break missingId;
            }

            id = R.id.liveHistory;
            LinearLayoutCompat liveHistory = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (liveHistory == null) {
                break missingId;
            }

            id = R.id.liveMode;
            LinearLayoutCompat liveMode = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (liveMode == null) {
                break missingId;
            }

            id = R.id.liveModeText;
            MaterialTextView liveModeText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (liveModeText == null) {
                break missingId;
            }

            // liveUrl is cast to MaterialTextView even though its name doesn't end in Text, so the
            // layout must keep a text view under this id.
            id = R.id.liveUrl;
            MaterialTextView liveUrl = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (liveUrl == null) {
                break missingId;
            }

            id = R.id.panAccount;
            LinearLayoutCompat panAccount = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (panAccount == null) {
                break missingId;
            }

            id = R.id.panAccountText;
            MaterialTextView panAccountText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (panAccountText == null) {
                break missingId;
            }

            id = R.id.player;
            LinearLayoutCompat player = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (player == null) {
                break missingId;
            }

            id = R.id.push;
            LinearLayoutCompat push = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (push == null) {
                break missingId;
            }

            id = R.id.recordSync;
            View recordSync = ViewLookup.findChildViewById(id, rootView);
            if (recordSync == null) {
                break missingId;
            }

            id = R.id.recordSyncText;
            MaterialTextView recordSyncText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (recordSyncText == null) {
                break missingId;
            }

            id = R.id.remotePublic;
            View remotePublic = ViewLookup.findChildViewById(id, rootView);
            if (remotePublic == null) {
                break missingId;
            }

            id = R.id.report;
            LinearLayoutCompat report = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (report == null) {
                break missingId;
            }

            id = R.id.restore;
            LinearLayoutCompat restore = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (restore == null) {
                break missingId;
            }

            id = R.id.safety;
            LinearLayoutCompat safety = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (safety == null) {
                break missingId;
            }

            id = R.id.safetyText;
            MaterialTextView safetyText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (safetyText == null) {
                break missingId;
            }

            id = R.id.siteBlock;
            LinearLayoutCompat siteBlock = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (siteBlock == null) {
                break missingId;
            }

            // size is stored uncast while sizeText just below is cast. Changing the view class of
            // size in the layout is therefore harmless to binding, but changing sizeText's class
            // breaks it.
            id = R.id.size;
            View size = ViewLookup.findChildViewById(id, rootView);
            if (size == null) {
                break missingId;
            }

            id = R.id.sizeText;
            MaterialTextView sizeText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (sizeText == null) {
                break missingId;
            }

            id = R.id.tabAdvanced;
            MaterialTextView tabAdvanced = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (tabAdvanced == null) {
                break missingId;
            }

            id = R.id.tabCommon;
            MaterialTextView tabCommon = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (tabCommon == null) {
                break missingId;
            }

            id = R.id.version;
            View version = ViewLookup.findChildViewById(id, rootView);
            if (version == null) {
                break missingId;
            }

            id = R.id.versionText;
            MaterialTextView versionText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (versionText == null) {
                break missingId;
            }

            id = R.id.vod;
            LinearLayoutCompat vod = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (vod == null) {
                break missingId;
            }

            id = R.id.vodHistory;
            LinearLayoutCompat vodHistory = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (vodHistory == null) {
                break missingId;
            }

            id = R.id.vodHome;
            View vodHome = ViewLookup.findChildViewById(id, rootView);
            if (vodHome == null) {
                break missingId;
            }

            id = R.id.vodUrl;
            MaterialTextView vodUrl = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (vodUrl == null) {
                break missingId;
            }

            id = R.id.wall;
            View wall = ViewLookup.findChildViewById(id, rootView);
            if (wall == null) {
                break missingId;
            }

            id = R.id.wallDefault;
            View wallDefault = ViewLookup.findChildViewById(id, rootView);
            if (wallDefault == null) {
                break missingId;
            }

            id = R.id.wallRefresh;
            View wallRefresh = ViewLookup.findChildViewById(id, rootView);
            if (wallRefresh == null) {
                break missingId;
            }

            // Last required lookup. Once it passes, all sixty-six child views are non-null and
            // construction follows.
            id = R.id.wallUrl;
            MaterialTextView wallUrl = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (wallUrl == null) {
                break missingId;
            }

            // The root is cast to NestedScrollView only here, after every lookup has succeeded. A
            // root of the wrong class therefore shows up only once all ids are present.
            return new ActivitySettingBinding((NestedScrollView) rootView, advancedPage, aggregate,
                    backup, cache, cacheText, clock, codec, commonAbout, commonAboutText,
                    commonBoot, commonBootText, commonCaption, commonKids, commonKidsText,
                    commonMotion, commonMotionText, commonOsd, commonOsdText, commonPage,
                    commonScale, commonScaleText, commonTheme, commonThemeText, danmaku, debugLog,
                    debugLogText, decode, doh, dohText, enhance, familyFilter, incognito,
                    incognitoText, language, languageText, live, liveHistory, liveMode,
                    liveModeText, liveUrl, panAccount, panAccountText, player, push, recordSync,
                    recordSyncText, remotePublic, report, restore, safety, safetyText, siteBlock,
                    size, sizeText, tabAdvanced, tabCommon, version, versionText, vod, vodHistory,
                    vodHome, vodUrl, wall, wallDefault, wallRefresh, wallUrl);
        }
        // Runs only after a break, while id still holds the id whose lookup returned null.
        // getResourceName turns that id into its package:type/entry form, for example a name
        // ending in id/cache when the cache lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix followed directly by that resource name, which points a
        // maintainer at the exact id to restore in the layout.
        Assertions.fail("Missing required view with ID: ".concat(missingId));
        // Reached only if Assertions.fail returns normally, in which case the caller receives null
        // instead of a binding.
        return null;
    }
}
