/*
 * Parses a tree-structured firmware container whose integrity checks are chained from the leaves
 * up to the image. parse() first checks a whole-file signature for version 3.3 and later, then
 * parseImage() reads the magic, algorithm byte, version and top-level nodes through readNode,
 * which recurses into children and streams leaf data through a per-node verifier. Each node ends
 * with a digest or signature that verifyData checks and then feeds into its parent's verifier, and
 * the image's own trailer is checked last. After a successful pass, loadEntries seeks back to the
 * recorded data ranges to attach JSON properties.
 */
package pelbero.firmware;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelbero.verify.Stage;

class FirmwareParser {
    /**
     * Shared with the caller, which holds its own marks; offsets taken from getPosition() here are
     * later passed to setPosition() by readProperties.
     */
    private final MarkableStream stream;
    private final FirmwareImage image;

    public FirmwareParser(MarkableStream markableStream, FirmwareImage firmwareFormat) {
        this.stream = markableStream;
        this.image = firmwareFormat;
    }

    /**
     * Depth-first search over the top-level trees in list order; returns the first node of the
     * type, or null.
     */
    private FirmwareNode findNode(FirmwareImage image, FirmwareType firmwareType) {
        for (FirmwareNode firmwareNode : (List<FirmwareNode>) image.nodes) {
            FirmwareNode findNodeIn = findNodeIn(firmwareNode, firmwareType);
            if (findNodeIn != null) {
                return findNodeIn;
            }
        }
        return null;
    }

    /**
     * The node itself is tested before its children, so a matching container wins over a matching
     * descendant.
     */
    private FirmwareNode findNodeIn(FirmwareNode firmwareNode, FirmwareType firmwareType) {
        if (firmwareNode.type == firmwareType) {
            return firmwareNode;
        }
        for (FirmwareNode child : (List<FirmwareNode>) firmwareNode.children) {
            FirmwareNode findNodeIn = findNodeIn(child, firmwareType);
            if (findNodeIn != null) {
                return findNodeIn;
            }
        }
        return null;
    }

    /**
     * Top-level PROPERTIES nodes become image-wide properties and are removed, so image.nodes
     * afterwards holds only the other nodes; every other node goes through loadNodeProperties.
     */
    private void loadEntries(FirmwareImage image) throws IOException {
        Iterator it = image.nodes.iterator();
        while (it.hasNext()) {
            FirmwareNode firmwareNode = (FirmwareNode) it.next();
            switch (firmwareNode.type) {
                case PROPERTIES:
                    readProperties(firmwareNode, this.image.properties);
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that removing from the list directly would cause on the next step.
                    it.remove();
                    break;
                default:
                    loadNodeProperties(image, firmwareNode);
                    break;
            }
        }
    }

    /**
     * Maps a per-chipset properties node to the firmware node it describes and reads its JSON into
     * that node's map; for E710 the plain type is preferred and the _3_2 variant is the fallback.
     * Types without a mapping read nothing, but their children are still visited, so properties
     * nodes may sit anywhere under a container.
     */
    private void loadNodeProperties(FirmwareImage image, FirmwareNode properties) throws IOException {
        FirmwareNode findNode;
        switch (properties.type) {
            case PROPERTIES_E710_SOFTWARE:
                FirmwareNode softwareNode = findNode(image, FirmwareType.FIRMWARE_E710_SOFTWARE);
                findNode = softwareNode == null ? findNode(image, FirmwareType.FIRMWARE_E710_SOFTWARE_3_2) : softwareNode;
                break;
            case PROPERTIES_E710_BASEBAND:
                FirmwareNode basebandNode = findNode(image, FirmwareType.FIRMWARE_E710_BASEBAND);
                findNode = basebandNode == null ? findNode(image, FirmwareType.FIRMWARE_E710_BASEBAND_3_2) : basebandNode;
                break;
            case PROPERTIES_SILION_IH25_FOTA:
                findNode = findNode(image, FirmwareType.FIRMWARE_SILION_IH25_FOTA);
                break;
            case PROPERTIES_SILION_SERIAL:
                findNode = findNode(image, FirmwareType.FIRMWARE_SILION_SERIAL);
                break;
            default:
                findNode = null;
                break;
        }
        if (findNode != null) {
            readProperties(properties, findNode.properties);
        }
        if (properties.children.size() > 0) {
            for (FirmwareNode firmwareNode : (List<FirmwareNode>) properties.children) {
                loadNodeProperties(image, firmwareNode);
            }
        }
    }

