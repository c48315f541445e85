/*
 * Builds a modal settings panel that tunes playback for whichever of three player engines is
 * selected; currentPlayerName labels ids 1 and 2 as IJK and MPV and any other id as EXO.
 * onCreateDialog assembles a header, a strip of four preset tabs and a scrolling list. rebuildList
 * turns buildItems' entries into buttons whose labels pair each title with a live summary read
 * from Prefs, and whose clicks run numbered OptionApplyTask or OptionTask handlers. Every change ends
 * in refresh, which rebuilds the list, reselects the tab matching the stored profile and then runs
 * refreshCallback. applyPreset writes a whole profile in one call and then refreshes the dialog it
 * is given.
 */
package unnamed;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tornerix.android.tv.App;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

import is.xyz.mpv.MPVLib;

import org.eldertv.tv.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The whole view tree is built in code with no layout resource. listContainer and tabLayout stay
 * null until onCreateDialog runs, so refresh and rebuildList check for null before touching them.
 */
public final class PlayerPerformanceDialog extends BaseDialogFragment {

    /**
     * Assigned in onCreateDialog only after syncTabs has filled the strip. refresh re-syncs it
     * only when it is non-null.
     */
    public TabLayout tabLayout;
    /**
     * Vertical holder inside the ScrollView. rebuildList removes every child and refills it on
     * each refresh, so no row view outlives a refresh.
     */
    public LinearLayout listContainer;
    /**
     * Optional hook run as the last step of every refresh, after the list and tabs are current.
     * When it is null, refresh does nothing further.
     */
    public RefreshTask refreshCallback;
    /**
     * onDestroyView dismisses and clears this field. onCreateDialog returns a local Dialog without
     * storing it here, and onStart reads fragmentDialog instead.
     */
    public Dialog dialog;
    /**
     * True only while syncTabs is running, which covers the programmatic rebuild and selection of
     * tabs. It is already false again by the time the posted TabLayoutTask runs.
     */
    public boolean updatingTabs;

    // Preset ids: 4 auto, 0 recommended, 1 compatible, 3 lightweight.
    public static void applyPreset(PlayerPerformanceDialog target, int preset) {
        // A boxed 0 reused for the "render" key in every EXO branch. Prefs.put takes the value
        // first and the key second.
        Integer zero = 0;
        // Compatible preset. It applies buffer preset 1 for the current player, then the engine's
        // own compatible values. For EXO (id 0) it then also overwrites the shared perf_* flags
        // and forces render 0 with tunnel and exo_4k_compat off, and it records profile 1 last.
        if (preset == 1) {
            // Buffer values come from BufferSetting, keyed by the current player id, so each
            // engine gets its own buffer numbers for the same preset.
            BufferSetting.applyPreset(PlayerUtils.getPlayerId(), 1);
            // Only one of these three checks can match one id. A player id outside 0, 1 and 2 gets
            // only the buffer preset and the profile number.
            if (PlayerUtils.getPlayerId() == 0) {
                ExoSetting.applyCompatible();
            }
            if (PlayerUtils.getPlayerId() == 2) {
                MpvSetting.applyCompatible();
            }
            if (PlayerUtils.getPlayerId() == 1) {
                PlayerUtils.applyHighPerfPreset();
            }
            // These flags are written after ExoSetting.applyCompatible. If that call sets any of
            // the same keys, the values here are the ones that remain.
            if (PlayerUtils.getPlayerId() == 0) {
                PerformanceSetting.putBoolean("perf_codec_async_queueing", true);
                PerformanceSetting.putBoolean("perf_dynamic_scheduling", false);
                PerformanceSetting.putBoolean("perf_video_duration_progress", false);
                PerformanceSetting.putBoolean("perf_late_drop_input", false);
                PerformanceSetting.putBoolean("perf_track_limit", true);
                PerformanceSetting.putBoolean("perf_adaptive_downgrade", true);
                PerformanceSetting.putBoolean("perf_load_only_selected_tracks", false);
                PerformanceSetting.putBoolean("perf_surface_fixed_size", false);
                PerformanceSetting.putBoolean("perf_decoder_fallback", true);
                PerformanceSetting.putBoolean("perf_soft_video_tune", true);
                PerformanceSetting.putBoolean("perf_high_buffer", true);
                PerformanceSetting.putBoolean("perf_bandwidth_meter", false);
            }
            if (PlayerUtils.getPlayerId() == 0) {
                // The list's render row shows SurfaceView when PlayerUtils.getRenderMode() is 0.
                // Every preset that touches EXO writes 0 here.
                Prefs.put(zero, "render");
                Boolean off = Boolean.FALSE;
                Prefs.put(off, "tunnel");
                Prefs.put(off, "exo_4k_compat");
            }
            // The profile is recorded last, so syncTabs (run by the refresh below) finds 1 and
            // selects the third tab, because the tab order is {4, 0, 1, 3}.
            PerformanceSetting.setProfile(1);
        } else if (preset == 3) {
            BufferSetting.applyPreset(PlayerUtils.getPlayerId(), 3);
            if (PlayerUtils.getPlayerId() == 0) {
                ExoSetting.applyLightweight();
            }
            if (PlayerUtils.getPlayerId() == 2) {
                MpvSetting.applyLightweight();
            }
            if (PlayerUtils.getPlayerId() == 1) {
                PlayerUtils.applyMediumPerfPreset();
            }
            if (PlayerUtils.getPlayerId() == 0) {
                PerformanceSetting.putBoolean("perf_codec_async_queueing", true);
                PerformanceSetting.putBoolean("perf_dynamic_scheduling", false);
                PerformanceSetting.putBoolean("perf_video_duration_progress", false);
                PerformanceSetting.putBoolean("perf_late_drop_input", false);
                PerformanceSetting.putBoolean("perf_track_limit", true);
                PerformanceSetting.putBoolean("perf_adaptive_downgrade", true);
                // The only EXO flag that differs from the compatible block. Lightweight loads only
                // the selected tracks; compatible does not.
                PerformanceSetting.putBoolean("perf_load_only_selected_tracks", true);
                PerformanceSetting.putBoolean("perf_surface_fixed_size", false);
                PerformanceSetting.putBoolean("perf_decoder_fallback", true);
                PerformanceSetting.putBoolean("perf_soft_video_tune", true);
                PerformanceSetting.putBoolean("perf_high_buffer", true);
                PerformanceSetting.putBoolean("perf_bandwidth_meter", false);
            }
            if (PlayerUtils.getPlayerId() == 0) {
                Prefs.put(zero, "render");
                Boolean off = Boolean.FALSE;
                Prefs.put(off, "tunnel");
                Prefs.put(off, "exo_4k_compat");
            }
            PerformanceSetting.setProfile(3);
        } else if (preset == 4) {
            PerformanceSetting.applyAuto();
        } else {
            BufferSetting.applyPreset(PlayerUtils.getPlayerId(), 0);
            int player = PlayerUtils.getPlayerId();
            BufferSetting.applyPreset(player, 0);
            if (player == 0) {
                // For EXO the defaults are reset first, then the fixed keys are written.
                // Recommended turns exo_4k_compat on, while compatible and lightweight turn it
                // off.
                PerformanceSetting.resetDefaults();
                Prefs.put(zero, "render");
                Prefs.put(Boolean.FALSE, "tunnel");
                Prefs.put(Boolean.TRUE, "exo_4k_compat");
            }
            // ExoSetting.applyRecommended runs after resetDefaults. Anything it writes to the same
            // keys replaces the freshly reset values.
            if (PlayerUtils.getPlayerId() == 0) {
                ExoSetting.applyRecommended();
            }
            if (PlayerUtils.getPlayerId() == 2) {
                MpvSetting.applyRecommended();
            }
            if (PlayerUtils.getPlayerId() == 1) {
                PlayerUtils.applyLowPerfPreset();
            }
            PerformanceSetting.setProfile(0);
        }
        // Applying a preset always redraws the dialog. target must therefore be non-null, and its
        // list and tabs pick up the new values at once.
        target.refresh();
    }

