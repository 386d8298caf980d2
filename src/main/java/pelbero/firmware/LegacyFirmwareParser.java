/*
 * Recognises a legacy firmware image in a MarkableStream and records where its payload lies as one
 * FirmwareNode in the shared FirmwareImage. parse looks at the first 20 bytes to choose between a
 * plain serial image and a hash-prefixed FOTA image, then rewinds. For the FOTA image it checks
 * the hex hash prefix against the data that follows; for the serial image it takes the whole
 * stream as payload. It returns false without adding a node when the image is too short or fails
 * the hash check.
 */
package pelbero.firmware;

import com.honeywell.rfidservice.utils.ByteUtils;

import java.io.IOException;

import pelbero.verify.Stage;

class LegacyFirmwareParser {

    private final FirmwareImage results;

    private final MarkableStream stream;

    public LegacyFirmwareParser(MarkableStream markableStream, FirmwareImage parseResult) {
        this.stream = markableStream;
        this.results = parseResult;
    }

    public boolean parse() throws IOException {
        FirmwareType firmwareType;
        // Marking before the header read lets both branches rewind and measure from byte 0.
        this.stream.mark(0);
        byte[] header = new byte[20];
        // A stream shorter than 20 bytes is rewound, so it is left at its start.
        if (20 != this.stream.read(header)) {
            this.stream.reset();
            return false;
        }
        String fileType = new String(header);
        // Only this exact 20-byte tag selects the serial type; any other header is handled as a
        // hash-prefixed FOTA image.
        if ("silion_slr_module_fw".equals(fileType)) {
            firmwareType = FirmwareType.FIRMWARE_SILION_SERIAL;
        } else {
            firmwareType = FirmwareType.FIRMWARE_SILION_IH25_FOTA;
        }
        this.stream.reset();
        switch (firmwareType) {
            case FIRMWARE_SILION_IH25_FOTA:
                Stage stage = SignerFactory.createSigner(Stage.Algorithm.HON_SHA1);
                if (stage == null) {
                    return false;
                }
                // The image starts with the hex text of its own hash
                int fwHashLen = stage.getSize() << 1;
                // The prefix holds two hex characters per digest byte, so a stage size of 20 gives
                // a 40-byte prefix.
                byte[] buffer = new byte[1024];
                byte[] hashStr = new byte[fwHashLen];
                // This is read right after the reset, so it counts the prefix plus the payload.
                int fwsize = this.stream.available();
                if (fwHashLen != this.stream.read(hashStr)) {
                    return false;
                }
                int dataLen = fwsize - fwHashLen;
                int remainder = dataLen;
                int bytesRead;
                for (; remainder > 0; remainder -= bytesRead) {
                    bytesRead = this.stream.read(buffer, 0, 1024);
                    if (bytesRead <= 0) {
                        break;
                    }
                    if (!stage.update(buffer, 0, bytesRead)) {
                        return false;
                    }
                }
                // A leftover count means the stream ended before dataLen bytes were hashed.
                if (remainder > 0) {
                    return false;
                }
                String actualHash = ByteUtils.bytes2HexStr(stage.finish());
                // The compare ignores case because the stored hex text may use either letter case.
                if (!new String(hashStr).equalsIgnoreCase(actualHash)) {
                    return false;
                }
                FirmwareNode node = new FirmwareNode();
                node.type = firmwareType;
                // The node skips the hash prefix and covers only the hashed payload.
                node.range = new DataRange(fwHashLen, dataLen);
                this.results.nodes.add(node);
                break;
            case FIRMWARE_SILION_SERIAL:
                FirmwareNode node2 = new FirmwareNode();
                node2.type = firmwareType;
                // The serial image has no prefix, so its range starts at 0 and spans everything
                // available after the reset.
                node2.range = new DataRange(0, this.stream.available());
                this.results.nodes.add(node2);
                break;
            default:
                return false;
        }
        return true;
    }
}
