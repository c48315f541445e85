package unnamed;

import android.view.View;
import android.view.ViewGroup;

/** Finds a view by id below a root, skipping the root itself. */
public final class ViewLookup {

    private ViewLookup() {
    }

    public static View findChildViewById(int id, View root) {
        if (!(root instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) return view;
        }
        return null;
    }

    /** The view, or a failure that names the missing id. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T requireChildViewById(int id, View root) {
        View view = findChildViewById(id, root);
        if (view == null) Assertions.fail("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        return (T) view;
    }
}
