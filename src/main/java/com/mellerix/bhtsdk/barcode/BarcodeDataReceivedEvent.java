/*
 * Turns the service's per-barcode maps into BarcodeData objects in list order. Each keeps its
 * bytes, the denso symbology name and the charset that turns the bytes into text.
 */
package com.mellerix.bhtsdk.barcode;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The barcodes of one read, as the service reports them: each entry of the list holds
 * "raw_data" (byte[]), "symbology_denso" and "symbology_aim" (String) and "private_data_length"
 * (Integer). The text of each barcode is its raw data decoded with the charset of the claim.
 */
public class BarcodeDataReceivedEvent {
    private final List<BarcodeData> mBarcodeData = new ArrayList<>();

    BarcodeDataReceivedEvent(Charset charset, List<Map<String, Object>> rawDataList) {
        for (Map<String, Object> map : rawDataList) {
            // Only raw_data and symbology_denso are read. A value of the wrong type throws
            // ClassCastException here, while a missing key gives null.
            mBarcodeData.add(new BarcodeData(charset, (byte[]) map.get("raw_data"), (String) map.get("symbology_denso")));
        }
    }

    public List<BarcodeData> getBarcodeData() {
        // Returns the internal list itself, so changes made by the caller show in the event.
        return mBarcodeData;
    }

    public static class BarcodeData {
        private final Charset mCharset;
        private final byte[] mRawData;
        private final String mSymbologyDenso;

        BarcodeData(Charset charset, byte[] rawData, String symbologyDenso) {
            mCharset = charset;
            mRawData = rawData;
            mSymbologyDenso = symbologyDenso;
        }

        public String getData() {
            // Decodes anew on every call; null raw data throws NullPointerException here.
            return new String(mRawData, mCharset);
        }

        public byte[] getRawData() {
            // Hands out the stored array itself, not a copy.
            return mRawData;
        }

        public String getSymbologyDenso() {
            return mSymbologyDenso;
        }
    }
}