    /**
     * Seeks to the node's data range and parses it as one JSON object, so the node must be a leaf
     * with a range. Only _u_ and _d_ keys are kept: a key _u_model is stored as model, and _d_1 is
     * stored under the HeaderTag label protocol-version. A _d_ code matching no tag, any other
     * key, and a short read add nothing.
     */
    private void readProperties(FirmwareNode firmwareNode, Map map) throws IOException {
        DataRange dataRange = firmwareNode.range;
        int length = dataRange.length;
        byte[] data = new byte[length];
        this.stream.setPosition(dataRange.offset);
        if (length == this.stream.read(data)) {
            // Decoded with the platform default charset.
            String json = new String(data);
            try {
                JSONObject jsonObject = new JSONObject(json);
                Iterator keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    if (key.startsWith("_u_")) {
                        map.put(key.substring(3), jsonObject.getString(key));
                    } else if (key.startsWith("_d_")) {
                        int code = Integer.parseInt(key.substring(3));
                        for (HeaderTag headerTag : HeaderTag.values()) {
                            if (headerTag.code == code) {
                                map.put(headerTag.label, jsonObject.getString(key));
                                break;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSON error or a non-numeric _d_ suffix stops processing at that key;
                // properties already put into the map stay.
                e.printStackTrace();
            } catch (NumberFormatException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Whole-file check for version 3.3 and later, and the stream must be at the file start. The
     * signer gets the magic, algorithm byte and version as one header, then 256 zero bytes in
     * place of the stored signature, then every remaining byte. Earlier versions pass unchecked.
     */
    private boolean verifySignature(int version) throws IOException {
        if (version >= FirmwareUtils.packVersion(3, 3)) {
            Stage stage = SignerFactory.createSigner(Stage.Algorithm.HON_RSA_WITH_SHA256_2048);
            if (stage == null) {
                return false;
            }
            // Magic plus one algorithm byte plus a four-byte version: a 7-character magic gives a
            // 12-byte header.
            byte[] header = new byte[(this.image.magic.length() + 5)];
            if (header.length != this.stream.read(header) || !stage.feed(header)) {
                return false;
            }
            byte[] signature = new byte[256];
            if (256 == this.stream.read(signature)) {
                // the signature itself is hashed as zeros
                byte[] zeros = new byte[256];
                Arrays.fill(zeros, (byte) 0);
                if (!stage.feed(zeros)) {
                    return false;
                }
                byte[] buffer = new byte[2048];
                // Stops early if update rejects a chunk; the available() test below then turns
                // that into a failure, because every byte must be covered.
                while (this.stream.available() > 0) {
                    int read = this.stream.read(buffer);
                    if (read <= 0) {
                        break;
                    } else if (!stage.update(buffer, 0, read)) {
                        break;
                    }
                }
                return this.stream.available() > 0 ? false : stage.verify(signature);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads and checks the trailer that closes a node or the image. From version 3.0 the trailer
     * has a length prefix that must lie between 0 and available(); a SAME-direction stage then
     * needs exactly getSize() bytes equal to finish(), and any other stage verifies the bytes as a
     * signature. On success the trailer bytes are fed to parent, which chains each node into the
     * check of the node above it.
     */
    private boolean verifyData(Stage stage, Stage parent) throws IOException {
        if (this.image.version >= FirmwareUtils.getBaseVersion()) {
            byte[] actual;
            long declaredLength = this.stream.readLong(true, null);
            if (declaredLength < 0 || declaredLength > this.stream.available()) {
                return false;
            }
            int length = (int) declaredLength;
            if (Stage.Direction.SAME == stage.getDirection()) {
                byte[] finish = stage.finish();
                int size = stage.getSize();
                // Example: a stage whose getSize() is 32 needs a prefix of 32 followed by the 32
                // bytes returned by finish().
                if (finish == null || size <= 0 || length != size) {
                    return false;
                }
                actual = new byte[size];
                if (size != this.stream.read(actual, 0, size) || !Arrays.equals(finish, actual)) {
                    return false;
                }
                if (parent != null) {
                    return parent.update(finish, 0, size);
                }
                return true;
            }
            byte[] signature = new byte[length];
            if (length != this.stream.read(signature, 0, length) || !stage.verify(signature)) {
                return false;
            }
            if (parent != null) {
                return parent.update(signature, 0, length);
            }
            return true;
        } else if (Stage.Direction.SAME == stage.getDirection()) {
            byte[] actual;
            // Before 3.0 there is no length prefix, the size comes from getSize(), and only
            // SAME-direction stages are accepted.
            byte[] finish = stage.finish();
            int size = stage.getSize();
            if (finish == null || size <= 0) {
                return false;
            }
            actual = new byte[size];
            if (size != this.stream.read(actual, 0, size) || !Arrays.equals(finish, actual)) {
                return false;
            }
            if (parent != null) {
                return parent.update(finish, 0, size);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads one node: a type ordinal, a one-byte algorithm ordinal, an optional extra block, then
     * either a child count with that many child nodes, or, when the count is zero or negative, a
     * data length and the raw data. Children are read with this node's verifier as their parent.
     * Returns false on an unknown type or algorithm, a short read or a failed check.
     */
    private boolean readNode(FirmwareNode firmwareNode, Stage parent) throws IOException {
        int typeCode = this.stream.readInt(true, null);
        // An ordinal outside FirmwareType, such as -1, gives null and ends the parse.
        firmwareNode.type = FirmwareUtils.typeForOrdinal(typeCode);
        if (firmwareNode.type == null) {
            return false;
        }
        Stage.Algorithm algorithm = SignerFactory.fromOrdinal(this.stream.read());
        if (algorithm == null) {
            return false;
        }
        firmwareNode.verifier = SignerFactory.createSigner(algorithm);
        if (firmwareNode.verifier == null) {
            return false;
        }
        // The type code is the first thing fed to the node's verifier.
        if (!SignerFactory.feedInt(firmwareNode.verifier, true, typeCode)) {
            return false;
        }
        if (this.image.version >= FirmwareUtils.packVersion(3, 1)) {
            // length-prefixed block that is only fed to the verifier
            int extraLength = (int) (this.stream.readLong(true, firmwareNode.verifier) & 255);
            // Only the low eight bits of the stored length are used, so a stored 261 gives a
            // 5-byte block.
            byte[] extra = new byte[extraLength];
            if (extraLength != this.stream.read(extra, 0, extraLength)) {
                return false;
            }
            firmwareNode.verifier.update(extra, 0, extraLength);
        }
        long childCount = this.stream.readLong(true, firmwareNode.verifier);
        if (childCount > 0) {
            while (childCount > 0) {
                FirmwareNode child = new FirmwareNode();
                if (!readNode(child, firmwareNode.verifier)) {
                    // A failed child ends the loop with childCount still positive, which fails
                    // this node.
                    break;
                }
                firmwareNode.children.add(child);
                childCount--;
            }
            if (childCount > 0) {
                return false;
            }
        } else {
            long dataLength = this.stream.readLong(true, firmwareNode.verifier);
            if (dataLength < 0) {
                return false;
            }
            // The data bytes are only hashed and not kept; their start position and length are
            // recorded so readProperties can seek back to them.
            int offset = this.stream.getPosition();
            byte[] buffer = new byte[2048];
            long remaining = dataLength;
            while (remaining > 0) {
                // Reads at most 2048 bytes at a time: 5000 bytes take reads of 2048, 2048 and 904.
                int read = (int) (remaining > buffer.length ? buffer.length : remaining);
                if (read != this.stream.read(buffer, 0, read) || !firmwareNode.verifier.update(buffer, 0, read)) {
                    break;
                }
                remaining -= read;
            }
            if (remaining > 0) {
                return false;
            }
            firmwareNode.range = new DataRange(offset, (int) dataLength);
        }
        return verifyData(firmwareNode.verifier, parent);
    }

    /**
     * Peeks the version without hashing: skips the algorithm byte after the magic and reads the
     * int that follows. The vendor magic has no version field, and an empty or mismatched magic
     * also gives 0, which skips the signature check.
     */
    private int readVersion() throws IOException {
        if (!this.image.magic.isEmpty()) {
            byte[] bytes = new byte[this.image.magic.length()];
            if (this.image.magic.length() == this.stream.read(bytes) && this.image.magic.equals(new String(bytes)) && 1 == this.stream.skip(1)) {
                if (!FirmwareUtils.isVendor(this.image.magic)) {
                    return this.stream.readInt(true, null);
                }
            }
        }
        return 0;
    }

    /**
     * Three passes from the same start: peek the version, check the whole-file signature, then
     * parse the structure, each ending in a reset. On success the stream is reset once more before
     * loadEntries, which seeks by recorded offsets.
     */
    public boolean parse() throws IOException {
        this.stream.mark(0);
        int readVersion = readVersion();
        this.stream.reset();
        this.stream.mark(0);
        if (readVersion >= FirmwareUtils.packVersion(3, 3) && !verifySignature(readVersion)) {
            this.stream.reset();
            return false;
        }
        this.stream.reset();
        this.stream.mark(0);
        if (parseImage()) {
            this.stream.reset();
            loadEntries(this.image);
            return true;
        }
        this.stream.reset();
        return false;
    }

    public boolean parseImage() throws IOException {
        if (!this.image.magic.isEmpty()) {
            byte[] bytes = new byte[this.image.magic.length()];
            if (this.image.magic.length() == this.stream.read(bytes) && this.image.magic.equals(new String(bytes))) {
                // The algorithm byte is read outside the stage and is not fed to it.
                Stage.Algorithm algorithm = SignerFactory.fromOrdinal(this.stream.read());
                if (algorithm != null) {
                    Stage stage = SignerFactory.createSigner(algorithm);
                    if (stage != null && stage.feed(this.image.magic.getBytes())) {
                        if (!FirmwareUtils.isVendor(this.image.magic)) {
                            // Vendor-magic images keep version 0, so they take the pre-3.1 and
                            // pre-3.0 paths in readNode and verifyData.
                            this.image.version = this.stream.readInt(true, stage);
                        }
                        // The stored signature slot is skipped and replaced by zeros in this
                        // stage, matching how verifySignature treats it.
                        if (this.image.version >= FirmwareUtils.packVersion(3, 3)) {
                            byte[] zeros = new byte[256];
                            long signatureLength = 256;
                            if (signatureLength != this.stream.skip(signatureLength)) {
                                return false;
                            }
                            Arrays.fill(zeros, (byte) 0);
                            stage.feed(zeros);
                        }
                        long nodeCount = this.stream.readLong(true, stage);
                        long index = 0;
                        while (index < nodeCount) {
                            FirmwareNode firmwareNode = new FirmwareNode();
                            if (!readNode(firmwareNode, stage)) {
                                break;
                            }
                            this.image.nodes.add(firmwareNode);
                            index++;
                        }
                        // A node count of zero or less reads no nodes and goes straight to the
                        // image trailer.
                        return index >= nodeCount && verifyData(stage, null);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Codes for _d_ property keys; codes 0 and 3 both map to the label <error-key>.
     */
    private enum HeaderTag {
        BEGIN(0, "<error-key>"),
        PROTOCOL_VERSION(1, "protocol-version"),
        PROTOCOL_VERSION_NUM(2, "protocol-version-num"),
        END(3, "<error-key>");

        private final int code;
        private final String label;

        HeaderTag(int code, String label) {
            this.code = code;
            this.label = label;
        }
    }
}
