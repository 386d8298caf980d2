/*
 * Sends a file to a device over a USB connector on a background thread, using XMODEM-style
 * framing. It writes a header command frame, waits for the receiver's 'C', then sends 128-byte
 * blocks with sequence number, complement and checksum, retrying on NAK or timeout, and finishes
 * with EOT. Replies arrive asynchronously through onData into a one-byte slot that the sending
 * thread polls every 10 ms and clears after each use. Progress, success and failure are reported
 * through the optional callback.
 */
package pelbero.xmodem;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

import rfid.log.Logger;
import pelbero.protocol.CommandFrames;
import pelbero.protocol.DataListener;
import pelbero.protocol.UsbConnector;
import vendor.device.CommandCallback;

public class CommandSession implements DataListener {
    private final byte SOH = 0x01;
    private final byte STX = 0x02;
    private final byte EOT = 0x04;
    private final byte ACK = 0x06;
    private final byte NAK = 0x15;
    private final byte CAN = 0x18;

    /**
     * Written by the transport's callback and read and cleared by the sending thread; an unread
     * byte is overwritten by the next one.
     */
    private byte[] pendingResponse = null;

    private UsbConnector transport;

    private CommandCallback listener;

    /**
     * Registers for replies at once; release unregisters.
     */
    public CommandSession(UsbConnector transport) {
        this.transport = transport;
        this.transport.addDataListener(this);
    }

    private void notifySucceeded() {
        CommandCallback listener = this.listener;

        if (listener != null) {
            listener.onUpdateSucceed();
        }
    }

    private void notifyFailed(CommandCallback.UpdateError errorCode) {
        CommandCallback listener = this.listener;

        if (listener != null) {
            listener.onUpdateFailed(errorCode);
        }
    }

    /**
     * Returns true on 'C' and false on NAK, discarding any other byte. Every exception, including
     * the timeout, becomes an IOException. The timeout is the caller's 60-second window, not a
     * fresh one.
     */
    private boolean waitForReceiverReady(Timeout timeout) throws IOException {
        byte response;

        try {
            do {
                response = waitForResponse(timeout);

                if (response == NAK) {
                    Logger.debug("XMODEM", "------> NAK");
                    pendingResponse = null;
                    return false;
                }
                if (response != 'C') {
                    pendingResponse = null;
                }
            } while (response != 'C');

            Logger.debug("XMODEM", "------> ST_C");
            pendingResponse = null;
            return true;
        }
        catch (Exception e) {
            Logger.info("XMODEM", "------> e:" + e.getLocalizedMessage());
            throw new IOException("Timeout waiting for receiver");
        }
    }

    /**
     * Does not clear the slot, so each caller nulls pendingResponse itself or the same byte comes
     * back again.
     */
    private byte waitForResponse(Timeout timeout) throws TimeoutException {
        while (pendingResponse == null) {
            if (timeout.isExpired()) {
                throw new TimeoutException();
            }

            pause();
        }

        return pendingResponse[0];
    }

    /**
     * Returns at once; the outcome reaches the caller only through the listener. A NAK before 'C'
     * ends with IO_ERR and no data is sent.
     */
    public void sendFile(final String filePath) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                DataInputStream is = null;
                try {
                    Logger.info("XMODEM", "filePath : " + filePath);
                    Timeout timeout = new Timeout(60000L).restart();

                    sendHeader();

                    boolean userCRC16 = waitForReceiverReady(timeout);

                    Logger.info("XMODEM", "userCRC16 : " + userCRC16);

                    if (!userCRC16) {
                        notifyFailed(CommandCallback.UpdateError.IO_ERR);
                        return;
                    }

                    is = new DataInputStream(new FileInputStream(filePath));

                    Checksum crc = new ReaderFrameCodec();
                    // A 128-byte buffer means every block is framed with SOH, numbered from 1.
                    byte[] blockBuffer = new byte[128];

                    sendBlocks(is, 1, crc, blockBuffer);

                    sendEot();

                    notifySucceeded();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();

                    notifyFailed(CommandCallback.UpdateError.IO_ERR);
                } catch (IOException e) {
                    e.printStackTrace();

                    notifyFailed(CommandCallback.UpdateError.IO_ERR);
                } catch (RuntimeException | Error e) {
                    // Covers the RuntimeException from an interrupted pause: failure is reported,
                    // then the exception is rethrown.
                    notifyFailed(CommandCallback.UpdateError.IO_ERR);
                    throw e;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        new Thread(runnable).start();
    }

    private void sendByte(byte value) throws IOException {
        transport.write(new byte[] {value});
    }

    private void sendBytes(byte[] buffer) throws IOException {
        transport.write(buffer);
    }

