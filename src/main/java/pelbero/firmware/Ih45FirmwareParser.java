/*
 * Handles two formats. When the image has a magic, parse() only confirms that the stream starts
 * with it and hands over to FirmwareParser. With the empty magic, readIh45 reads a raw image laid
 * out as data, then a fixed footer from getBytesH, then a 256-byte signature. It peeks the header
 * to pick USB or BLE, streams the data through the HON_IH45 and HON_IH40 signers, and accepts the
 * image if either one verifies the signature, adding a single node to the image. The BLE variant
 * also checks a hex SHA-1 prefix against its payload.
 */
package pelbero.firmware;

import com.honeywell.UpdateService.extract.NativeAPI;
import com.honeywell.rfidservice.utils.ByteUtils;

import java.io.IOException;
import java.util.Arrays;

import pelbero.verify.Stage;

class Ih45FirmwareParser extends FirmwareParser {
    /**
     * Loaded once per class; every raw image must carry these bytes just before its signature.
     */
    private static final byte[] footerMagic = NativeAPI.getBytesH();
    /**
     * Kept here because the superclass fields are private; they hold the same objects passed to
     * super.
     */
    private final MarkableStream stream;
    private final FirmwareImage image;

    public Ih45FirmwareParser(MarkableStream markableStream, FirmwareImage firmwareFormat) {
        super(markableStream, firmwareFormat);
        this.stream = markableStream;
        this.image = firmwareFormat;
    }

