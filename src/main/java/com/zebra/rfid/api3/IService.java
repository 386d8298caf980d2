/*
 * Defines the service contract for reader discovery, connection, data writes, configuration,
 * firmware update and RFID power control. A field declared in an interface is implicitly public
 * static final, so m_ConnectedReaderName is a constant fixed at null.
 */
package com.zebra.rfid.api3;

import java.util.ArrayList;

interface IService {
    void ledblink();
    void SetLedBlinkEnable(boolean LedBlinkState);
    ArrayList<String> GetAvailableReaders();
    boolean Connect(String readername);
    void write(byte[] data);
    void Disconnect();
    void DeInit();
    String getServiceConfig(String configKey);
    boolean setServiceConfig(String configKey, String configValue);
    void setgeneric(API3Service.SerialDataHandler mHandler);
    void setgeneric(API3UsbService.SerialDataHandler mHandler);
    boolean doFirmwareUpdate(String name, boolean isForced );
    int getRfidPowerEnable();
    void setRfidPowerEnable(int rfidPowerEnable);
    String m_ConnectedReaderName = null;


}
