/*
 * Reacts to layout changes of a view on behalf of one of six kinds of target, chosen by the action
 * code passed to the constructor. Most branches compare the new and old bounds and act only when
 * width or height changed. Follow-up work is handed to View.post, so it runs after the current
 * layout pass rather than inside this callback. The last branch decides whether a chip bar fits
 * its container and records that decision in the layout's collapsed flag.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int action;
    public final Object target;

    public LayoutChangeListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int i = this.action;
        Object obj = this.target;
        switch (i) {
            case 0: {
                HistoryView historyView = (HistoryView) obj;
                // Only a real size change triggers the posted refresh; a move with the same width
                // and height is ignored.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    v.post(new PostedAction(historyView, 12));
                }
                return;
            }
            case 1: {
                CarouselLayoutManager manager = (CarouselLayoutManager) obj;
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    v.post(new PostedAction(manager, 15));
                }
                return;
            }
            case 2: {
                DrawableHost host = (DrawableHost) obj;
                // The drawable is sized to the view's new width and height, anchored at the view's
                // own origin.
                host.drawable.setBounds(0, 0, right - left, bottom - top);
                return;
            }
            case 3: {
                WebHolder holder = (WebHolder) obj;
                holder.updateLayout();
                return;
            }
            case 4: {
                PopupAnchorView webview = (PopupAnchorView) obj;
                int marginPx = webview.popupMargin;
                PopupWindow window = webview.popup;
                boolean z3 = false;
                if ((right - left != oldRight - oldLeft) || bottom - top != oldBottom - oldTop) {
                    z3 = true;
                }
                if (z3 && window.isShowing()) {
                    webview.updatePopup();
                    // Places the popup relative to the anchor view: x lines its right edge up with
                    // the host's right edge minus the margin, y puts it fully above the anchor by
                    // its height plus the margin; -1 for width and height keeps the popup's
                    // current size.
                    window.update(v, webview.getWidth() - window.getWidth() - marginPx, -window.getHeight() - marginPx, -1, -1);
                    return;
                }
                return;
            }
            default: {
                ChipBarLayout layout = (ChipBarLayout) obj;
                View contentView = layout.container;
                // Space inside the container's padding; e.g. a 640-wide container with 20 padding
                // on each side leaves 600.
                int availableWidth = (contentView.getWidth() - contentView.getPaddingLeft()) - contentView.getPaddingRight();
                int availableHeight = (contentView.getHeight() - contentView.getPaddingBottom()) - contentView.getPaddingTop();
                View view = layout.firstView;
                // First view's width including margins, minus its horizontal padding; a null view
                // counts as zero.
                int firstWidth = ChipBarLayout.getOuterWidth(view) - (view != null ? view.getPaddingLeft() + view.getPaddingRight() : 0);
                // Height including vertical margins, minus vertical padding.
                int firstOuterHeight;
                if (view == null) {
                    firstOuterHeight = 0;
                } else {
                    firstOuterHeight = view.getHeight();
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                        firstOuterHeight += margins.topMargin + margins.bottomMargin;
                    }
                }
                int firstHeight = firstOuterHeight - (view != null ? view.getPaddingTop() + view.getPaddingBottom() : 0);
                int startWidth = ChipBarLayout.getOuterWidth(layout.startView);
                // The bar needs room for whichever is wider: the first view alone, or the start
                // and end views side by side.
                int requiredWidth = Math.max(firstWidth, ChipBarLayout.getOuterWidth(layout.endView) + startWidth);
                View view2 = layout.secondView;
                int secondHeight;
                if (view2 == null) {
                    secondHeight = 0;
                } else {
                    secondHeight = view2.getHeight();
                    ViewGroup.LayoutParams params = view2.getLayoutParams();
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                        secondHeight += margins.topMargin + margins.bottomMargin;
                    }
                }
                boolean shouldHideChips = true;
                // Chips stay shown only when both tests pass strictly; e.g. width 600 over
                // required 500 and height 300 over 100 + 2 * 80 = 260 keeps them, while height 260
                // would hide them.
                if (availableWidth > requiredWidth && availableHeight > firstHeight + (2 * secondHeight)) {
                    shouldHideChips = false;
                }
                boolean layoutStateChanged = layout.collapsed != shouldHideChips;
                layout.collapsed = shouldHideChips;
                // ChipBarUpdate action 1 is posted only on a transition between shown and hidden,
                // not on every layout.
                if (layoutStateChanged) {
                    v.post(new ChipBarUpdate(layout, 1));
                }
                boolean widthChanged = right - left != oldRight - oldLeft;
                // Action 2 is posted only while the chips are shown and the width actually
                // changed.
                if (layout.collapsed || !widthChanged) {
                    return;
                }
                v.post(new ChipBarUpdate(layout, 2));
                return;
            }
        }
    }
}
