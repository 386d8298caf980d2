/*
 * Static hook for a batch of tag reads; a null listener or array causes no error.
 */
package app.rfid.tagread;

import com.honeywell.rfidservice.rfid.OnTagReadListener;
import com.honeywell.rfidservice.rfid.TagReadData;

public abstract class TagReadDispatcher {
    // No-op.
    public static void onTagsRead(OnTagReadListener listener, TagReadData[] tagReadDataArray) {
    }
}
