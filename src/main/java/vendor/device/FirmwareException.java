package vendor.device;

/** The connected reader's firmware does not support the requested operation. */
public class FirmwareException extends Exception {
    public FirmwareException(String message) {
        super(message);
    }
}
