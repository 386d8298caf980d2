/*
 * Holds a USB operation mode and whether an LLRP connection may override it. The no-argument
 * constructor defaults to ACTIVE_SYNC with override off, and the setters can change both values at
 * any time.
 */
package com.zebra.rfid.api3;

class USBOperationMode {

    private USB_OPERATION_MODE m_eMode;
    private boolean m_bAllowLLRPConnectionOverride;

    public boolean getAllowLLRPConnectionOverride(){
        return m_bAllowLLRPConnectionOverride;
    }
    public USB_OPERATION_MODE getMode(){
        return m_eMode;
    }
    public void setAllowLLRPConnectionOverride(boolean value){
        m_bAllowLLRPConnectionOverride = value;
    }
    public void setMode(USB_OPERATION_MODE value) {
        m_eMode = value;
    }

    public USBOperationMode(){
        m_eMode = USB_OPERATION_MODE.ACTIVE_SYNC;
        m_bAllowLLRPConnectionOverride = false;
    }
    public USBOperationMode(USB_OPERATION_MODE eMode, boolean bAllowLLRPConnectionOverride){
        m_eMode = eMode;
        m_bAllowLLRPConnectionOverride = bAllowLLRPConnectionOverride;
    }
}
