/*
 * Builds the player's on-screen overlay from a set of boolean preferences and the current playback
 * session. updateOsd decides visibility first, hiding the root view when every switch is off, when
 * paused is set, when the activity is not fullscreen or when ViewChecks.check fails. Otherwise it
 * fills a title and resolution line, an info line with clock, network speed and playback progress,
 * and a mini progress bar. Network speed is a difference between calls, kept in lastRxBytes and
 * lastSampleTime, so its value depends on how often updateOsd runs.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tornerix.android.tv.service.PlaybackService;
import com.tornerix.android.tv.ui.activity.VideoActivity;

import java.util.Date;

import org.eldertv.tv.R;

public final class OsdUpdater {
  public final OsdTask tickTask = new OsdTask(this, 16);
  public final ActivityHolder activityRef;
  public final View rootView;
  public final TextView titleView;
  public final TextView infoView;
  public final TextView topView;
  public final TextView bottomView;
  public final ProgressBar progressBar;
  /**
   * 24-hour clock pattern, used both for the current time and for the estimated end time.
   */
  public final java.text.SimpleDateFormat timeFormat =
      new java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault());
  /**
   * One decimal place, used only for the MB/s form of the speed.
   */
  public final java.text.DecimalFormat speedFormat = new java.text.DecimalFormat("0.0");
  /**
   * Previous traffic sample, updated on each traffic read. Both fields start at 0, so the first
   * reading measures against a zero sample time and shows a speed near zero.
   */
  public long lastRxBytes;
  public long lastSampleTime;
  /**
   * When true, updateOsd hides the overlay regardless of the preferences.
   */
  public boolean paused;
  public boolean active;

  public OsdUpdater(
      FrameLayout rootView,
      TextView titleView,
      TextView infoView,
      TextView topView,
      TextView bottomView,
      ProgressBar progressBar,
      ActivityHolder activityRef) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.infoView = infoView;
    this.topView = topView;
    this.bottomView = bottomView;
    this.progressBar = progressBar;
    this.activityRef = activityRef;
  }

  /**
   * TextUtils.isEmpty treats null as empty: ("A", "") gives "A", ("", "B") gives "B", ("A", "B")
   * gives "A\nB", and two null inputs return null.
   */
  public static String joinLines(String first, String second) {
    if (TextUtils.isEmpty(first)) {
      return second;
    }
    if (TextUtils.isEmpty(second)) {
      return first;
    }
    return first + "\n" + second;
  }

  /**
   * The text is set even when the view ends up hidden; the view is shown only if enabled is true
   * and the text is non-empty.
   */
  public static void setOptionalText(TextView view, String text, boolean enabled) {
    view.setText(text);
    view.setVisibility(enabled && !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
  }

  /**
   * 根据 OSD 开关刷新标题、时间/流量/进度信息和迷你进度条。
   */
  public final void updateOsd() {
    // Any one of the seven switches is enough to keep the overlay alive.
    boolean enabled =
        Prefs.getBoolean("player_osd_title", false)
            || PlayerUtils.isOsdResolutionEnabled()
            || Prefs.getBoolean("player_osd_time", false)
            || Prefs.getBoolean("player_osd_progress", false)
            || Prefs.getBoolean("player_osd_traffic", false)
            || Prefs.getBoolean("player_osd_mini", false)
            || Prefs.getBoolean("player_osd_diagnostics", false);
    if (!enabled || paused) {
      rootView.setVisibility(View.GONE);
      return;
    }
    // activityRef.activity must be a VideoActivity, or this cast throws.
    VideoActivity holder = (VideoActivity) activityRef.activity;

    PlaybackService playbackService = holder.service;
    PlayerSession osdSession = playbackService == null ? null : playbackService.player;

    VideoActivity host = (VideoActivity) activityRef.activity;
    // The overlay shows only in fullscreen and when ViewChecks.check accepts the top widget.
    if (!host.fullscreen || !ViewChecks.check(host.binding.widget.top)) {
      rootView.setVisibility(View.GONE);
      return;
    }

    rootView.setVisibility(View.VISIBLE);
    String title;
    if (Prefs.getBoolean("player_osd_title", false)) {
      title = holder.binding.name.getText().toString();
    } else {
      title = "";
    }
    String resolution;
    if (PlayerUtils.isOsdResolutionEnabled() && osdSession != null) {
      resolution = osdSession.getResolution();
    } else {
      resolution = "";
    }
    // A title "A" with resolution "R" gives "A\nR"; with the title switch off, only the resolution
    // remains.
    String titleText = joinLines(title, resolution);
    boolean titleEnabled =
        Prefs.getBoolean("player_osd_title", false) || PlayerUtils.isOsdResolutionEnabled();
    setOptionalText(titleView, titleText, titleEnabled);
    String time = "";
    if (Prefs.getBoolean("player_osd_time", false)) {
      time = timeFormat.format(new Date());
    }
    String traffic = "";
    if (Prefs.getBoolean("player_osd_traffic", false)) {
      long now = System.currentTimeMillis();
      long rxBytes = android.net.TrafficStats.getUidRxBytes(android.os.Process.myUid());
      // TrafficStats.UNSUPPORTED becomes 0, so on such devices the speed stays at 0.
      if (rxBytes == android.net.TrafficStats.UNSUPPORTED) {
        rxBytes = 0;
      }
      // The max guards keep the division defined and the delta non-negative when the counter
      // drops. Example: 2,097,152 bytes over 1000 ms gives 2,097,152 B/s, shown as "2.0 MB/s";
      // 512,000 bytes over 500 ms gives 1,024,000 B/s, below 1,048,576, shown as "1000 KB/s".
      long elapsedMs = Math.max(1, now - lastSampleTime);
      long bytesDelta = Math.max(0, rxBytes - lastRxBytes);
      long speed = bytesDelta * 1000 / elapsedMs;
      lastRxBytes = rxBytes;
      lastSampleTime = now;
      traffic =
          speed < 1048576
              ? (speed / 1024) + " KB/s"
              : speedFormat.format(speed / 1024f / 1024f) + " MB/s";
    }
    // 有时长时，第二行显示已播时间、总时长和按播放速度估算的结束时间。
    boolean showProgress =
        osdSession != null && !osdSession.state.isLive() && osdSession.player.getDuration() > 0;
    String wrenchInfo = "";
    // The end time is the clock plus remaining time divided by playback speed, with a non-positive
    // speed treated as 1: duration 600000 ms, position 120000 ms and speed 2 leave 240000 ms, so
    // four minutes from now.
    if (showProgress && Prefs.getBoolean("player_osd_progress", false)) {
      wrenchInfo =
          Utils.formatTime(osdSession.player.getCurrentPosition())
              + " / "
              + Utils.formatTime(osdSession.player.getDuration())
              + "　"
              + rootView
                  .getContext()
                  .getString(
                      R.string.osd_end,
                      timeFormat.format(
                          new Date(
                              System.currentTimeMillis()
                                  + (long)
                                      (Math.max(
                                              0,
                                              osdSession.player.getDuration()
                                                  - osdSession.player.getCurrentPosition())
                                          / (osdSession.getSpeed() > 0 ? osdSession.getSpeed() : 1)))));
    }
    // Clock and speed share one line, joined by an ideographic space when both are present, and
    // progress goes on the line below.
    String bottomText = joinLines(time.isEmpty() ? traffic : traffic.isEmpty() ? time : time + "　" + traffic, wrenchInfo);
    setOptionalText(infoView, bottomText, !bottomText.isEmpty());
    // The top and bottom views are always cleared and hidden by this method.
    setOptionalText(topView, "", false);
    setOptionalText(bottomView, "", false);
    progressBar.setVisibility(Prefs.getBoolean("player_osd_mini", false) && showProgress ? View.VISIBLE : View.GONE);
    // Progress is scaled to per-mille and clamped to 0..1000, so position 120000 of 600000 gives
    // 200; it is set whenever a duration exists, even while the bar is hidden.
    if (showProgress) {
      progressBar.setMax(1000);
      progressBar.setProgress(
          (int)
              Math.min(
                  1000,
                  Math.max(
                      0,
                      osdSession.player.getCurrentPosition()
                          * 1000
                          / osdSession.player.getDuration())));
    }
  }

}
