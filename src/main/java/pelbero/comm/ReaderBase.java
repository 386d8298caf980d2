/*
 * Abstract base whose startSelectRead always returns false, leaving the other members to
 * subclasses.
 */
package pelbero.comm;

import com.honeywell.rfidservice.rfid.ProgressListener;


public abstract class ReaderBase implements Reader2 {

    @Override
    public boolean startSelectRead(String selection, ProgressListener filter, boolean enable) {
        return false;
    }
}