    /**
     * Assumes the stream is at the image start and that available() counts exactly the image,
     * because the footer and signature are located from the end.
     */
    private boolean readIh45() throws IOException {
        long available = this.stream.available();
        // The minimum accepted size is the footer length plus 255 bytes.
        if (available < footerMagic.length + 255) {
            return false;
        }
        this.stream.mark(0);
        FirmwareType firmwareType;
        // Peeks the header and resets afterwards, so the hashing below starts from the first byte.
        try {
            byte[] header = new byte[4];
            if (4 != this.stream.read(header)) {
                return false;
            }
            // A file starting with MOCF, or with MATRIXAPP at offset 32 (4 bytes read plus 28
            // skipped), is treated as USB; anything else is BLE.
            if ("MOCF".equals(new String(header))) {
                firmwareType = FirmwareType.FIRMWARE_IH45_USB;
            } else {
                long skipLength = 28;
                if (skipLength != this.stream.skip(skipLength)) {
                    return false;
                }
                byte[] appName = new byte[9];
                if (9 != this.stream.read(appName)) {
                    return false;
                }
                if ("MATRIXAPP".equals(new String(appName))) {
                    firmwareType = FirmwareType.FIRMWARE_IH45_USB;
                } else {
                    firmwareType = FirmwareType.FIRMWARE_IH45_BLE;
                }
            }
        } finally {
            this.stream.reset();
        }
        byte[] buffer = new byte[2048];
        // the image ends with the footer magic followed by a 256-byte signature
        long dataLength = ((available - 256) - ((long) footerMagic.length));
        // Example: for 10,000 available bytes and a footer of F bytes, dataLength is 9,744 - F.
        switch (firmwareType) {
            case FIRMWARE_IH45_USB: {
                Stage ih45Stage = SignerFactory.createSigner(Stage.Algorithm.HON_IH45);
                if (ih45Stage == null) {
                    return false;
                }
                Stage ih40Stage = SignerFactory.createSigner(Stage.Algorithm.HON_IH40);
                if (ih40Stage == null) {
                    return false;
                }
                FirmwareNode firmwareNode = new FirmwareNode();
                firmwareNode.type = firmwareType;
                long position = 0;
                while (position < dataLength) {
                    long remaining = dataLength - position;
                    int read = (int) (remaining > ((long) buffer.length) ? (long) buffer.length : remaining);
                    // Both signers get the same bytes, and the image is accepted if either of them
                    // verifies.
                    if (read != this.stream.read(buffer, 0, read) || !ih45Stage.update(buffer, 0, read) || !ih40Stage.update(buffer, 0, read)) {
                        break;
                    }
                    position += read;
                }
                if (position < dataLength) {
                    return false;
                }
                byte[] footer = new byte[footerMagic.length];
                if (footerMagic.length != this.stream.read(footer, 0, footerMagic.length)) {
                    return false;
                }
                if (!Arrays.equals(footerMagic, footer)) {
                    return false;
                }
                byte[] signature = new byte[256];
                if (256 != this.stream.read(signature)) {
                    return false;
                }
                // HON_IH45 is tried first, then HON_IH40; the range starts at 0 and covers only
                // the data, not the footer or signature.
                if (ih45Stage.verify(signature)) {
                    firmwareNode.range = new DataRange(0, (int) dataLength);
                    this.image.nodes.add(firmwareNode);
                    // Leaves the switch and reaches the final return true.
                    break;
                } else if (ih40Stage.verify(signature)) {
                    firmwareNode.range = new DataRange(0, (int) dataLength);
                    this.image.nodes.add(firmwareNode);
                    break;
                } else {
                    return false;
                }
            }
            case FIRMWARE_IH45_BLE: {
                Stage ih45Stage = SignerFactory.createSigner(Stage.Algorithm.HON_IH45);
                if (ih45Stage == null) {
                    return false;
                }
                Stage ih40Stage = SignerFactory.createSigner(Stage.Algorithm.HON_IH40);
                if (ih40Stage == null) {
                    return false;
                }
                Stage sha1Stage = SignerFactory.createSigner(Stage.Algorithm.HON_SHA1);
                if (sha1Stage == null) {
                    return false;
                }
                FirmwareNode firmwareNode = new FirmwareNode();
                firmwareNode.type = firmwareType;
                // the payload starts with the hex-encoded SHA-1 of the rest of the payload
                int hashLength = sha1Stage.getSize() << 1;
                // A 20-byte SHA-1 digest gives a 40-character prefix.
                byte[] hash = new byte[hashLength];
                if (hashLength != this.stream.read(hash)) {
                    return false;
                }
                // The hex prefix is covered by the IH45 and IH40 signers but is not part of the
                // SHA-1 input.
                ih45Stage.feed(hash);
                ih40Stage.feed(hash);
                // The prefix is excluded from the payload: with dataLength 9,000 and a
                // 40-character prefix, 8,960 bytes are hashed.
                long payloadLength = dataLength - hashLength;
                int position = 0;
                while (position < payloadLength) {
                    long remaining = payloadLength - position;
                    int read = (int) (remaining > ((long) buffer.length) ? (long) buffer.length : remaining);
                    if (this.stream.read(buffer, 0, read) != read) {
                        return false;
                    }
                    ih45Stage.update(buffer, 0, read);
                    ih40Stage.update(buffer, 0, read);
                    sha1Stage.update(buffer, 0, read);
                    position += read;
                }
                byte[] digest = sha1Stage.finish();
                // The comparison ignores case, so upper- and lower-case hex prefixes both match.
                if (!new String(hash).equalsIgnoreCase(ByteUtils.bytes2HexStr_v3(digest))) {
                    return false;
                }
                byte[] footer = new byte[footerMagic.length];
                if (footerMagic.length != this.stream.read(footer)) {
                    return false;
                }
                if (!Arrays.equals(footerMagic, footer)) {
                    return false;
                }
                byte[] signature = new byte[256];
                if (256 != this.stream.read(signature)) {
                    return false;
                }
                if (ih45Stage.verify(signature)) {
                    // The range starts after the hex prefix, so it points only at the payload.
                    firmwareNode.range = new DataRange(hashLength, (int) payloadLength);
                    this.image.nodes.add(firmwareNode);
                    break;
                } else if (ih40Stage.verify(signature)) {
                    firmwareNode.range = new DataRange(hashLength, (int) payloadLength);
                    this.image.nodes.add(firmwareNode);
                    break;
                } else {
                    return false;
                }
            }
            default:
                return false;
        }
        return true;
    }

    /**
     * With a magic, the stream must begin with it and FirmwareParser.parse does the work;
     * otherwise the stream is read as a raw image. The stream is reset after the magic check in
     * both outcomes.
     */
    @Override
    public boolean parse() throws IOException {
        if (this.image.magic.length() > 0) {
            this.stream.mark(0);
            byte[] bytes = new byte[this.image.magic.length()];
            if (this.image.magic.length() == this.stream.read(bytes) && this.image.magic.equals(new String(bytes))) {
                this.stream.reset();
                return super.parse();
            }
            this.stream.reset();
            return false;
        }
        return readIh45();
    }
}
