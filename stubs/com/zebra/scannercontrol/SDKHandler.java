// Stand-in for the Zebra barcode scanner SDK (com.zebra.scannercontrol, a vendor library that is
// not served): the session handler, with the calls CardReader makes to end a scanner session.
package com.zebra.scannercontrol;

public class SDKHandler {
    private IDcsSdkApiDelegate delegate;
    private int subscribedEvents;

    /**
     * The events (a bit mask) delivered to the delegate; 0 delivers none.
     */
    public void dcssdkSubsribeForEvents(int eventMask) {
        subscribedEvents = eventMask;
    }

    public void dcssdkSetDelegate(IDcsSdkApiDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Ends the session with the scanner; a delegate subscribed to events is told.
     */
    public void dcssdkTerminateCommunicationSession(int scannerId) {
        if (delegate != null && subscribedEvents != 0)
            delegate.dcssdkEventCommunicationSessionTerminated(scannerId);
    }
}
