/*
 * A touch listener that schedules the owning host's dismiss runnable when a press lands inside its
 * showing popup, and cancels it on release. It reads the host's runnable, handler and popup afresh
 * on every event.
 */
package unnamed;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public final class PopupTouchListener implements View.OnTouchListener {
    
    public final PopupHost owner;
    
    public PopupTouchListener(PopupHost host) {
        owner = host;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        PopupHost host = owner;
        Runnable runnable = host.dismissRunnable;
        Handler handler = host.handler;
        PopupWindow popupWindow = host.popupWindow;
        
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        
        // The touch coordinates are relative to the touched view and truncated to int. They must
        // fall in the half-open ranges [0, width) and [0, height) of the popup's size.
        if (action == MotionEvent.ACTION_DOWN
                && popupWindow != null
                && popupWindow.isShowing()
                && x >= 0 && x < popupWindow.getWidth()
                && y >= 0 && y < popupWindow.getHeight()) {
            // The host's runnable runs 250 ms after the press unless an ACTION_UP arrives first
            // and removes it.
            handler.postDelayed(runnable, 250);
        }
        else if (action == MotionEvent.ACTION_UP) {
            handler.removeCallbacks(runnable);
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
