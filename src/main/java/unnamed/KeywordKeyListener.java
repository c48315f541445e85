/*
 * Starts the fragment's subtitle search when Enter, numpad Enter or the D-pad centre is released;
 * other keys pass through unhandled.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

/** Kind 4: Enter or the D-pad's centre in the subtitle search's keyword field searches. */
public final class KeywordKeyListener implements View.OnKeyListener {
    public final SubtitleSearchFragment fragment;
    public final int kind;

    public KeywordKeyListener(SubtitleSearchFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER) return false;
        // Press and release are both consumed, but only the release searches, so one tap runs one
        // search and the press reaches no other handler.
        if (KeyUtil.isActionUp(event)) fragment.startSearch();
        return true;
    }
}
