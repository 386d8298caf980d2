package rfid.trigger;

/** Trigger and inventory events of a reader; override the ones of interest. */
public abstract class TriggerEventListener {
    public void onTriggerUp() {
    }

    public void onTriggerDown() {
    }

    public void onModeSwitch(int mode) {
    }

    public void onInventoryBegin() {
    }

    public void onInventoryStop() {
    }

    public void onStatusChanged(boolean connected) {
    }
}
