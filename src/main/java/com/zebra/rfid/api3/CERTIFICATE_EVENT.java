/*
 * Carries a certificate event's status text; it is null until setStatus runs and nothing checks
 * its content.
 */
package com.zebra.rfid.api3;

/**
 * Certificate event with its status.
 */
public class CERTIFICATE_EVENT {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
