/*
 * WebView whose touch handling can be switched off: while touchEnabled is false, onTouchEvent
 * consumes every event and the page never receives it.
 */
package pelbero.scanner;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

public class LockableWebView extends WebView {

    /**
     * Public, so any caller can lock or unlock touch input.
     */
    public boolean touchEnabled = true;

    public LockableWebView(Context context) {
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
