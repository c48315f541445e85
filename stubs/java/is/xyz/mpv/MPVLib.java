/*
 * Stand-in for libmpv's Android binding (is.xyz.mpv.MPVLib), a native library that this machine
 * does not have. It answers the one question the app asks of it: Vulkan rendering is not
 * available, as without the native library no mpv renderer is.
 */
package is.xyz.mpv;

import android.content.Context;

public final class MPVLib {

    private MPVLib() {
    }

    public static boolean isVulkanRendererAvailable(Context context) {
        return false;
    }
}
