package unnamed;

import android.content.Context;

import androidx.appcompat.widget.LinearLayoutCompat;

/**
 * A convenience class that extends {@link LinearLayoutCompat} and implements {@link
 * ViewProvider}.
 */
public abstract class AbstractLinearLayout extends LinearLayoutCompat implements ViewProvider {
    protected AbstractLinearLayout(Context context) {
        super(context);
    }
}
