/*
 * Base for readers that forward Device calls to one target. The target is a static field shared by
 * every instance and subclass. The constructor fills it from DeviceFactory, and setDelegate
 * replaces it, with the last write applying to all instances.
 */
package pelbero.reader;

import app.callback.ConnectionState2;
import app.callback.Device;
import app.callback.ReadFilter;
import pelbero.rfid3.DeviceFactory;

public abstract class  DeviceDelegate implements Device  {

    public interface DelegateMarker{}

    private static Device delegate;


    protected DeviceDelegate(){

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
    public void setTriggerListener(ReadFilter readFilter) {
         delegate.setTriggerListener(readFilter);

    }


    @Override
    public ConnectionState2 getConnectionState() {
        return delegate.getConnectionState();
    }

    /**
     * synchronized locks only this instance while the target is shared, so two instances of
     * different subclasses can still call setPowered or sendData at once.
     */
    @Override
    public synchronized boolean setPowered(boolean power) {
        return delegate.setPowered(power);

    }

    @Override
    public void reconnect(String address) {
        delegate.reconnect(address);

    }

    @Override
    public synchronized boolean sendData(byte[] data) {
        return delegate.sendData(data);
    }

    protected void setDelegate(Device delegate2) {
        delegate = delegate2;
    }
}
