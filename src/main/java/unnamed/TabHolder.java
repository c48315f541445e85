/*
 * Holds one tab's text, icon, custom view and position, along with its layout and tab view.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

public final class TabHolder {
    public Integer iconResId;
    public CharSequence text;
    public View customView;
    public int position;
    
    public TabLayout tabLayout;
    public w34 tabView;
    
    public final void setText(String str) {
        // The content description is set only for non-empty text with a tab view present, so empty
        // text leaves the old description in place.
        if (TextUtils.isEmpty(null) && !TextUtils.isEmpty(str) && tabView != null) {
            tabView.setContentDescription(str);
        }
        this.text = str;
        w34 view = tabView;
        if (view != null) {
            view.d();
        }
    }
}
