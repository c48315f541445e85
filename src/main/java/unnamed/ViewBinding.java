package unnamed;

import android.view.View;

/** A generated binding: typed references to the views of one layout. */
public interface ViewBinding {
    View getRoot();
}
