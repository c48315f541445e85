/*
 * Returns the ColorStateList of a resource id through ContextCompat, resolved against the given
 * context's theme.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

/** Colours from resources. */
public final class ResourceColors {

    private ResourceColors() {
    }

    public static ColorStateList get(int resId, Context context) {
        return ContextCompat.getColorStateList(context, resId);
    }
}
