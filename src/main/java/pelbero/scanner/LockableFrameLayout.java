/*
 * FrameLayout whose touch handling can be switched off: while touchEnabled is false, onTouchEvent
 * reports every event as consumed and FrameLayout never sees it.
 */
package pelbero.scanner;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class LockableFrameLayout extends FrameLayout {

    /**
     * Package-private, so only code in this package can lock the layout.
     */
    boolean touchEnabled = true;


    public LockableFrameLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

}