    /**
     * Supplies the engine name shown in the dialog title. Any id other than 1 or 2, including 0,
     * is reported as EXO.
     */
    public static String currentPlayerName() {
        return switch (PlayerUtils.getPlayerId()) {
            case 1 -> "IJK";
            case 2 -> "MPV";
            default -> "EXO";
        };
    }

    /**
     * Returns rows in display order. rebuildList emits a group header each time an item's group
     * differs from the one before it, so items sharing a group must stay adjacent or the header
     * repeats. The profile row always comes first; the rest depend on the current player.
     */
    public static ArrayList<PerformanceItem> buildItems() {
        int player = PlayerUtils.getPlayerId();
        ArrayList<PerformanceItem> items = new ArrayList<>();
        // Arguments are key, group, title and help text. rebuildList uses key, group and title.
        // The profile help text varies by engine.
        items.add(new PerformanceItem("profile", "基础性能", "性能配置", switch (player) {
            case 2 -> "首选“自动”：电视4K硬解且不需要MPV字幕/LUT/shader/滤镜时自动用低开销电视直出，其他场景保留GPU完整能力。“均衡”固定使用同一组通用参数；“兼容”改用GPU完整＋mediacodec-copy，适合零拷贝异常但4K可能更卡；“轻量”限制HLS至8Mbps并降低缓存，适合低内存/低性能设备。手动改任一项后显示“自定义”。";
            case 1 -> "首选“自动”：按协议采用稳定的点播/直播基线。“均衡”固定使用15MB读包、标准水位和标准丢帧；“兼容”提高水位、探测和画面队列，起播/恢复更慢但更稳；“轻量”降到4MB、快速探测和积极丢帧，省内存但更容易卡顿和损失画面。手动改任一项后显示“自定义”。";
            default -> "首选“自动”（也是默认）：以均衡参数起步，根据真实缓冲、码率和带宽把预载调为0～2线程，并在下一播放会话把重缓冲恢复调到2～8秒。“均衡”固定为1.5秒起播/3秒恢复；“兼容”用同步队列、2秒起播/5秒恢复，适合异步解码异常但启动更慢；“轻量”缩小缓存、1秒起播/2秒恢复，省内存但抗波动更弱。手动改任一项后显示“自定义”。";
        }));
        // 0 selects the EXO rows and 2 the MPV rows; 1 and any other id fall to the IJK rows in
        // the default branch.
        switch (player) {
            case 0 -> {
            items.add(new PerformanceItem("render", "基础性能", "渲染方式", "作用：决定视频输出控件。选择 SurfaceView（默认）通常最省 GPU、最适合电视和4K；只有需要动画、旋转或自由变换时才选 TextureView。代价：TextureView 会增加一次 GPU 合成，低性能电视更容易掉帧。"));
            items.add(new PerformanceItem("track_limit", "基础性能", "视频轨道限制", "作用：阻止 EXO 选择超过屏幕/硬解能力的轨道。想要“少卡顿”请选择开启（默认）；关闭只适合确认设备能稳定解码最高画质的情况。代价：开启可能主动放弃过高分辨率，换取播放成功率。"));
            items.add(new PerformanceItem("adaptive_downgrade", "基础性能", "自适应降级", "作用：重缓冲、连续掉帧或带宽不足时自动降到更容易播放的轨道。弱网、4K大文件建议开启（默认）；追求始终最高画质可关闭。代价：降级后本次播放不会自动升回，画质可能降低。"));
            items.add(new PerformanceItem("bandwidth_meter", "基础性能", "带宽估算", "作用：用实际下载速度帮助 EXO 选轨和判断是否降级。网络忽快忽慢时建议开启（默认），可减少反复切换和卡顿；固定高速内网可关闭。代价：估算偏保守时可能提前选择低画质，它不会额外测速。"));
            items.add(new PerformanceItem("tunnel", "基础性能", "隧道模式", "作用：尝试让音视频走硬件直通，降低 CPU 并改善同步。电视硬解且只追求播放流畅时可尝试开启；出现黑屏、无声、字幕/LUT失效立即关闭。代价：依赖设备和 SurfaceView，兼容性不如普通路径。"));
            items.add(new PerformanceItem("exo_frame_rate", "基础性能", "帧率匹配", "作用：请求显示刷新率贴合视频帧率。电视播放电影/25或24fps内容建议保持“仅无缝”（默认），可减少抖动；遇到切换黑屏或刷新率异常选关闭。代价：仅无缝不会强行切换显示模式，效果取决于电视系统。"));
            // Shared buffer rows sit between the EXO basic rows and its own buffer rows. EXO
            // passes the flags true, false and MPV passes false, true; IJK makes no addBufferItems
            // call.
            SharedPerformanceItems.addBufferItems(items, true, false);
            items.add(new PerformanceItem("exo_start_buffer", "缓冲与缓存", "起播阈值", "作用：开始播放前至少准备多少秒。1.5秒（均衡/默认）适合大多数网络；弱网或4K卡顿可调到2～3秒，追求秒开可用0.5～1秒。代价：阈值越高首帧越慢。"));
            items.add(new PerformanceItem("exo_rebuffer", "缓冲与缓存", "重缓冲恢复", "作用：卡住后积累多少缓冲才恢复。自动档会在2～8秒间根据上一轮表现调整；手动建议均衡3秒、兼容5秒、轻量2秒。代价：数值越高越不易再次卡，但等待更久。"));
            items.add(new PerformanceItem("exo_prioritize_time", "缓冲与缓存", "时间优先", "作用：优先满足“缓冲秒数”，不因目标字节容量已达到就停止加载。网络波动或长视频建议开启；内存紧张设备保持关闭。代价：可能超过目标容量并暂时占用更多内存，不能突破系统可用内存。"));
            items.add(new PerformanceItem("load_selected_tracks", "缓冲与缓存", "只加载选中轨道", "作用：只请求当前音视频轨道，减少带宽和内存。网速/内存紧张建议开启；经常切换清晰度、音轨时可关闭以减少重新请求。代价：切换轨道可能需要重新缓冲。"));
            // Shared preload rows are inserted after each engine's buffer rows and before its
            // decode and render rows, in all three branches.
            SharedPerformanceItems.addPreloadItems(items);
            items.add(new PerformanceItem("codec_async", "解码与渲染", "MediaCodec 队列", "作用：决定解码输出由异步还是同步队列驱动。保持自动（默认）通常吞吐最高；只有旧设备异步回调异常时才改同步。代价：同步可能更稳，但会增加等待和 CPU 调度压力。"));
            items.add(new PerformanceItem("dynamic_scheduling", "解码与渲染", "Media3 动态调度", "作用：按渲染器可工作时间调度播放循环。保持开启（默认）通常更省 CPU、掉帧更少；遇到特定机型时序异常再关闭。代价：关闭后可能增加无效唤醒。"));
            items.add(new PerformanceItem("duration_progress", "解码与渲染", "解码耗时推进", "作用：把异步解码耗时反馈给播放器，减少无效等待。异步队列下建议开启（默认）；同步队列不生效。代价很小，关闭只用于排查时序问题。"));
            items.add(new PerformanceItem("late_drop", "解码与渲染", "输入丢帧阈值", "作用：输入帧明显迟到时提前丢弃，优先保证“跟上进度”。CPU不足、4K掉帧时建议开启；希望保留每一帧可关闭。代价：画面可能跳帧，但通常比持续延迟更容易接受。"));
            items.add(new PerformanceItem("surface_fixed_size", "解码与渲染", "Surface 固定尺寸", "作用：按视频尺寸创建 Surface，减少超高分辨率合成压力。电视4K建议开启（默认）；切清晰度/旋转出现画面尺寸异常时关闭。代价：少数设备切换分辨率需要重建 Surface。"));
            items.add(new PerformanceItem("decoder_fallback", "解码与渲染", "解码器兜底", "作用：首选硬解初始化失败时尝试其他解码器。兼容性优先建议开启（默认）；只想快速暴露硬件问题可关闭。代价：可能多等待一次初始化，且备用解码器性能可能较低。"));
            items.add(new PerformanceItem("soft_video_tune", "解码与渲染", "软解降负载", "作用：仅在 EXO 使用 FFmpeg 软解时降低滤波和解码负载。低性能设备/软解视频可开启；硬解4K基本不受影响。代价：积极降负载会牺牲细节，不能替代硬解。"));
            items.add(new PerformanceItem("audio_passthrough", "音频", "音频直通", "作用：把 Dolby/DTS 等压缩音频交给电视或功放解码，保留多声道。设备明确支持且要环绕声才开启；出现无声立即关闭。代价：输出链不支持时不会自动变成可播放音频。"));
            items.add(new PerformanceItem("prefer_aac", "音频", "AAC 优先", "作用：有多条音轨时优先选兼容性更高的 AAC。电视无声、切换音轨失败时建议开启；追求原始多声道/高码率时关闭。代价：可能放弃质量更高的音轨。"));
            items.add(new PerformanceItem("audio_soft_prefer", "音频", "音频软解优先", "作用：优先用 FFmpeg 解码冷门音频格式。硬解无声或格式不支持时开启；普通设备保持关闭。代价：增加 CPU、功耗，通常不影响视频画面流畅度。"));
            items.add(new PerformanceItem("video_soft_prefer", "音频", "视频软解优先", "作用：绕过异常硬件解码器，改用 FFmpeg。仅在硬解花屏/崩溃且分辨率较低时尝试；4K电视不要开启。代价：CPU、发热和掉帧风险显著增加。"));
            }
            case 2 -> {
            items.add(new PerformanceItem("mpv_output", "基础性能", "输出模式", "怎么选：保持“自动”（默认）最省心；电视播放4K且不需要MPV字幕/LUT/shader/滤镜时会自动用“电视直出”，这是当前最低GPU开销、最优先保证流畅的路径。需要MPV完整图像处理选“GPU完整”；自动判断不正确时可手动选“电视直出”。代价：电视直出不经过OpenGL/Vulkan，MPV原生字幕和GPU滤镜不可用。"));
            items.add(new PerformanceItem("mpv_render", "基础性能", "渲染后端", "怎么选：GPU完整模式先选 OpenGL，兼容性最好；确认设备 Vulkan 驱动稳定且需要 gpu-next/libplacebo 时再选 Vulkan。电视直出时本参数不参与视频输出，切换也不会变快。代价：Vulkan可能更高效，也可能因驱动问题卡顿、黑屏并自动回退OpenGL。"));
            items.add(new PerformanceItem("mpv_hwdec", "基础性能", "硬解路径", "怎么选：保持“自动回退”（默认）；它先试 mediacodec 零拷贝，失败再试兼容复制。电视4K追求最高流畅可选“零拷贝优先”；只有零拷贝黑屏、崩溃或解码异常时选“兼容复制”。代价：兼容复制会复制每帧，4K 10bit内存带宽开销大，可能明显卡顿。"));
            items.add(new PerformanceItem("mpv_frame_rate", "基础性能", "帧率匹配", "怎么选：电影、剧集在电视上保持“仅无缝”（默认），可减少24/25fps抖动；切换后黑屏、闪屏或电视刷新率异常时关闭。代价：仅无缝不会强制切换不兼容模式，旧Android自动忽略。"));
            items.add(new PerformanceItem("mpv_option_priority", "基础性能", "参数优先级", "怎么选：普通用户选“播放性能优先”（默认），界面中的缓存、硬解、同步、丢帧和HLS设置才能可靠生效；只有明确维护了mpv.conf并希望同名配置覆盖界面时选“mpv.conf优先”。选错会出现“界面改了但实际被配置文件覆盖”。"));
            SharedPerformanceItems.addBufferItems(items, false, true);
            items.add(new PerformanceItem("mpv_rebuffer", "缓冲与缓存", "重缓冲恢复", "作用：缓存耗尽后至少重新准备多少秒再继续。均衡建议2秒；网络反复卡顿可升到3～5秒；稳定高速网络可用1秒。代价：越高越不易刚恢复又卡住，但每次恢复等待越久。"));
            items.add(new PerformanceItem("mpv_hls_bitrate", "缓冲与缓存", "HLS码率首选", "怎么选：网络和设备足够时选“最高码率”（默认）；4K HLS卡顿先降到15Mbps，再降到8Mbps；只求能播选最低。代价：这是选初始轨道，不是动态ABR；限制越低画质越低，清单码率标错时判断也会失准。"));
            SharedPerformanceItems.addPreloadItems(items);
            items.add(new PerformanceItem("mpv_sync", "解码与渲染", "同步模式", "怎么选：保持“音频同步”（默认），兼容性最好。只有屏幕刷新率与视频不匹配、能感到规律性微抖且未开启音频直通时，才试“显示重采样”。代价：显示重采样会轻微调整音频速度并增加处理，直通音频不适用。"));
            items.add(new PerformanceItem("mpv_frame_drop", "解码与渲染", "丢帧策略", "怎么选：保持“输出丢帧”（默认），跟不上时优先丢渲染帧以维持音画进度；卡顿仍严重可试“解码丢帧”；不要为追求完整画面关闭丢帧，除非设备性能充足。代价：策略越积极，跳帧越明显。"));
            items.add(new PerformanceItem("mpv_interpolation", "解码与渲染", "平滑运动", "怎么选：默认关闭。只有GPU余量充足、使用GPU完整＋显示重采样且想改善低帧率运动时才开启；电视4K、HDR、LUT或已经卡顿时必须关闭。代价：会明显增加GPU负载，电视直出时不生效。"));
            items.add(new PerformanceItem("mpv_soft_tune", "解码与渲染", "软解降负载", "作用：仅软件解码时减少滤波和解码工作。默认“温和”；软解仍掉帧可选“积极”；硬解视频无需靠它提速。代价：模式越积极，细节和画面连续性损失越大。"));
            items.add(new PerformanceItem("mpv_verbose_log", "解码与渲染", "详细日志", "怎么选：正常播放保持“正常”（默认）；只在排查崩溃、解码或缓冲问题时临时打开详细日志。代价：增加JNI、字符串处理和日志I/O，可能干扰低性能设备的流畅度。"));
            items.add(new PerformanceItem("audio_passthrough", "音频", "音频直通", "怎么选：电视/功放明确支持Dolby、DTS且需要多声道时开启；出现无声、杂音或同步异常立即关闭。代价：压缩音频交给外部设备后，MPV无法完成所有混音和重采样处理。"));
            items.add(new PerformanceItem("prefer_aac", "音频", "AAC 优先", "怎么选：高级音轨无声或设备兼容性差时开启；功放支持原始多声道、希望保留最佳音轨时关闭。代价：可能从Dolby/DTS切到质量或声道较低的AAC。"));
            }
            default -> {
            // The IJK branch builds its whole buffer group itself, because it makes no
            // addBufferItems call.
            items.add(new PerformanceItem("ijk_scene", "基础性能", "场景模式", "怎么选：不确定就选“自动”（默认）；普通影视选“点播”；直播经常缓冲选“直播稳定”；只有网络很好且必须追求低延迟时选“直播低延迟”。代价：稳定模式延迟更高，低延迟模式更容易卡顿。"));
            items.add(new PerformanceItem("ijk_buffer", "缓冲与缓存", "读包缓冲", "怎么选：普通和大码率视频选15MB（默认，当前编译上限）；内存紧张选8MB；极低内存才选4MB。代价：缓冲越小越容易因网络抖动卡顿，越大占用更多内存。"));
            items.add(new PerformanceItem("ijk_packet_buffering", "缓冲与缓存", "Packet缓冲", "怎么选：点播和稳定直播保持开启（默认），数据不足时等待队列恢复；只为降低直播延迟才关闭。代价：开启会增加延迟，关闭在网络抖动时更容易卡顿、花屏。"));
            items.add(new PerformanceItem("ijk_water", "缓冲与缓存", "缓冲水位", "怎么选：点播选“标准”（默认）；网络抖动/直播反复卡选“稳定”；只追求低延迟选“低”。代价：水位越高恢复越稳但等待更久，越低越容易再次断流。"));
            items.add(new PerformanceItem("ijk_picture_queue", "缓冲与缓存", "画面队列", "怎么选：点播和低延迟用3帧（默认）；渲染偶发抖动用5帧；8帧只用于明显不稳且能接受更高延迟。代价：队列越大，内存和直播延迟越高。"));
            items.add(new PerformanceItem("play_cache", "缓冲与缓存", "HLS 播放缓存", "作用：限制IJK经HLS代理写入的磁盘缓存。频繁回看/拖动可增大；普通播放保持默认即可。代价：增加磁盘占用和写入，它不能扩大IJK native的15MB读包内存。"));
            SharedPerformanceItems.addPreloadItems(items);
            items.add(new PerformanceItem("ijk_frame_drop", "解码与渲染", "丢帧策略", "怎么选：普通播放选“标准”（默认）；低性能设备持续落后时选“积极”；设备性能充足且必须保留每帧才关闭。代价：越积极越能追上进度，但画面跳帧越明显。"));
            items.add(new PerformanceItem("ijk_soft_tune", "解码与渲染", "软解降负载", "怎么选：默认“温和”；软解高负载、持续掉帧选“积极”；CPU充足且重视画质选关闭。代价：越积极越省CPU，但细节和连续性越差，硬解时帮助有限。"));
            items.add(new PerformanceItem("ijk_accurate_seek", "解码与渲染", "精确Seek", "怎么选：默认关闭，拖动可更快恢复；只有必须准确落在目标时间点时开启。代价：需要从关键帧继续解码，拖动等待和CPU占用都会增加，不会改善正常播放流畅度。"));
            items.add(new PerformanceItem("ijk_probe", "解码与渲染", "流探测", "怎么选：普通资源保持“系统默认”；起播太慢可试“快速”；漏音轨、格式识别失败或直播信息不全时选“完整”。代价：快速可能误判，完整会延长起播。"));
            items.add(new PerformanceItem("ijk_rtsp_transport", "解码与渲染", "RTSP传输", "怎么选：优先TCP（默认），公网和Wi-Fi更稳定；局域网质量很好且必须低延迟时选UDP；不确定可选自动。代价：TCP延迟略高，UDP丢包时会花屏或卡顿。"));
            items.add(new PerformanceItem("ijk_reconnect", "解码与渲染", "断线重连", "怎么选：直播和不稳定网络保持开启（默认），短暂断线可自动恢复；需要失败立即返回时关闭。代价：无效地址或服务器故障时，开启会延长最终报错时间。"));
            }
        }
        return items;
    }

