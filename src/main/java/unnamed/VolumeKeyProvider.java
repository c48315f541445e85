/*
 * Connects a media session's system volume requests to the app's player. Both callbacks wrap the
 * request in a VolumeTask for the controller's player and give it to AudioChannels.postOrRun with
 * the controller's handler. The adjust path passes flag 1 and the set path passes flag 0, so the
 * task can tell a step from a target level.
 */
package unnamed;

import android.media.VolumeProvider;

public final class VolumeKeyProvider extends VolumeProvider {

    public final VolumeController controller;

    public VolumeKeyProvider(VolumeController controller, int volumeControl, int maxVolume, int currentVolume, String tag) {
        super(volumeControl, maxVolume, currentVolume, tag);
        this.controller = controller;
    }

    @Override
    public final void onAdjustVolume(int direction) {
        VolumeController controller = this.controller;
        AudioChannels.postOrRun(controller.handler, new VolumeTask(controller.player, direction, 1));
    }

    @Override
    public final void onSetVolumeTo(int volumePercent) {
        VolumeController controller = this.controller;
        AudioChannels.postOrRun(controller.handler, new VolumeTask(controller.player, volumePercent, 0));
    }
}
