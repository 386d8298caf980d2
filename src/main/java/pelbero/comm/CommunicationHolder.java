/*
 * Wraps a Communication so code holding this object can reach its package-private communicator.
 */
package pelbero.comm;

public class CommunicationHolder {
    private final Communication communication;

    public CommunicationHolder(Communication communication) {
        this.communication = communication;
    }

    public com.honeywell.rfidservice.readers.communicators.Communicator getCommunicator() {
        return this.communication.getCommunicator();
    }
}
