/*
 * Gives a View property with start and end values read from each view.
 */
package unnamed;

import android.util.Property;
import android.view.View;

public interface ViewPropertyAccessor {

    Property getProperty();

    float getStartValue(View view);

    float getEndValue(View view);
}
