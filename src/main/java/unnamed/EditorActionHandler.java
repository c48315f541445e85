package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

/** Kind 8: the subtitle search's keyword field searches on the keyboard's action key. */
public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final SubtitleSearchFragment fragment;
    public final int kind;

    public EditorActionHandler(SubtitleSearchFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        fragment.startSearch();
        return true;
    }
}
