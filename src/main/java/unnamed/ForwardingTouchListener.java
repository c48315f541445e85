/*
 * Lets a drag that starts on a host view carry on into a popup's list. A DOWN posts two delayed
 * runnables. A MOVE that leaves the view's bounds plus touch slop cancels them, stops the parent
 * from intercepting and calls showPopup. Once that succeeds, the host gets a synthetic CANCEL and
 * each later event goes to the popup's list view in the list's own coordinates. This lasts until
 * the list declines an event or the gesture ends. The forwarding flag and pointer id persist
 * between events and are reset on detach.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class ForwardingTouchListener
  implements View.OnTouchListener, View.OnAttachStateChangeListener
{
  public ForwardingRunnable longPressRunnable;
  public ForwardingRunnable tapRunnable;
  public boolean forwarding;
  public int activePointerId;
  /**
   * This array is reused for both screen-location lookups, so no array is allocated per event.
   */
  public final int[] locationBuffer = new int[2];
  public final View view;
  public final float touchSlop;
  public final int tapTimeout;
  public final int longPressTimeout;
  
  public ForwardingTouchListener(View view)
  {
    this.view = view;
    view.setLongClickable(true);
    view.addOnAttachStateChangeListener(this);
    touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    int i = ViewConfiguration.getTapTimeout();
    tapTimeout = i;
    // This is the midpoint of the tap and long-press timeouts; for example, 100 ms and 500 ms give
    // 300 ms.
    longPressTimeout = ((ViewConfiguration.getLongPressTimeout() + i) / 2);
  }
  
  /**
   * Both runnables are created lazily on the first DOWN, which is why each needs a null check.
   */
  public final void cancelPendingRunnables()
  {
    if (tapRunnable != null) {
      view.removeCallbacks(tapRunnable);
    }
    if (longPressRunnable != null) {
      view.removeCallbacks(longPressRunnable);
    }
  }
  
  /**
   * Returning true ends forwarding; an override that returns false keeps onTouch forwarding.
   */
  public boolean dismissPopup()
  {
    ShowablePopup popup = getPopup();
    if ((popup != null) && (popup.isShowing())) {
      popup.dismiss();
    }
    return true;
  }
  
  public abstract ShowablePopup getPopup();
  
  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    boolean wasForwarding = this.forwarding;
    View host = this.view;
    boolean nowForwarding;
    forward:
    {
      if (wasForwarding)
      {
        // Already forwarding: pass the event on to the popup's list, translated into its coordinates.
        ShowablePopup popup = getPopup();
        if ((popup != null) && (popup.isShowing()))
        {
          ForwardingListView listView = popup.getListView();
          if ((listView != null) && (listView.isShown()))
          {
            // A history-free copy is offset and then recycled, so the original event is left
            // untouched.
            MotionEvent forwardedEvent = MotionEvent.obtainNoHistory(event);
            int[] location = this.locationBuffer;
            // Adding the host's screen position and then subtracting the list's maps the point.
            // With the host at (100, 200), the list at (50, 400) and an event at (10, 10), the
            // result is (60, -190).
            host.getLocationOnScreen(location);
            forwardedEvent.offsetLocation(location[0], location[1]);
            listView.getLocationOnScreen(location);
            forwardedEvent.offsetLocation(-location[0], -location[1]);
            boolean handled = listView.onForwardedEvent(forwardedEvent, activePointerId);
            forwardedEvent.recycle();
            int actionMasked = event.getActionMasked();
            if (handled && (actionMasked != MotionEvent.ACTION_UP) && (actionMasked != MotionEvent.ACTION_CANCEL))
            {
              nowForwarding = true;
              break forward;
            }
          }
        }
        // This is reached when the popup or list is gone, when the list declined the event, or
        // when the gesture ended.
        if (dismissPopup()) {
          nowForwarding = false;
        } else {
          nowForwarding = true;
        }
      }
      else
      {
        start:
        {
          if (host.isEnabled())
          {
            int actionMasked = event.getActionMasked();
            if (actionMasked != MotionEvent.ACTION_DOWN)
            {
              if (actionMasked != MotionEvent.ACTION_UP)
              {
                if (actionMasked == MotionEvent.ACTION_MOVE)
                {
                  // A negative index means the tracked pointer is absent, for example while the id
                  // is still -1 after detach, so the move is ignored.
                  int pointerIndex = event.findPointerIndex(activePointerId);
                  if (pointerIndex >= 0)
                  {
                    float x = event.getX(pointerIndex);
                    float y = event.getY(pointerIndex);
                    float slop = touchSlop;
                    float negativeSlop = -slop;
                    // Start forwarding once the pointer leaves the view (plus touch slop).
                    if (!(x >= negativeSlop) || !(y >= negativeSlop) || !(x < host.getRight() - host.getLeft() + slop)
                        || !(y < host.getBottom() - host.getTop() + slop))
                    {
                      cancelPendingRunnables();
                      // This keeps an ancestor from taking over the drag while the popup opens.
                      host.getParent().requestDisallowInterceptTouchEvent(true);
                      if (showPopup())
                      {
                        nowForwarding = true;
                        break start;
                      }
                    }
                  }
                }
                else if (actionMasked == MotionEvent.ACTION_CANCEL)
                {
                  cancelPendingRunnables();
                }
              }
              else
              {
                cancelPendingRunnables();
              }
            }
            else
            {
              // The pointer id is remembered so that later MOVE events follow this pointer.
              activePointerId = event.getPointerId(0);
              if (longPressRunnable == null) {
                longPressRunnable = new ForwardingRunnable(this, 0);
              }
              // The mode-0 runnable fires after tapTimeout, and the mode-1 runnable fires after
              // the averaged longPressTimeout.
              host.postDelayed(longPressRunnable, tapTimeout);
              if (tapRunnable == null) {
                tapRunnable = new ForwardingRunnable(this, 1);
              }
              host.postDelayed(tapRunnable, longPressTimeout);
            }
          }
          nowForwarding = false;
        }
        if (nowForwarding)
        {
          // Cancel the touch sequence on the source view.
          long now = SystemClock.uptimeMillis();
          // The host first sees the gesture cancelled, so its own handling of this gesture ends.
          MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
          host.onTouchEvent(cancelEvent);
          cancelEvent.recycle();
        }
      }
    }
    this.forwarding = nowForwarding;
    // The event that ends forwarding still reports as consumed, because wasForwarding was true.
    return nowForwarding || wasForwarding;
  }
  
  @Override
  public final void onViewAttachedToWindow(View attachedView) {}
  
  @Override
  public final void onViewDetachedFromWindow(View attachedView)
  {
    // Resetting here means a reattached view starts without forwarding and without a stale pointer
    // id.
    forwarding = false;
    activePointerId = -1;
    if (longPressRunnable != null) {
      view.removeCallbacks(longPressRunnable);
    }
  }
  
  public abstract boolean showPopup();
}
