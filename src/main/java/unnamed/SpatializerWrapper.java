/*
 * Wraps the platform Spatializer to answer whether an audio format can be spatialized and which
 * channel masks apply. The constructor either leaves all four fields null or captures the
 * spatializer, its immersive support, a handler on the calling thread's looper and a listener
 * wrapping the callback. canSpatialize and getChannelMasks both require the spatializer to be
 * present, immersive, available and enabled before consulting it. release removes the state
 * listener registered at construction.
 */
package unnamed;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.Spatializer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Objects;

public final class SpatializerWrapper {

    public final Spatializer spatializer;
    public final boolean immersive;
    public final Handler handler;
    public final SpatializerListener listener;

    /**
     * A null context, a null AudioManager or disabled equal to TRUE gives the inert state. A null
     * disabled counts as not disabled.
     */
    public SpatializerWrapper(Context context, Runnable runnable, Boolean disabled) {
        AudioManager manager = context == null ? null : SystemHelper.getAudioManager(context);
        if (manager == null || disabled != null && disabled) {
            spatializer = null;
            immersive = false;
            handler = null;
            listener = null;
        } else {
            spatializer = manager.getSpatializer();
            immersive = spatializer.getImmersiveAudioLevel() != Spatializer.SPATIALIZER_IMMERSIVE_LEVEL_NONE;
            // The wrapper must be constructed on a thread with a Looper; otherwise requireNonNull
            // throws a NullPointerException.
            handler = new Handler(Objects.requireNonNull(Looper.myLooper()));
            listener = new SpatializerListener(runnable);
            // The first argument is the Executor through which the platform delivers state
            // changes, built on the handler above.
            spatializer.addOnSpatializerStateChangedListener(new StateChangeListener(handler, 0), listener);
        }
    }

    public boolean canSpatialize(AudioSession session, MediaFormat3 format) {
        if (spatializer != null && immersive && isSpatializerAvailable() && isSpatializerEnabled()) {
            int inputChannelCount = format.channelCount;
            int channelCount = inputChannelCount;
            if (Objects.equals(format.mimeType, "audio/eac3-joc")) {
                // 16 input channels are treated as a 12-channel layout.
                if (channelCount == 16) {
                    channelCount = 12;
                }
            } else if (Objects.equals(format.mimeType, "audio/iamf")) {
                // An unset channel count is treated as 6 channels.
                if (channelCount == -1) {
                    channelCount = 6;
                }
            } else if (Objects.equals(format.mimeType, "audio/ac4")) {
                // Example: an AC-4 format with 18 or 21 channels is queried as 24 channels, and
                // any other count passes through unchanged.
                channelCount = switch (channelCount) {
                    case 18, 21 -> 24;
                    default -> channelCount;
                };
            }
            int channelMask = format.channelMask;
            // Derive the mask from the channel count when it is unset or the count was remapped.
            if (channelMask == -1 || inputChannelCount != channelCount) {
                channelMask = AudioChannels.channelMaskFor(channelCount);
            }
            // A zero mask is rejected before any AudioFormat is built.
            if (channelMask == 0) {
                return false;
            }
            // The query always uses 16-bit PCM encoding whatever the source encoding; only the
            // mask and the sample rate come from the format.
            AudioFormat.Builder builder = new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(channelMask);
            int sampleRate = format.sampleRate;
            // A value of -1 marks an unset rate, in which case the builder keeps its own default.
            if (sampleRate != -1) {
                builder.setSampleRate(sampleRate);
            }
            return spatializer.canBeSpatialized(session.toAudioAttributes(), builder.build());
        }
        return false;
    }

    public List getChannelMasks() {
        if (spatializer != null && immersive && isSpatializerAvailable() && isSpatializerEnabled()) {
            // Below API level 36, a fixed default list is returned instead of asking the
            // spatializer.
            return Build.VERSION.SDK_INT < 36 ? ChannelMasks.defaultMasks(252) : spatializer.getSpatializedChannelMasks();
        }
        return ListConstants.EMPTY;
    }

    public boolean isSpatializerAvailable() {
        return spatializer != null && spatializer.isAvailable();
    }

    public boolean isSpatializerEnabled() {
        return spatializer != null && spatializer.isEnabled();
    }

    public void release() {
        // On an inert instance this does nothing. Otherwise it unregisters the listener and drops
        // every pending message and callback on the handler.
        if (spatializer != null && listener != null && handler != null) {
            spatializer.removeOnSpatializerStateChangedListener(listener);
            handler.removeCallbacksAndMessages(null);
        }
    }
}
