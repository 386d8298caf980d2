/*
 * Stand-in for the Honeywell AIDC barcode SDK (com.honeywell.aidc, a vendor device SDK no registry
 * serves): only the members the project calls.
 */
package com.honeywell.aidc;

import java.nio.charset.Charset;

/** A decoded barcode: its text, code identifier and the charset the text was decoded with. */
public class BarcodeReadEvent {
    private final String barcodeData;
    private final String codeId;
    private final Charset charset;

    BarcodeReadEvent(String barcodeData, String codeId, Charset charset) {
        this.barcodeData = barcodeData;
        this.codeId = codeId;
        this.charset = charset;
    }

    public String getBarcodeData() {
        return barcodeData;
    }

    public String getCodeId() {
        return codeId;
    }

    public Charset getCharset() {
        return charset;
    }
}
