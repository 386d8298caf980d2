// Stand-in for the Zebra barcode scanner SDK (com.zebra.scannercontrol, a vendor library that is
// not served): the callbacks a scanner session delivers to its delegate, as CardReader implements them.
package com.zebra.scannercontrol;

public interface IDcsSdkApiDelegate {
    void dcssdkEventScannerAppeared(DCSScannerInfo availableScanner);

    void dcssdkEventScannerDisappeared(int scannerId);

    void dcssdkEventCommunicationSessionEstablished(DCSScannerInfo activeScanner);

    void dcssdkEventCommunicationSessionTerminated(int scannerId);

    void dcssdkEventBarcode(byte[] barcodeData, int barcodeType, int scannerId);

    void dcssdkEventImage(byte[] imageData, int scannerId);

    void dcssdkEventVideo(byte[] videoFrame, int scannerId);

    void dcssdkEventBinaryData(byte[] binaryData, int scannerId);

    void dcssdkEventFirmwareUpdate(FirmwareUpdateEvent fwUpdateEventObj);

    void dcssdkEventAuxScannerAppeared(DCSScannerInfo newTopology, DCSScannerInfo previousTopology);
}
