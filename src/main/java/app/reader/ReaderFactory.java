package app.reader;

import device.info.DeviceInfo;
import app.v1.ModuleV1Factory;
import pelbero.barcode.Barcode2DFactory;

/**
 * Module object factory.
 *
 */
public class ReaderFactory {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static ReaderFactory instance = new ReaderFactory();

    private ReaderFactory() {
    }

    /**
     * Gets a factory instance.
     *
     * @return factory instance
     */
    public static ReaderFactory getInstance() {
        return instance;
    }

    /**
     * Gets a usable Module object.
     *
     * @return Reader instance, or null for an unsupported device type
     */
    public ReaderBase getReader() {
        // Type 2 maps to the V2 module and type 1 to V1; any other type returns null, so callers
        // must check for null.
        if (DeviceInfo.getInstance().getType() == 2) {
            return Barcode2DFactory.getInstance().getDecoder();
        } else if (DeviceInfo.getInstance().getType() == 1) {
            return ModuleV1Factory.getInstance().getReader();
        }
        return null;
    }
}