    /**
     * Builds root, header, tabs and list in that order. The tab listener is attached before
     * syncTabs fills the strip, tabLayout is assigned only afterwards, and rebuildList runs only
     * once listContainer exists, since it returns early while listContainer is null.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        PrefKeys.ensureLoaded();
        // Uses a light dialog theme. Each colour below is chosen by PlayerUtils.getThemeColor from a
        // dark and light resource pair.
        Dialog dialog = new Dialog(requireActivity(), R.style.Theme_WebHTV_LightDialog);
        LayoutInflater.from(requireContext());
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.drawable.shape_shell_proxy_dialog);
        // The frame takes the picked theme's surface and line, like the content below.
        GradientDrawable frame = (GradientDrawable) root.getBackground().mutate();
        frame.setColor(PlayerUtils.getThemeColor(R.color.et_surface_dark, R.color.et_surface_light));
        frame.setStroke(dp(1), PlayerUtils.getThemeColor(R.color.et_line_dark, R.color.et_line_light));
        // Padding is given in dp and converted to pixels by dp(). At density 2, 22dp becomes 44px.
        root.setPadding(dp(22), dp(22), dp(22), dp(18));

        LinearLayout header = new LinearLayout(requireContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new MaterialTextView(requireContext());
        // The title is the performance string plus the engine name. With player 2 it ends in " ·
        // MPV".
        title.setText(getString(R.string.player_performance) + " · " + currentPlayerName());
        title.setTextColor(PlayerUtils.getThemeColor(R.color.et_text_dark, R.color.et_text_light));
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 lets the title take all remaining width, which pushes the reset
        // and help buttons to the right edge.
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // The reset and help buttons share createButton styling and differ only in text and
        // HeaderAction id: 0 for reset, 1 for help.
        MaterialButton reset = createButton(R.string.dialog_reset, new HeaderAction(this, 0));
        reset.setTextSize(13);
        LinearLayout.LayoutParams resetParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(36));
        resetParams.leftMargin = dp(8);
        header.addView(reset, resetParams);
        MaterialButton help = createButton(R.string.player_performance_help, new HeaderAction(this, 1));
        help.setTextSize(13);
        help.setContentDescription(getString(R.string.player_performance_help_title));
        LinearLayout.LayoutParams helpParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(36));
        helpParams.leftMargin = dp(8);
        header.addView(help, helpParams);
        // The header row is fixed at 40dp, and the 36dp buttons sit inside it.
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));

        TabLayout tabs = new TabLayout(requireContext());
        tabs.setBackgroundColor(Color.TRANSPARENT);
        // Fixed mode with fill gravity gives each of the four preset tabs an equal share of the
        // width.
        tabs.setTabMode(TabLayout.MODE_FIXED);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        tabs.setSelectedTabIndicatorColor(PlayerUtils.getThemeColor(R.color.et_accent_dark, R.color.et_accent_light));
        tabs.setTabTextColors(PlayerUtils.getThemeColor(R.color.et_muted_dark, R.color.et_muted_light), PlayerUtils.getThemeColor(R.color.et_accent_dark, R.color.et_accent_light));
        tabs.setTabRippleColor(ColorStateList.valueOf(Color.TRANSPARENT));
        tabs.setUnboundedRipple(false);
        tabs.setFocusable(false);
        // The listener is registered before syncTabs, so the first population and selection happen
        // with it attached while updatingTabs is true.
        tabs.addOnTabSelectedListener(new PresetTabListener(this, 1));
        syncTabs(tabs);
        tabLayout = tabs;
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(46));
        tabParams.topMargin = dp(12);
        root.addView(tabLayout, tabParams);

        ScrollView scroll = new ScrollView(requireContext());
        scroll.setFillViewport(false);
        scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listContainer = new LinearLayout(requireContext());
        listContainer.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(listContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The list height is clamped between 300dp and 460dp, starting from two thirds of the
        // screen height. At density 2 on a 1080px-tall screen: 720px lies between 600 and 920, so
        // 720px is used.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Math.min(dp(460), Math.max(dp(300), ScreenUtil.getScreenHeight(requireContext()) * 2 / 3))
        );
        scrollParams.topMargin = dp(16);
        root.addView(scroll, scrollParams);

        // Must come after listContainer is created; otherwise rebuildList would return without
        // adding any rows.
        rebuildList();
        dialog.setContentView(root);
        return dialog;
    }

    /**
     * Sizes the window after super.onStart, when the dialog window exists. Width is 58% of the
     * screen on wide screens and 92% otherwise; 1920px × 0.58 truncates to 1113px. Height wraps
     * the content.
     */
    @Override
    public final void onStart() {
        super.onStart();
        // Reads the base class's baseDialog, not this class's dialog field. If there is no
        // window, nothing is resized.
        Dialog shownDialog = baseDialog;
        Window window = shownDialog == null ? null : shownDialog.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (ScreenUtil.getScreenWidth(requireContext()) * (ScreenUtil.isLandscape(requireContext()) ? 0.58f : 0.92f));
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // A transparent window background and zero decor padding leave only the root's rounded
        // drawable visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);
        window.setLayout(params.width, params.height);
    }

