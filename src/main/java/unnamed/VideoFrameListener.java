/*
 * Receives a presentation time, release time and two format objects for each frame.
 */
package unnamed;

import android.media.MediaFormat;

public interface VideoFrameListener {
    void onFrame(long presentationTime, long releaseTime, MediaFormat2 format, MediaFormat mediaFormat);
}
