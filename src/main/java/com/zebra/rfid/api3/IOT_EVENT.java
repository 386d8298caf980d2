/*
 * Holds the text fields of one IoT endpoint event. Each getter returns exactly what its setter
 * stored and null until then. Nothing here checks, converts or relates the endpoint name, type,
 * status, cause and reason.
 */
package com.zebra.rfid.api3;

/**
 * IoT endpoint event: endpoint name and type, status, cause and reason.
 */
public class IOT_EVENT {
    private String epName;
    private String epType;
    private String status;
    private String cause;
    private String reason;

    public String getEpName() {
        return epName;
    }

    public void setEpName(String epName) {
        this.epName = epName;
    }

    public String getEpType() {
        return epType;
    }

    public void setEpType(String epType) {
        this.epType = epType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
