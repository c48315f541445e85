/*
 * Holds typed references to the views of the enhanced settings screen, a scrolling list of option
 * rows, some of which have a separate text view. inflate() builds the layout without attaching it
 * and passes the root to bind(). bind() looks up all nineteen views by id in a fixed order and
 * stops at the first one that is absent. Only when every lookup succeeds does it call the private
 * constructor, so a binding that bind() returns has every field set. Callers read the rows and
 * texts through the public final fields.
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

/** Typed references to the views of R.layout.activity_setting_enhance. */
public final class ActivitySettingEnhanceBinding implements ViewBinding {
    /**
     * The layout's root is a NestedScrollView; bind() casts the given view to it, so any other
     * root type fails there.
     */
    private final NestedScrollView rootView;
    /**
     * Rows and their text views are separate fields: driveCheck, webHomeFullscreen,
     * playbackArtworkWall and debugLog each have a matching ...Text view, and the other rows have
     * none.
     */
    public final LinearLayoutCompat driveCheck;
    public final MaterialTextView driveCheckText;
    public final LinearLayoutCompat siteHealth;
    public final LinearLayoutCompat config;
    public final LinearLayoutCompat gitCloud;
    public final LinearLayoutCompat webHomeFullscreen;
    public final MaterialTextView webHomeFullscreenText;
    public final LinearLayoutCompat cspWarmup;
    public final LinearLayoutCompat playbackArtworkWall;
    public final MaterialTextView playbackArtworkWallText;
    public final LinearLayoutCompat familyFilter;
    public final LinearLayoutCompat keep;
    public final LinearLayoutCompat managePage;
    public final LinearLayoutCompat proxy;
    public final LinearLayoutCompat system;
    public final LinearLayoutCompat tabManage;
    public final LinearLayoutCompat refresh;
    public final LinearLayoutCompat debugLog;
    public final MaterialTextView debugLogText;

    /**
     * Private, so the only route to a binding is through bind(), which checks every view before
     * calling this.
     */
    private ActivitySettingEnhanceBinding(NestedScrollView rootView, LinearLayoutCompat driveCheck, MaterialTextView driveCheckText, LinearLayoutCompat siteHealth, LinearLayoutCompat config, LinearLayoutCompat gitCloud, LinearLayoutCompat webHomeFullscreen, MaterialTextView webHomeFullscreenText, LinearLayoutCompat cspWarmup, LinearLayoutCompat playbackArtworkWall, MaterialTextView playbackArtworkWallText, LinearLayoutCompat familyFilter, LinearLayoutCompat keep, LinearLayoutCompat managePage, LinearLayoutCompat proxy, LinearLayoutCompat system, LinearLayoutCompat tabManage, LinearLayoutCompat refresh, LinearLayoutCompat debugLog, MaterialTextView debugLogText) {
        this.rootView = rootView;
        this.driveCheck = driveCheck;
        this.driveCheckText = driveCheckText;
        this.siteHealth = siteHealth;
        this.config = config;
        this.gitCloud = gitCloud;
        this.webHomeFullscreen = webHomeFullscreen;
        this.webHomeFullscreenText = webHomeFullscreenText;
        this.cspWarmup = cspWarmup;
        this.playbackArtworkWall = playbackArtworkWall;
        this.playbackArtworkWallText = playbackArtworkWallText;
        this.familyFilter = familyFilter;
        this.keep = keep;
        this.managePage = managePage;
        this.proxy = proxy;
        this.system = system;
        this.tabManage = tabManage;
        this.refresh = refresh;
        this.debugLog = debugLog;
        this.debugLogText = debugLogText;
    }

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * With no parent, the layout is inflated without parent layout params and is not attached.
     */
    public static ActivitySettingEnhanceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySettingEnhanceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the layout's own root; when
        // attachToParent is true, the root is added to the parent by hand before bind() runs.
        View root = inflater.inflate(R.layout.activity_setting_enhance, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivitySettingEnhanceBinding bind(View rootView) {
        // id is set before each lookup so that, after a break, it still names the view that was
        // missing.
        int id;
        missingId: {
            // The checks run in field order; the first null breaks out of the labeled block and
            // skips every lookup after it.
            id = R.id.driveCheck;
            LinearLayoutCompat driveCheck = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (driveCheck == null) break missingId;

            id = R.id.driveCheckText;
            MaterialTextView driveCheckText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (driveCheckText == null) break missingId;

            id = R.id.siteHealth;
            LinearLayoutCompat siteHealth = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (siteHealth == null) break missingId;

            id = R.id.config;
            LinearLayoutCompat config = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (config == null) break missingId;

            id = R.id.gitCloud;
            LinearLayoutCompat gitCloud = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (gitCloud == null) break missingId;

            id = R.id.webHomeFullscreen;
            LinearLayoutCompat webHomeFullscreen = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (webHomeFullscreen == null) break missingId;

            // Each text view is checked on its own; finding its row does not make it present.
            id = R.id.webHomeFullscreenText;
            MaterialTextView webHomeFullscreenText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (webHomeFullscreenText == null) break missingId;

            id = R.id.cspWarmup;
            LinearLayoutCompat cspWarmup = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (cspWarmup == null) break missingId;

            id = R.id.playbackArtworkWall;
            LinearLayoutCompat playbackArtworkWall = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (playbackArtworkWall == null) break missingId;

            id = R.id.playbackArtworkWallText;
            MaterialTextView playbackArtworkWallText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (playbackArtworkWallText == null) break missingId;

            id = R.id.familyFilter;
            LinearLayoutCompat familyFilter = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (familyFilter == null) break missingId;

            id = R.id.keep;
            LinearLayoutCompat keep = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (keep == null) break missingId;

            id = R.id.managePage;
            LinearLayoutCompat managePage = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (managePage == null) break missingId;

            id = R.id.proxy;
            LinearLayoutCompat proxy = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (proxy == null) break missingId;

            id = R.id.system;
            LinearLayoutCompat system = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (system == null) break missingId;

            id = R.id.tabManage;
            LinearLayoutCompat tabManage = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (tabManage == null) break missingId;

            id = R.id.refresh;
            LinearLayoutCompat refresh = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (refresh == null) break missingId;

            id = R.id.debugLog;
            LinearLayoutCompat debugLog = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (debugLog == null) break missingId;

            // This is the last lookup; passing it means all nineteen views were found.
            id = R.id.debugLogText;
            MaterialTextView debugLogText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (debugLogText == null) break missingId;

            // Arguments follow the constructor's parameter order exactly; swapping two views of
            // the same type would still compile but bind the wrong views.
            return new ActivitySettingEnhanceBinding((NestedScrollView) rootView, driveCheck, driveCheckText, siteHealth, config, gitCloud, webHomeFullscreen, webHomeFullscreenText, cspWarmup, playbackArtworkWall, playbackArtworkWallText, familyFilter, keep, managePage, proxy, system, tabManage, refresh, debugLog, debugLogText);
        }
        // getResourceName turns the failing id into its full resource name, so the message names
        // the exact view that is absent.
        Assertions.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
