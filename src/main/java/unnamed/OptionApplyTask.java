/*
 * Applies one performance-dialog option change when run, chosen by the integer mode given at
 * construction. Some modes hand the dialog an OptionId paired with an IntSetter or PerfToggle
 * through toggleValue or selectPlayerAppliedValue. The rest rewrite a Prefs value directly,
 * usually by stepping an index with modulo, then call AppUtils.notifySettingsChanged and
 * dialog.refresh so listeners and the visible rows see the new value. Prefs.put takes the value
 * first and the key second.
 */
package unnamed;

public final class OptionApplyTask implements Runnable {
    /**
     * Selects the branch of run(): values 0 to 28 each have their own case, and any other value
     * cycles perf_ijk_water.
     */
    public final int mode;
    public final PlayerPerformanceDialog target;

    public OptionApplyTask(PlayerPerformanceDialog dialog, int mode) {
        this.mode = mode;
        this.target = dialog;
    }

    @Override
    public final void run() {
        PlayerPerformanceDialog dialog = target;
        switch (mode) {
            case 0: {
                // Adding one and taking the remainder by 3 cycles 0→1→2→0. Math.max and Math.min
                // then keep the result within 0..2 even for a negative input: -2 gives -1 % 3 =
                // -1, which is raised to 0.
                Prefs.put(Math.min(Math.max((ExoSetting.getCodecAsync() + 1) % 3, 0), 2), "perf_exo_codec_queue_mode");
                AppUtils.notifySettingsChanged();
                dialog.refresh();
                break;
            }
            case 1: {
                // These cases name no preference key themselves; toggleValue receives the OptionId
                // and the IntSetter or PerfToggle to use.
                dialog.toggleValue(new OptionId(13), new IntSetter(6));
                break;
            }
            case 2: {
                dialog.toggleValue(new OptionId(7), new IntSetter(0));
                break;
            }
            case 3: {
                dialog.toggleValue(new OptionId(12), new IntSetter(5));
                break;
            }
            case 4: {
                dialog.toggleValue(new OptionId(1), new PerfToggle(24));
                break;
            }
            case 5: {
                dialog.toggleValue(new OptionId(6), new PerfToggle(29));
                break;
            }
            case 6: {
                dialog.toggleValue(new OptionId(2), new PerfToggle(25));
                break;
            }
            case 7: {
                dialog.toggleValue(new OptionId(5), new PerfToggle(28));
                break;
            }
            case 8: {
                // Modes 8 to 11 pass the same kind of id and setter pair to
                // selectPlayerAppliedValue instead of toggleValue.
                dialog.selectPlayerAppliedValue(new OptionId(0), new PerfToggle(23));
                break;
            }
            case 9: {
                dialog.selectPlayerAppliedValue(new OptionId(9), new IntSetter(2));
                break;
            }
            case 10: {
                dialog.selectPlayerAppliedValue(new OptionId(4), new PerfToggle(27));
                break;
            }
            case 11: {
                dialog.selectPlayerAppliedValue(new OptionId(10), new IntSetter(3));
                break;
            }
            case 12: {
                // The stored mode passes through PlayerUtils.clamp with bound 2 before stepping,
                // and % 3 wraps the last mode, so 2 becomes 0. Cases 14, 21 and 23 cycle their
                // keys the same way.
                Prefs.put(PlayerUtils.clamp((PlayerUtils.clamp(Prefs.getInt("perf_mpv_output_mode", 0), 2) + 1) % 3, 2), "perf_mpv_output_mode");
                AppUtils.notifySettingsChanged();
                dialog.refresh();
                break;
            }
            case 13: {
                // Any stored value other than 1, including the default 0, becomes 1, and 1 becomes
                // 0.
                Prefs.put(Prefs.getInt("mpv_render", 0) == 1 ? 0 : 1, "mpv_render");
                AppUtils.notifySettingsChanged();
                dialog.refresh();
                break;
            }
            case 14: {
                Prefs.put(PlayerUtils.clamp((PlayerUtils.clamp(Prefs.getInt("perf_mpv_hwdec", 0), 2) + 1) % 3, 2), "perf_mpv_hwdec");
                AppUtils.notifySettingsChanged();
                dialog.refresh();
                break;
            }
            case 15: {
                // With two states, % 2 alternates between 0 and 1, as case 20 does for
                // perf_mpv_sync.
                Prefs.put(PlayerUtils.clamp((PlayerUtils.clamp(Prefs.getInt("perf_mpv_frame_rate", 1), 1) + 1) % 2, 1), "perf_mpv_frame_rate");
                AppUtils.notifySettingsChanged();
                dialog.refresh();
                break;
            }
            case 16: {
                // Four levels: % 4 takes 3 back to 0.
                Prefs.put(PlayerUtils.clamp((PlayerUtils.clamp(Prefs.getInt("perf_mpv_hls_bitrate", 0), 3) + 1) % 4, 3), "perf_mpv_hls_bitrate");
                AppUtils.notifySettingsChanged();
                dialog.refresh();
                break;
            }
            case 17: {
                dialog.toggleValue(new OptionId(11), new IntSetter(4));
                break;
            }
            case 18: {
                AppUtils.prepareRebufferUpdate();
                // An unset value falls back to 2000 ms, which the chain below advances to 3000.
                int current = Prefs.getInt("perf_mpv_rebuffer_ms", 2000);
                // normalizeRebuffer is applied both before the comparison and to the chosen value.
                // The chain maps 1000→2000→3000→5000→8000→10000→15000, and sends any other value,
                // including 15000, to 1000.
                int thresholdValue = MpvSetting.normalizeRebuffer(current);
                // Cycle to the next rebuffer threshold, wrapping back to 1000 ms
                int nextThreshold = MpvSetting.normalizeRebuffer(thresholdValue != 1000 ? (thresholdValue != 2000 ? (thresholdValue != 3000 ? (thresholdValue != 5000 ? (thresholdValue != 8000 ? (thresholdValue != 10000 ? 1000 : 15000) : 10000) : 8000) : 5000) : 3000) : 2000);
                Prefs.put(nextThreshold, "perf_mpv_rebuffer_ms");
                AppUtils.notifySettingsChanged();
                dialog.refresh();
                break;
            }
            case 19: {
                // Flips between 0 and 1. This branch refreshes the dialog but does not call
                // AppUtils.notifySettingsChanged.
                Prefs.put(PlayerUtils.clamp(PlayerUtils.clamp(Prefs.getInt("perf_mpv_option_priority", 0), 1) == 0 ? 1 : 0, 1), "perf_mpv_option_priority");
                dialog.refresh();
                break;
            }
            case 20: {
                Prefs.put(PlayerUtils.clamp((PlayerUtils.clamp(Prefs.getInt("perf_mpv_sync", 0), 1) + 1) % 2, 1), "perf_mpv_sync");
                AppUtils.notifySettingsChanged();
                dialog.refresh();
                break;
            }
            case 21: {
                Prefs.put(PlayerUtils.clamp((PlayerUtils.clamp(Prefs.getInt("perf_mpv_frame_drop", 0), 2) + 1) % 3, 2), "perf_mpv_frame_drop");
                AppUtils.notifySettingsChanged();
                dialog.refresh();
                break;
            }
            case 22: {
                // An unset value reads as false, so the first press enables interpolation.
                Prefs.put(!Prefs.getBoolean("perf_mpv_interpolation", false), "perf_mpv_interpolation");
                AppUtils.notifySettingsChanged();
                dialog.refresh();
                break;
            }
            case 23: {
                Prefs.put(PlayerUtils.clamp((PlayerUtils.clamp(Prefs.getInt("perf_mpv_soft_tune", 1), 2) + 1) % 3, 2), "perf_mpv_soft_tune");
                AppUtils.notifySettingsChanged();
                dialog.refresh();
                break;
            }
            case 24: {
                Prefs.put(!Prefs.getBoolean("perf_mpv_verbose_log", false), "perf_mpv_verbose_log");
                AppUtils.notifySettingsChanged();
                dialog.refresh();
                break;
            }
            case 25: {
                // The four scenes cycle 0→1→2→3→0.
                int oldScene = PlayerUtils.clamp(Prefs.getInt("perf_ijk_scene", 0), 3);
                int newScene = PlayerUtils.clamp((oldScene + 1) % 4, 3);
                // The scene is saved before the preset writes. When the new scene is 0, no preset
                // branch matches, so the four buffering keys keep whatever the previous scene
                // stored.
                Prefs.put(newScene, "perf_ijk_scene");
                // Each scene applies its own preset of ijk buffering options
                if (newScene == 2) {
                    Prefs.put(true, "perf_ijk_packet_buffering");
                    Prefs.put(2, "perf_ijk_water");
                    Prefs.put(5, "perf_ijk_picture_queue");
                    Prefs.put(2, "perf_ijk_probe");
                } else if (newScene == 3) {
                    Prefs.put(false, "perf_ijk_packet_buffering");
                    Prefs.put(0, "perf_ijk_water");
                    Prefs.put(3, "perf_ijk_picture_queue");
                    Prefs.put(1, "perf_ijk_probe");
                } else if (newScene == 1) {
                    Prefs.put(true, "perf_ijk_packet_buffering");
                    Prefs.put(1, "perf_ijk_water");
                    Prefs.put(3, "perf_ijk_picture_queue");
                    Prefs.put(0, "perf_ijk_probe");
                }
                AppUtils.notifySettingsChanged();
                dialog.refresh();
                break;
            }
            case 26: {
                // The current buffer size drives a 4→8→15→4 MB cycle: 15 or more yields 4, 8 to 14
                // yields 15, and anything below 8 yields 8.
                int ram = PlayerUtils.getBufferSizeMb();
                int newSize = ram >= 15 ? 4 : (ram >= 8 ? 15 : 8);
                // Snaps the chosen size to one of 4, 8 or 15 before storing it.
                Prefs.put(newSize > 4 ? (newSize <= 8 ? 8 : 15) : 4, "perf_ijk_buffer_mb");
                AppUtils.notifySettingsChanged();
                dialog.refresh();
                break;
            }
            case 27: {
                // An unset value counts as enabled, so the first press turns packet buffering off.
                Prefs.put(!Prefs.getBoolean("perf_ijk_packet_buffering", true), "perf_ijk_packet_buffering");
                AppUtils.notifySettingsChanged();
                dialog.refresh();
                break;
            }
            case 28: {
                dialog.toggleValue(new OptionId(3), new PerfToggle(26));
                break;
            }
            default: {
                // The water level steps 0→1→2→0; scenes 1 to 3 in case 25 also overwrite this key.
                Prefs.put(PlayerUtils.clamp((PlayerUtils.getWaterLevel() + 1) % 3, 2), "perf_ijk_water");
                AppUtils.notifySettingsChanged();
                dialog.refresh();
                break;
            }
        }
    }
}
