/*
 * Tells whether a key event is a key's release.
 */
package unnamed;

import android.view.KeyEvent;

public final class KeyUtil {

    private KeyUtil() {
    }

    public static boolean isActionUp(KeyEvent event) {
        return event.getAction() == KeyEvent.ACTION_UP;
    }
}
