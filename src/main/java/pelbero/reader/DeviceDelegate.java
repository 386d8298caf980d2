package pelbero.reader;

import app.api.ConnectionState2;
import app.api.Device;
import app.api.ReadFilter;
import pelbero.rfid3.DeviceFactory;

/**
 * This forwards each Device call to one device that is shared by all subclasses.
 */
public abstract class  DeviceDelegate implements Device  {

    public interface DelegateMarker{}

    /**
     * The field is static, so every construction or setDelegate call replaces the target for all
     * instances.
     */
    private static Device delegate;


    protected DeviceDelegate(){

        // This runs before the subclass constructor, which may then swap the target through
        // setDelegate.
        delegate = DeviceFactory.getInstance();
    }

    @Override
    public boolean free()
    {
        return delegate.free();
    }

    @Override
    public void disconnect()
    {
        delegate.disconnect();
    }

    @Override
    public void setListener(ReadFilter readFilter) {
         delegate.setListener(readFilter);

    }


    @Override
    public ConnectionState2 getInfo() {
        return delegate.getInfo();
    }

    @Override
    public synchronized boolean setPowered(boolean power) {
        return delegate.setPowered(power);

    }

    @Override
    public void setTag(String tagName) {
        delegate.setTag(tagName);

    }

    @Override
    public synchronized boolean sendBytes(byte[] data) {
        return delegate.sendBytes(data);
    }

    protected void setDelegate(Device delegate2) {
        delegate = delegate2;
    }
}
