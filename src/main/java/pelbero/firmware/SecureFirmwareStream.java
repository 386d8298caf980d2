/*
 * Reads a slice of a content URI once, in the constructor, through an AES128 stage and then serves
 * the stage's output as an in-memory ByteSource. Any failure is logged and leaves the data empty,
 * so the object still works but yields zero bytes. Reads advance readPosition, and nothing rewinds
 * it.
 */
package pelbero.firmware;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import rfid.log.Logger;
import pelbero.verify.Stage;

public class SecureFirmwareStream implements ByteSource {

    private static final String LOG_TAG = "p";

    private byte[] data = new byte[0];
    private int readPosition = 0;

    public SecureFirmwareStream(Context context, Uri uri, int offset, int length) {
        try {
            InputStream stream = context.getContentResolver().openInputStream(uri);
            try {
                if (stream != null) {
                    // skip may move fewer bytes than asked; any shortfall aborts rather than
                    // reading from the wrong offset.
                    if ((long)offset == stream.skip((long)offset)) {
                        byte[] buffer = new byte[4096];
                        // Chunks are capped at 4096: a length of 10000 reads 4096, 4096 and 1808
                        // bytes, then finishes.
                        int bytesRead = Math.min(length, buffer.length);
                        Stage signer = SignerFactory.createSigner(Stage.Algorithm.AES128);
                        if (signer != null) {
                            while (true) {
                                // Reading stops once length reaches 0, so bytes past the slice are
                                // never processed.
                                if (length > 0 && (bytesRead = stream.read(buffer, 0, bytesRead)) != -1) {
                                    if (signer.update(buffer, 0, bytesRead)) {
                                        length -= bytesRead;
                                        bytesRead = Math.min(length, buffer.length);
                                    } else {
                                        Logger.info(LOG_TAG, "Failed to process secure fw");
                                        break;
                                    }
                                } else if (length != 0) {
                                    Logger.info(LOG_TAG, "Incomplete firmware read");
                                    break;
                                } else {
                                    this.data = signer.finish();
                                    break;
                                }
                            }
                        } else {
                            Logger.info(LOG_TAG, "Cannot create signer");
                        }
                    } else {
                        Logger.info(LOG_TAG, "Failed to skip " + offset + " bytes");
                    }
                } else {
                    Logger.info(LOG_TAG, "Failed to open input stream");
                }
            } catch (Throwable e) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            Logger.info(LOG_TAG, "Failed to read firmware: " + e);
        }
    }

    @Override
    public int position() {
        // Reports the total size of the processed data, however much has already been read.
        return this.data.length;
    }

    @Override
    public int available() {
        return this.data.length - this.readPosition;
    }

    @Override
    public int readInto(byte[] buffer, int length) {
        int len = available();
        // Clamps the request to what remains and returns 0 once exhausted or for a non-positive
        // length. Data is always copied to the start of buffer.
        if (len <= length) {
            length = len;
        }
        if (length <= 0) {
            return 0;
        }
        System.arraycopy(this.data, this.readPosition, buffer, 0, length);
        this.readPosition += length;
        return length;
    }
}
