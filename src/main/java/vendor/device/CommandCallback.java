package vendor.device;

/** Progress and result of a USB reader firmware update. */
public interface CommandCallback {
    enum UpdateError {
        NOT_USB_DEVICE,
        INVALID_FILE,
        UNSIGNED_FILE,
        IO_ERR
    }

    void onProgressChanged(int percent);

    void onUpdateFailed(UpdateError error);

    void onUpdateSucceed();
}