    private void sendHeader() throws IOException {
        transport.write(CommandFrames.buildFotaDownload());
    }

    private void sendBlocks(DataInputStream is, int sequenceNo, Checksum crc, byte[] blockBuffer) throws IOException {
        int bytesRead;

        Logger.info("XMODEM", "sendDataBlock ");

        // The total comes from available() before sending. Example: 1000 bytes, 3 blocks sent
        // gives 384 / 1000 × 100 → 38.
        float totalBytes = is.available();
        float sentBytes = 0.0f;

        while ((bytesRead = is.read(blockBuffer)) != -1) {
            sendBlock(sequenceNo++, blockBuffer, bytesRead, crc);

            sentBytes += (float) bytesRead;

            int progress = (int) (sentBytes / totalBytes * 100.0f);

            CommandCallback listener = this.listener;

            if (listener != null) {
                listener.onProgressChanged(progress);
            }
        }
    }

    /**
     * Pads the unused tail with 0x1A and sends the whole buffer. It tries up to 10 times with a
     * restarted 10-second timeout: ACK returns, NAK resends, CAN aborts, other bytes are dropped,
     * and a timeout retries.
     */
    private void sendBlock(int sequenceNo, byte[] data, int bytesRead, Checksum crc) throws IOException {
        Timeout timeout = new Timeout(10000L);

        int i;
        if (bytesRead < data.length) {
            i = bytesRead;
            while (i < data.length) {
                data[i] = 0x1A;
                i++;
            }
        }

        for (int retry = 0; retry < 10; retry++) {
            timeout.restart();

            if (data.length == 1024) {
                sendByte(STX);
            } else {
                sendByte(SOH);
            }

            // The sequence number is truncated to a byte, e.g. 257 sends 0x01 then 0xFE.
            sendByte((byte) sequenceNo);
            sendByte((byte) (~sequenceNo));

            sendBytes(data);

            sendChecksum(data, crc);

            try {
                // wait for ack
                byte response;
                while (true) {
                    response = waitForResponse(timeout);

                    if (response == ACK) {
                        pendingResponse = null;
                        return ;
                    } else if (response == NAK) {
                        pendingResponse = null;
                        break;
                    } else if (response == CAN) {
                        pendingResponse = null;
                        throw new IOException("Transmission terminated");
                    } else {
                        pendingResponse = null;
                    }
                }
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
        }
        throw new IOException("Too many errors caught, abandoning transfer");
    }

    /**
     * Big-endian: a 2-byte size with checksum 0x1234 sends 0x12, 0x34.
     */
    private void sendChecksum(byte[] data, Checksum crc) throws IOException {
        byte[] checksumBytes = new byte[crc.getSize()];

        long checksum = crc.checksum(data);

        for (int i = 0; i < crc.getSize(); i++) {
            checksumBytes[crc.getSize() - i  - 1] = (byte) ((checksum >> (8 * i)) & 0xFF);
        }

        sendBytes(checksumBytes);
    }

    /**
     * On interrupt it sends CAN, then throws, which ends the transfer in sendFile.
     */
    private void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            RuntimeException runtimeException = new RuntimeException("Transmission was interrupted", e);

            try {
                sendCancel();
            } catch (IOException ioe) {
                // ignore
                ioe.printStackTrace();
            }
            throw runtimeException;
        }
    }

    /**
     * Cancel the transmission
     * @throws IOException
     */
    protected void sendCancel() throws IOException {
        sendByte(CAN);
    }

    /**
     * Tells the receiver that the transmission has finished
     * @throws IOException
     */
    protected void sendEot() throws IOException {
        Logger.debug("XMODEM", "sendEOT ");
        // Each EOT attempt restarts this one-second timeout; non-ACK, non-CAN replies just lead to
        // another EOT.
        Timeout timeout = new Timeout(1000L);

        // 10 times try EOT
        for (int i = 0; i < 10; i++) {
            sendByte(EOT);

            try {
                byte response = waitForResponse(timeout.restart());
                pendingResponse = null;

                if (response == ACK) {
                    return ;
                }
                else if (response == CAN) {
                    throw new IOException("Transmission terminated");
                }

                // ignore another responses
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
        }
        throw new IOException("End of transmission was not acknowledged");
    }

    /**
     * Keeps only the first byte of each delivery and ignores length.
     */
    @Override
    public void onData(byte[] buffer, int length) {
        pendingResponse = new byte[1];
        System.arraycopy(buffer, 0, pendingResponse, 0, 1);
    }

    public void setListener(CommandCallback listener) {
        this.listener = listener;
    }

    public void release() {
        transport.removeDataListener(this);
    }
}