    /**
     * Dismisses the stored dialog if any and clears the reference before the base class tears down
     * the view.
     */
    @Override
    public final void onDestroyView() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        super.onDestroyView();
    }

    /**
     * Builds the compact outlined header button. Text and stroke use the accent colour on a surface fill, and
     * ButtonFocusListener with id 3 receives focus changes.
     */
    public final MaterialButton createButton(int text, View.OnClickListener listener) {
        MaterialButton button = new MaterialButton(requireContext());
        button.setAllCaps(false);
        button.setText(text);
        button.setSingleLine(true);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(14);
        button.setMinWidth(dp(64));
        // setMinWidth keeps the text width at least 64dp, while the view's own minimum width is
        // cleared to 0.
        button.setMinimumWidth(0);
        button.setMinHeight(dp(36));
        button.setMinimumHeight(dp(36));
        button.setPaddingRelative(dp(10), 0, dp(10), 0);
        button.setFocusable(true);
        button.setFocusableInTouchMode(true);
        button.setCornerRadius(dp(6));
        button.setTextColor(ColorStateList.valueOf(PlayerUtils.getThemeColor(R.color.et_accent_dark, R.color.et_accent_light)));
        button.setBackgroundTintList(ColorStateList.valueOf(PlayerUtils.getThemeColor(R.color.et_surface_dark, R.color.et_surface_light)));
        button.setStrokeColor(ColorStateList.valueOf(PlayerUtils.getThemeColor(R.color.et_accent_dark, R.color.et_accent_light)));
        button.setStrokeWidth(dp(1));
        button.setOnFocusChangeListener(new ButtonFocusListener(this, button, 3));
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Converts dp to pixels, rounding half up for positive values. At density 1.5, 7dp is 10.5 +
     * 0.5 = 11px and 22dp is 33.5, which truncates to 33px.
     */
    public final int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The order is list first, then tab selection, then the external callback. The callback
     * therefore always sees both views already updated.
     */
    public final void refresh() {
        rebuildList();
        if (tabLayout != null) {
            syncTabs(tabLayout);
        }
        if (refreshCallback != null) {
            refreshCallback.run();
        }
    }

    /**
     * Reuses the existing tabs when their tags already match the preset order; otherwise it
     * rebuilds all four. It then selects the tab whose preset equals the stored profile for the
     * current player. The whole pass runs with updatingTabs set.
     */
    public final void syncTabs(TabLayout target) {
        updatingTabs = true;
        // Tab order is auto, recommended, compatible, lightweight. Tab index i holds preset
        // presets[i].
        int[] presets = new int[]{4, 0, 1, 3};
        // The strip counts as unchanged only when it has exactly four tabs and each tag equals the
        // preset at its index. A null tag fails the Integer.equals check.
        boolean unchanged = target.getTabCount() == presets.length;
        for (int i = 0; unchanged && i < presets.length; i++) {
            TabLayout.Tab tab = target.getTabAt(i);
            unchanged = tab != null && Integer.valueOf(presets[i]).equals(tab.getTag());
        }
        if (!unchanged) {
            target.removeAllTabs();
            for (int preset : presets) {
                TabLayout.Tab tab = target.newTab();
                tab.setText(switch (preset) {
                    case 1 -> getString(R.string.player_performance_compatible);
                    case 3 -> getString(R.string.player_performance_lightweight);
                    case 4 -> getString(R.string.player_performance_auto);
                    default -> getString(R.string.player_performance_recommended);
                });
                // The preset id is stored as the tag so that the next call can recognise the strip
                // and skip rebuilding it.
                tab.setTag(preset);
                target.addTab(tab, false);
            }
        }

        int playerType = PlayerUtils.getPlayerId();
        PrefKeys.ensureLoaded();
        // The per-player profile key is read, with the global "playback_performance_profile" value
        // (default 0) as the fallback default, then normalized. The preload rows in rebuildList
        // repeat the same lookup.
        int profile = PerformanceSetting.normalizeProfile(Prefs.getInt(PerformanceSetting.profileKey(PlayerUtils.validatePlayerId(playerType)), Prefs.getInt("playback_performance_profile", 0)));
        int selectedIndex = -1;
        for (int i = 0; i < presets.length; i++) {
            if (presets[i] == profile) {
                selectedIndex = i;
                break;
            }
        }
        // A profile that is not one of the four presets leaves selectedIndex at -1, and null is
        // passed instead of a tab.
        target.selectTab(selectedIndex < 0 ? null : target.getTabAt(selectedIndex), true);
        // Cleared after the selection and before the post, so the deferred TabLayoutTask runs with
        // the flag false.
        updatingTabs = false;
        if (!unchanged) {
            // Posted only when the tabs were rebuilt. It runs on a later pass of the UI thread,
            // not inside this call.
            target.post(new TabLayoutTask(this, target, 10));
        }
    }

    /**
     * Does nothing before onCreateDialog has created listContainer. For each item it adds a group
     * header when the group changes, derives a summary and an action, and adds one full-width
     * button row.
     */
    public final void rebuildList() {
        if (listContainer == null) return;
        listContainer.removeAllViews();
        // Every group string in buildItems differs from this starting value, so the first item
        // always gets a header.
        String lastGroup = "";
        for (PerformanceItem item : buildItems()) {
            if (!lastGroup.equals(item.group)) {
                lastGroup = item.group;
                TextView group = new MaterialTextView(requireContext());
                group.setText(lastGroup);
                group.setTextColor(PlayerUtils.getThemeColor(R.color.et_muted_dark, R.color.et_muted_light));
                group.setTextSize(13);
                group.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(28));
                // The first header sits flush at the top; later headers get an 8dp gap above them.
                groupParams.topMargin = listContainer.getChildCount() == 0 ? 0 : dp(8);
                listContainer.addView(group, groupParams);
            }
            // Each case reads the stored preference with its own default. Out-of-range integers
            // are clamped or bucketed before labelling, and keys with no case get an empty
            // summary.
            String summary = switch (item.key) {
                case "profile" -> PerformanceSetting.getProfileLabel();
                // The stored mode goes through PlayerUtils.clamp with 2 as the bound. Only 1 and 2
                // have their own labels; every other value shows 自动.
                case "mpv_output" -> switch (PlayerUtils.clamp(Prefs.getInt("perf_mpv_output_mode", 0), 2)) {
                    case 1 -> "GPU完整";
                    case 2 -> "电视直出";
                    default -> "自动";
                };
                case "render" -> PlayerUtils.getRenderMode() == 0 ? "SurfaceView" : "TextureView";
                case "track_limit" -> {
                    PrefKeys.ensureLoaded();
                    yield onOff(Prefs.getBoolean("perf_track_limit", true));
                }
                case "adaptive_downgrade" -> {
                    PrefKeys.ensureLoaded();
                    yield onOff(Prefs.getBoolean("perf_adaptive_downgrade", true));
                }
                case "bandwidth_meter" -> {
                    PrefKeys.ensureLoaded();
                    yield onOff(Prefs.getBoolean("perf_bandwidth_meter", true));
                }
                case "tunnel" -> onOff(PlayerUtils.isTunnelEnabled());
                // Clamped inline to 0..1. A stored 5 becomes 1 and shows 仅无缝; a stored -3 becomes
                // 0 and shows 关闭.
                case "exo_frame_rate" -> switch (Math.min(Math.max(Prefs.getInt("perf_exo_frame_rate_mode", 1), 0), 1)) {
                    case 1 -> "仅无缝";
                    default -> "关闭";
                };
                case "exo_start_buffer" -> {
                    // Rounds up to the next of 500, 1000, 1500, 2000 or 3000 ms. 1200 shows 1.5秒,
                    // 1600 shows 2秒, and anything above 2000 shows 3秒.
                    int startBuffer = Prefs.getInt("perf_exo_start_buffer_ms", 1500);
                    int rounded;
                    if (startBuffer <= 500) {
                        rounded = 500;
                    } else if (startBuffer <= 1000) {
                        rounded = 1000;
                    } else if (startBuffer <= 1500) {
                        rounded = 1500;
                    } else if (startBuffer <= 2000) {
                        rounded = 2000;
                    } else {
                        rounded = 3000;
                    }
                    yield formatSeconds(rounded);
                }
                case "exo_rebuffer" -> formatSeconds(ExoSetting.getRebufferMs());
                case "exo_prioritize_time" -> onOff(Prefs.getBoolean("perf_exo_prioritize_time", false));
                case "load_selected_tracks" -> {
                    PrefKeys.ensureLoaded();
                    yield onOff(Prefs.getBoolean("perf_load_only_selected_tracks", true));
                }
                case "codec_async" -> switch (ExoSetting.getCodecAsync()) {
                    case 1 -> "异步";
                    case 2 -> "同步";
                    default -> "自动";
                };
                case "dynamic_scheduling" -> {
                    PrefKeys.ensureLoaded();
                    yield onOff(Prefs.getBoolean("perf_dynamic_scheduling", true));
                }
                // When the codec queue mode is 2 (labelled 同步 above), this row shows 同步队列不可用, and
                // the action switch below also gives it no handler, so it is disabled.
                case "duration_progress" -> {
                    if (ExoSetting.getCodecAsync() == 2) {
                        yield "同步队列不可用";
                    }
                    PrefKeys.ensureLoaded();
                    yield onOff(Prefs.getBoolean("perf_video_duration_progress", true));
                }
                case "late_drop" -> {
                    PrefKeys.ensureLoaded();
                    yield onOff(Prefs.getBoolean("perf_late_drop_input", true));
                }
                case "surface_fixed_size" -> {
                    PrefKeys.ensureLoaded();
                    yield onOff(Prefs.getBoolean("perf_surface_fixed_size", true));
                }
                case "decoder_fallback" -> {
                    PrefKeys.ensureLoaded();
                    yield onOff(Prefs.getBoolean("perf_decoder_fallback", true));
                }
                case "soft_video_tune" -> {
                    PrefKeys.ensureLoaded();
                    yield onOff(Prefs.getBoolean("perf_soft_video_tune", true));
                }
                case "audio_passthrough" -> onOff(PlayerUtils.isAudioPassThrough());
                case "prefer_aac" -> onOff(PlayerUtils.isAacPreferred());
                case "audio_soft_prefer" -> onOff(PlayerUtils.isAudioPreferred());
                case "video_soft_prefer" -> onOff(PlayerUtils.isVideoPreferred());
                case "mpv_frame_rate" -> switch (PlayerUtils.clamp(Prefs.getInt("perf_mpv_frame_rate", 1), 1)) {
                    case 0 -> "关闭";
                    default -> "仅无缝";
                };
                case "mpv_hls_bitrate" -> {
                    int selectValue = PlayerUtils.clamp(Prefs.getInt("perf_mpv_hls_bitrate", 0), 3);
                    yield switch (selectValue) {
                        case 1 -> "不超过15Mbps";
                        case 2 -> "不超过8Mbps";
                        case 3 -> "最低码率";
                        default -> "最高码率";
                    };
                }
                // The buffer time is shown as a raw number with no unit.
                case "buffer_time" -> String.valueOf(PlayerUtils.getBufferSize());
                // When the stored profile normalizes to 4 (auto), the preload rows describe the
                // automatic range instead of the stored manual value.
                case "preload_threads" -> {
                    int playerType = PlayerUtils.getPlayerId();
                    PrefKeys.ensureLoaded();
                    yield PerformanceSetting.normalizeProfile(Prefs.getInt(PerformanceSetting.profileKey(PlayerUtils.validatePlayerId(playerType)), Prefs.getInt("playback_performance_profile", 0))) == 4
                            ? "自动 · 0～2 条" : PreloadSetting.getThreads(PlayerUtils.getPlayerId()) + " 条";
                }
                case "preload" -> {
                    int playerType = PlayerUtils.getPlayerId();
                    PrefKeys.ensureLoaded();
                    yield PerformanceSetting.normalizeProfile(Prefs.getInt(PerformanceSetting.profileKey(PlayerUtils.validatePlayerId(playerType)), Prefs.getInt("playback_performance_profile", 0))) == 4
                            ? "自动 · 按资源" : onOff(PreloadSetting.isEnabled());
                }
                case "preload_size" -> {
                    int playerType = PlayerUtils.validatePlayerId(PlayerUtils.getPlayerId());
                    PrefKeys.ensureLoaded();
                    // The stored size (default 128) is normalized, turned into megabytes, then
                    // multiplied by a long 1048576 to get bytes. With an int, 2048 MB × 1048576
                    // would already pass the int range.
                    yield ByteFormat.format(PreloadSetting.toMegabytes(BufferSetting.normalizePreloadSize(Prefs.getInt(BufferSetting.key(playerType, "preload_size"), 128))) * 1048576L);
                }
                case "preload_time" -> {
                    int playerType = PlayerUtils.getPlayerId();
                    PrefKeys.ensureLoaded();
                    yield PerformanceSetting.normalizeProfile(Prefs.getInt(PerformanceSetting.profileKey(PlayerUtils.validatePlayerId(playerType)), Prefs.getInt("playback_performance_profile", 0))) == 4
                            ? "自动 · 单次10～30秒" : "单次" + PreloadSetting.getTimeSeconds(PlayerUtils.getPlayerId()) + "秒";
                }
                case "ijk_scene" -> switch (PlayerUtils.clamp(Prefs.getInt("perf_ijk_scene", 0), 3)) {
                    case 1 -> "点播";
                    case 2 -> "直播稳定";
                    case 3 -> "直播低延迟";
                    default -> "自动";
                };
                // Always reads IJK's key (player 1), whatever player is current. Modes 1–3 show a
                // fixed byte size; for example, mode 2 is 134217728 bytes. Mode 0 falls through to
                // the auto-profile check or PlayerUtils.getBufferSizeMb.
                case "ijk_buffer" -> {
                    int playerType = PlayerUtils.validatePlayerId(1);
                    PrefKeys.ensureLoaded();
                    int mode = PrefKeys.clamp(Prefs.getInt(BufferSetting.key(playerType, "buffer_bytes"), 0), 0, 3);
                    long bytes = switch (mode) {
                        case 1 -> 64L * 1024L * 1024L;
                        case 2 -> 128L * 1024L * 1024L;
                        case 3 -> 256L * 1024L * 1024L;
                        default -> 0L;
                    };
                    // A positive byte count means an explicit mode was chosen, so the
                    // profile-based text below is not used.
                    if (bytes > 0L) yield ByteFormat.format(bytes);
                    PrefKeys.ensureLoaded();
                    yield PerformanceSetting.normalizeProfile(Prefs.getInt(PerformanceSetting.profileKey(PlayerUtils.validatePlayerId(1)), Prefs.getInt("playback_performance_profile", 0))) == 4
                            ? "自动 · 4～15MB" : PlayerUtils.getBufferSizeMb() + "MB";
                }
                // The back buffer mode is clamped to 0..3. 0 shows 关, and 1–3 map to 15, 30 and 60
                // seconds.
                case "back_buffer" -> {
                    int playerType = PlayerUtils.validatePlayerId(PlayerUtils.getPlayerId());
                    PrefKeys.ensureLoaded();
                    int mode = PrefKeys.clamp(Prefs.getInt(BufferSetting.key(playerType, "back_buffer"), 0), 0, 3);
                    yield switch (mode) {
                        case 1 -> "15秒";
                        case 2 -> "30秒";
                        case 3 -> "60秒";
                        default -> "关";
                    };
                }
                case "buffer_bytes" -> {
                    int playerType = PlayerUtils.getPlayerId();
                    PrefKeys.ensureLoaded();
                    int mode = PrefKeys.clamp(Prefs.getInt(BufferSetting.key(playerType, "buffer_bytes"), 0), 0, 3);
                    yield switch (mode) {
                        case 1 -> "64MB";
                        case 2 -> "128MB";
                        case 3 -> "256MB";
                        default -> "自动";
                    };
                }
                case "play_cache" -> {
                    int playerType = PlayerUtils.getPlayerId();
                    PrefKeys.ensureLoaded();
                    // The cache mode is clamped to 0..4. Mode 0 shows 128MB, and each higher mode
                    // doubles the size up to 2GB.
                    int mode = PrefKeys.clamp(Prefs.getInt(BufferSetting.key(playerType, "play_cache"), 0), 0, 4);
                    yield switch (mode) {
                        case 1 -> "256MB";
                        case 2 -> "512MB";
                        case 3 -> "1GB";
                        case 4 -> "2GB";
                        default -> "128MB";
                    };
                }
                case "ijk_water" -> switch (PlayerUtils.getWaterLevel()) {
                    case 0 -> "低";
                    case 2 -> "稳定";
                    default -> "标准";
                };
                case "ijk_packet_buffering" -> onOff(Prefs.getBoolean("perf_ijk_packet_buffering", true));
                case "ijk_frame_drop" -> switch (PlayerUtils.clamp(Prefs.getInt("perf_ijk_drop", 1), 2)) {
                    case 0 -> "关闭";
                    case 2 -> "积极";
                    default -> "标准";
                };
                case "ijk_picture_queue" -> {
                    StringBuilder queue = new StringBuilder();
                    // The stored queue size is rounded up to 3, 5 or 8 frames: 0 shows 3, 4 shows
                    // 5, and 6 or more shows 8. The count and 帧 are then passed to TextJoin.join.
                    int queueSize = Prefs.getInt("perf_ijk_picture_queue", 3);
                    yield TextJoin.join(queue, queueSize <= 3 ? 3 : queueSize <= 5 ? 5 : 8, "帧");
                }
                case "ijk_soft_tune" -> {
                    int tune = PlayerUtils.clamp(Prefs.getInt("perf_ijk_soft_tune", 1), 2);
                    yield tune == 0 ? "关闭" : tune == 2 ? "积极" : "温和";
                }
                case "ijk_accurate_seek" -> onOff(Prefs.getBoolean("perf_ijk_accurate_seek", false));
                case "ijk_probe" -> switch (PlayerUtils.clamp(Prefs.getInt("perf_ijk_probe", 0), 2)) {
                    case 1 -> "快速";
                    case 2 -> "完整";
                    default -> "系统默认";
                };
                case "ijk_reconnect" -> onOff(Prefs.getBoolean("perf_ijk_reconnect", true));
                case "ijk_rtsp_transport" -> switch (PlayerUtils.clamp(Prefs.getInt("perf_ijk_rtsp_transport", 1), 2)) {
                    case 0 -> "自动";
                    case 2 -> "UDP";
                    default -> "TCP";
                };
                // Four labels come from the stored backend and Vulkan availability. If the stored
                // value is 1 but Vulkan is unavailable, the row shows Vulkan（实际回退 OpenGL）.
                case "mpv_render" -> Prefs.getInt("mpv_render", 0) == 1 ? (MPVLib.isVulkanRendererAvailable(App.instance) ? "Vulkan" : "Vulkan（实际回退 OpenGL）") : (MPVLib.isVulkanRendererAvailable(App.instance) ? "OpenGL" : "OpenGL（Vulkan 不可用）");
                case "mpv_sync" -> PlayerUtils.clamp(Prefs.getInt("perf_mpv_sync", 0), 1) == 1 ? "显示重采样" : "音频同步";
                case "mpv_hwdec" -> {
                    int mode = PlayerUtils.clamp(Prefs.getInt("perf_mpv_hwdec", 0), 2);
                    yield switch (mode) {
                        case 1 -> "零拷贝优先";
                        case 2 -> "兼容复制";
                        default -> "自动回退";
                    };
                }
                case "mpv_option_priority" -> PlayerUtils.clamp(Prefs.getInt("perf_mpv_option_priority", 0), 1) == 0 ? "播放性能优先" : "mpv.conf优先";
                case "mpv_frame_drop" -> {
                    int mode = PlayerUtils.clamp(Prefs.getInt("perf_mpv_frame_drop", 0), 2);
                    // MPV numbering differs from IJK: mode 1 means off, 2 means decoder dropping,
                    // and 0 means output dropping.
                    if (mode == 1) yield "关闭";
                    yield mode == 2 ? "解码丢帧" : "输出丢帧";
                }
                case "mpv_soft_tune" -> {
                    int tune = PlayerUtils.clamp(Prefs.getInt("perf_mpv_soft_tune", 1), 2);
                    yield tune == 0 ? "关闭" : tune == 2 ? "积极" : "温和";
                }
                case "mpv_verbose_log" -> Prefs.getBoolean("perf_mpv_verbose_log", false) ? "详细" : "正常";
                case "mpv_rebuffer" -> {
                    PrefKeys.ensureLoaded();
                    // The stored milliseconds are normalized before formatting. The default 2000
                    // shows 2秒.
                    yield formatSeconds(MpvSetting.normalizeRebuffer(Prefs.getInt("perf_mpv_rebuffer_ms", 2000)));
                }
                case "mpv_interpolation" -> onOff(Prefs.getBoolean("perf_mpv_interpolation", false));
                default -> "";
            };
            String title = item.title;
            // Items without an action are shown disabled.
            Runnable action = switch (item.key) {
                // Each key maps to a new OptionApplyTask or OptionTask built with this dialog and an
                // integer id. The class and id together pick the entry, and the same number
                // appears in both classes, such as OptionTask 16 and OptionApplyTask 16.
                case "load_selected_tracks" -> new OptionTask(this, 16);
                case "codec_async" -> new OptionApplyTask(this, 0);
                case "preload_threads" -> new OptionTask(this, 19);
                case "video_soft_prefer" -> new OptionApplyTask(this, 11);
                case "mpv_hls_bitrate" -> new OptionApplyTask(this, 16);
                case "late_drop" -> new OptionApplyTask(this, 3);
                case "exo_rebuffer" -> new OptionTask(this, 10);
                case "ijk_probe" -> new OptionTask(this, 3);
                case "ijk_scene" -> new OptionApplyTask(this, 25);
                case "ijk_water" -> new OptionApplyTask(this, 29);
                case "buffer_bytes" -> new OptionTask(this, 13);
                case "mpv_hwdec" -> new OptionApplyTask(this, 14);
                case "back_buffer" -> new OptionTask(this, 14);
                case "prefer_aac" -> new OptionApplyTask(this, 9);
                case "soft_video_tune" -> new OptionApplyTask(this, 7);
                case "mpv_soft_tune" -> new OptionApplyTask(this, 23);
                case "mpv_option_priority" -> new OptionApplyTask(this, 19);
                case "duration_progress" -> {
                    // Sync mode (2) leaves the row without a handler, which matches its 同步队列不可用
                    // summary.
                    if (ExoSetting.getCodecAsync() == 2) yield null;
                    yield new OptionApplyTask(this, 2);
                }
                case "buffer_time" -> new OptionTask(this, 12);
                case "render" -> new OptionTask(this, 17);
                case "tunnel" -> new OptionTask(this, 9);
                case "ijk_rtsp_transport" -> new OptionTask(this, 5);
                case "ijk_frame_drop" -> new OptionTask(this, 1);
                case "mpv_rebuffer" -> new OptionApplyTask(this, 18);
                case "surface_fixed_size" -> new OptionApplyTask(this, 4);
                case "preload" -> new OptionTask(this, 18);
                case "dynamic_scheduling" -> new OptionApplyTask(this, 1);
                case "bandwidth_meter" -> new OptionApplyTask(this, 28);
                case "audio_soft_prefer" -> new OptionApplyTask(this, 10);
                case "decoder_fallback" -> new OptionApplyTask(this, 5);
                case "ijk_reconnect" -> new OptionTask(this, 6);
                case "mpv_output" -> new OptionApplyTask(this, 12);
                case "mpv_render" -> {
                    // Without Vulkan the row is disabled, unless the stored backend is already 1.
                    // In that case it stays enabled.
                    if (!MPVLib.isVulkanRendererAvailable(App.instance) && Prefs.getInt("mpv_render", 0) != 1) yield null;
                    yield new OptionApplyTask(this, 13);
                }
                case "mpv_sync" -> new OptionApplyTask(this, 20);
                case "ijk_picture_queue" -> new OptionTask(this, 0);
                case "adaptive_downgrade" -> new OptionApplyTask(this, 17);
                case "ijk_packet_buffering" -> new OptionApplyTask(this, 27);
                case "exo_prioritize_time" -> new OptionTask(this, 11);
                case "mpv_frame_drop" -> new OptionApplyTask(this, 21);
                case "mpv_frame_rate" -> new OptionApplyTask(this, 15);
                case "ijk_buffer" -> new OptionApplyTask(this, 26);
                case "audio_passthrough" -> new OptionApplyTask(this, 8);
                case "track_limit" -> new OptionApplyTask(this, 6);
                case "preload_size" -> new OptionTask(this, 20);
                case "preload_time" -> new OptionTask(this, 21);
                case "mpv_verbose_log" -> new OptionApplyTask(this, 24);
                case "mpv_interpolation" -> new OptionApplyTask(this, 22);
                case "ijk_soft_tune" -> new OptionTask(this, 4);
                case "exo_frame_rate" -> new OptionTask(this, 7);
                case "play_cache" -> new OptionTask(this, 15);
                case "exo_start_buffer" -> new OptionTask(this, 8);
                case "ijk_accurate_seek" -> new OptionTask(this, 2);
                // Any key without a case, such as profile, gets no handler, so its button is
                // disabled.
                default -> null;
            };
            MaterialButton button = new MaterialButton(requireContext());
            button.setAllCaps(false);
            button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            button.setSingleLine(false);
            button.setMinHeight(dp(46));
            // Title and summary share one multi-line button label separated by four spaces, for
            // example 渲染方式    SurfaceView.
            button.setText(title + "    " + summary);
            button.setTextSize(14);
            button.setTextColor(ColorStateList.valueOf(PlayerUtils.getThemeColor(R.color.et_text_dark, R.color.et_text_light)));
            button.setBackgroundTintList(ColorStateList.valueOf(PlayerUtils.getThemeColor(R.color.et_surface_dark, R.color.et_surface_light)));
            button.setCornerRadius(dp(6));
            button.setStrokeColor(ColorStateList.valueOf(PlayerUtils.getThemeColor(R.color.et_line_dark, R.color.et_line_light)));
            button.setStrokeWidth(dp(1));
            button.setFocusable(true);
                button.setFocusableInTouchMode(true);
            button.setEnabled(action != null);
            // The focus listener is installed even when action is null, so it receives the null
            // action for disabled rows.
            button.setOnFocusChangeListener(new ItemFocusListener(this, button, action));
            // A click listener is attached only when there is an action.
            if (action != null) {
                button.setOnClickListener(v -> {
                    action.run();
                });
            }
            // Each row is 48dp tall with a 7dp gap below it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
            params.bottomMargin = dp(7);
            listContainer.addView(button, params);
        }
    }

    /**
     * Writes the inverse of the current boolean, then refreshes the dialog. It does not call
     * PerformanceSetting.apply.
     */
    public final void toggleValue(BooleanSupplier supplier, Consumer<Boolean> consumer) {
        consumer.accept(!supplier.getAsBoolean());
        refresh();
    }

    /**
     * Like toggleValue, but PerformanceSetting.apply runs between the write and the refresh, so
     * the list is rebuilt only after apply returns.
     */
    public final void selectPlayerAppliedValue(BooleanSupplier supplier, Consumer<Boolean> consumer) {
        consumer.accept(!supplier.getAsBoolean());
        PerformanceSetting.apply();
        refresh();
    }

    /**
     * Whole seconds print without a decimal: 3000 shows 3秒 and 1500 shows 1.5秒. Locale.US keeps a
     * dot as the decimal mark whatever the device locale is.
     */
    public static String formatSeconds(int milliseconds) {
        return milliseconds % 1000 == 0 ? (milliseconds / 1000) + "秒" : String.format(Locale.US, "%.1f秒", milliseconds / 1000f);
    }

    /**
     * Maps true to 开 and false to 关 for every on/off summary.
     */
    public static String onOff(boolean value) {
        return value ? "开" : "关";
    }
}
