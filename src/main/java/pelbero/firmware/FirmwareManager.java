/*
 * Manages firmware sessions keyed by integer ids. openFirmwareUri opens a content stream, wraps it
 * in a FirmwareLoader and returns a new id. parseFirmware detects the format and walks every node
 * tree to collect device types. getResult, getDeviceTypes and getFirmwareTree read a session back,
 * and closeSession closes streams it opened and drops the session. A static comparison splits
 * version strings into runs of letters, digits and other characters and compares them run by run.
 * getInstance hands out one shared, reference-counted instance, which release gives back.
 */
package pelbero.firmware;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.text.StringTools;

/**
 * Firmware loading, version comparison, and device type detection facade.
 */
public class FirmwareManager {

    /**
     * Static, so ids keep increasing across instances and the first session opened gets 1.
     */
    private static int sessionCounter = 0;
    private static final Object sessionLock = new Object();
    /**
     * Maps Integer session ids to FirmwareSession. Int ids passed to get are autoboxed, so they
     * match the keys stored by put.
     */
    private final java.util.Map sessions = new java.util.HashMap();

    /**
     * Device kinds reported by getDeviceTypes; one firmware node can add more than one of them.
     */
    public enum DeviceType {
        IH25_BLUETOOTH,
        IH45_BLUETOOTH,
        IH45_USB,
        HON_RFID,
        SILION_RFID
    }

    /**
     * A session's outcome. It stays NONE until parseFirmware runs, and getResult returns
     * EXTRACTOR_NOT_FOUND for an unknown id.
     */
    public enum ExtractResult {
        NONE,
        SUCCESS,
        INVALID_FIRMWARE,
        EMPTY_FIRMWARE,
        EXTRACTOR_NOT_FOUND,
        NOT_SUPPORT
    }

    /**
     * One run of same-class characters from a version string; for example "v1.10" gives ALPHA "v",
     * NUMBER "1", OTHER "." and NUMBER "10".
     */
    private static class VersionSegment {

        enum SegmentType {
            ALPHA,
            NUMBER,
            OTHER;

            /**
             * Only ASCII letters and digits are classified; every other character, including
             * non-ASCII letters, is OTHER.
             */
            static SegmentType fromChar(char c) {
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                    return ALPHA;
                } else if (c >= '0' && c <= '9') {
                    return NUMBER;
                } else {
                    return OTHER;
                }
            }

            boolean matchesChar(char c) {
                return fromChar(c) == this;
            }
        }

        SegmentType type;
        String value;
    }

    /**
     * Holds per-session state: the stream, its loader, the latest result and the collected device
     * types. ownsStream is set only for streams opened by this class, so closeSession closes only
     * those.
     */
    private static class FirmwareSession {
        InputStream stream;
        FirmwareLoader parsed;
        ExtractResult result = ExtractResult.NONE;
        final List devices = new ArrayList();
        boolean ownsStream = false;
    }

    // Compares two version strings; in lazy mode a missing version sorts lower than a present one,
    // otherwise a missing version throws.
    private static int compareVersionsStrict(String oldVersion, String newVersion, boolean lazyCheck) {
        // In strict mode a null on either side sets this flag, which leads to the RuntimeException
        // at the end.
        boolean versionInvalid = false;
        if (lazyCheck) {
            // Lazy mode: two missing versions are equal, a missing one is lower than a present one
            if (oldVersion == null && newVersion == null) {
                return 0;
            }
            if (oldVersion == null) {
                return -1;
            }
            if (newVersion == null) {
                return 1;
            }
        } else if (oldVersion == null || newVersion == null) {
            versionInvalid = true;
        }
        if (!versionInvalid) {
            VersionSegment[] oldSeg = parseVersion(oldVersion);
            VersionSegment[] newSeg = parseVersion(newVersion);
            // compareSegments loops over the length of its second argument, so the shorter array
            // goes second and the sign is flipped. For example, "1" vs "1.2" computes
            // compareSegments("1.2", "1") = 1 and returns -1.
            if (oldSeg.length < newSeg.length) {
                return -compareSegments(newSeg, oldSeg);
            }
            return compareSegments(oldSeg, newSeg);
        }
        throw new RuntimeException("Empty version");
    }

    /**
    * Compares two version strings; unless caseSensitive is true, both are lowercased first.
    */
    public static int compareVersions(String v1, String v2, boolean lazy, boolean caseSensitive) {
        // Lowercasing makes letter runs such as "RC" and "rc" compare equal; toLowerCase() uses
        // the default locale.
        if (caseSensitive) {
            return compareVersionsStrict(v1, v2, lazy);
        }
        return compareVersionsStrict(v1 == null ? null : v1.toLowerCase(),
                v2 == null ? null : v2.toLowerCase(), lazy);
    }

    private static String getSegmentValue(VersionSegment seg) {
        return seg.value;
    }

    private static String getSegmentText(VersionSegment seg) {
        return seg.value;
    }

    /**
     * Expects oldVal to be at least as long as newVal. It first throws if any shared position has
     * different segment types, as in "1.a" vs "1.2". It then returns the first non-zero comparison
     * at a shared position. If every shared position ties, a longer oldVal counts as greater.
     */
    private static int compareSegments(VersionSegment[] oldVal, VersionSegment[] newVal) {
        for (int i = 0; i < newVal.length; i++) {
            if (oldVal[i].type != newVal[i].type) {
                StringTools.Converter convFn = seg
                        -> getSegmentText((VersionSegment) seg);
                throw new RuntimeException("Different format of versions: "
                        + StringTools.join(oldVal, "", convFn) + " "
                        + StringTools.join(newVal, "", convFn));
            }
        }
        for (int i = 0; i < newVal.length; i++) {
            // These cases follow SegmentType ordinal order: 0 is ALPHA, 1 is NUMBER and 2 is
            // OTHER.
            switch (oldVal[i].type.ordinal()) {
                case 0:
                    int alphaCmp = StringTools.compare(
                            StringTools.normalize(oldVal[i].value),
                            StringTools.normalize(newVal[i].value));
                    if (alphaCmp != 0) {
                        return alphaCmp;
                    }
                    break;
                case 1:
                    // Digit runs compare by numeric value, so "10" is above "9". A run beyond int
                    // range makes parseInt throw NumberFormatException.
                    int numA = Integer.parseInt(oldVal[i].value);
                    int numB = Integer.parseInt(newVal[i].value);
                    if (numA != numB) {
                        // Both values come from digit-only strings, so they are non-negative and
                        // the subtraction cannot overflow.
                        return numA - numB;
                    }
                    break;
                case 2:
                    int strCmp = StringTools.compare(oldVal[i].value, newVal[i].value);
                    if (strCmp != 0) {
                        return strCmp;
                    }
                    break;
                default:
                    StringTools.Converter typeFn = seg
                            -> getSegmentValue((VersionSegment) seg);
                    throw new RuntimeException("Unknown type of versions: "
                            + StringTools.join(oldVal, "", typeFn)
                            + " " + StringTools.join(newVal, "", typeFn));
            }
        }
        if (oldVal.length > newVal.length) {
            return 1;
        }
        return 0;
    }

    /**
     * Splits the string at every change of character class; for example "1.0a" becomes "1", ".",
     * "0", "a". An empty string yields an empty array, and two empty arrays compare as equal.
     */
    private static VersionSegment[] parseVersion(String version) {
        StringBuilder current = new StringBuilder();
        List segments = new ArrayList();
        VersionSegment.SegmentType prevType = null;
        for (char c : version.toCharArray()) {
            // A character of a new class first closes the current run, then starts the next one.
            if (prevType != null && !prevType.matchesChar(c)) {
                VersionSegment seg = new VersionSegment();
                seg.type = prevType;
                seg.value = current.toString();
                segments.add(seg);
                current.setLength(0);
            }
            current.append(c);
            prevType = VersionSegment.SegmentType.fromChar(c);
        }
        // Flushes the last run; this is skipped only when the input was empty.
        if (current.length() > 0) {
            VersionSegment seg = new VersionSegment();
            seg.type = prevType;
            seg.value = current.toString();
            segments.add(seg);
        }
        return (VersionSegment[]) segments.toArray(new VersionSegment[0]);
    }

    /**
     * Wraps a caller-supplied stream in a ReaderSession without adding it to the session map or
     * assigning an id.
     */
    public static ReaderSession openFirmwareStream(InputStream stream) {
        return new ReaderSession(stream);
    }

    /**
     * Shared singleton state, guarded by synchronizing on this holder class in both getInstance
     * and release.
     */
    private static abstract class FirmwareManagerHolder {
        static FirmwareManager instance;
        static int refCount = 0;
    }

    /**
    * Returns the shared instance and counts one more reference to it.
    */
    public static FirmwareManager getInstance(Context applicationContext) {
        synchronized (FirmwareManagerHolder.class) {
            if (FirmwareManagerHolder.instance == null) {
                // The process-wide application context is stored, not the context that was passed
                // in.
                FirmwareManagerHolder.instance = new FirmwareManager(applicationContext.getApplicationContext());
                FirmwareManagerHolder.refCount = 1;
            } else {
                FirmwareManagerHolder.refCount++;
            }
            return FirmwareManagerHolder.instance;
        }
    }

    /**
     * Visitor interface for walking firmware tree nodes.
     */
    private interface FeatureVisitor {
        void visit(FirmwareNode node);
    }

    /**
     * Recursively visits a node and all its descendants.
     */
    private void walkFeatureTree(FirmwareNode root, FeatureVisitor visitor) {
        // Visits in pre-order, depth first: each node comes before its children, and the recursion
        // depth equals the tree depth.
        visitor.visit(root);
        Iterator iter = root.children.iterator();
        while (iter.hasNext()) {
            FirmwareNode child = (FirmwareNode) iter.next();
            walkFeatureTree(child, visitor);
        }
    }

    /**
     * Adds device types for recognised node types; other types add nothing. Duplicates are not
     * filtered, so two matching nodes add the same type twice.
     */
    private static void collectDeviceTypes(FirmwareSession session, FirmwareNode node) {
        switch (node.type) {
            case FIRMWARE_SILION_IH25_FOTA:
                session.devices.add(DeviceType.IH25_BLUETOOTH);
                session.devices.add(DeviceType.SILION_RFID);
                return;
            case FIRMWARE_IH45_USB:
                session.devices.add(DeviceType.IH45_USB);
                return;
            case FIRMWARE_IH45_BLE:
            case FIRMWARE_IH45_BLE_3_2:
                session.devices.add(DeviceType.IH45_BLUETOOTH);
                return;
            case FIRMWARE_E710_SOFTWARE:
            case FIRMWARE_E710_BASEBAND:
            case FIRMWARE_E710_SOFTWARE_3_2:
            case FIRMWARE_E710_BASEBAND_3_2:
                session.devices.add(DeviceType.HON_RFID);
                return;
            case FIRMWARE_SILION_SERIAL:
                session.devices.add(DeviceType.SILION_RFID);
                return;
            default:
                return;
        }
    }

    /**
     * Detects firmware format
     * @return 0 on success, also when no device type was found, -1 on failure
     */
    public synchronized int parseFirmware(int sessionId) {
        // An unknown id falls through to -1 and leaves every session untouched.
        FirmwareSession session = (FirmwareSession)sessions.get(sessionId);
        if(session != null) {
            try {
                // If detect throws an IOException, the stack trace is printed, the method returns
                // -1 and the result keeps its previous value.
                if (!session.parsed.detect()) {
                    session.result = ExtractResult.INVALID_FIRMWARE;
                    return -1;
                } else {
                    session.result = ExtractResult.SUCCESS;
                    FirmwareImage rootNode = session.parsed.getFormat();
                    if (rootNode != null) {
                        FirmwareNode node;
                        // The update clause runs after each body: it takes the node just fetched
                        // and walks its whole subtree, adding device types to this session.
                        for(Iterator iter = rootNode.nodes.iterator(); iter.hasNext(); FirmwareManager.this.walkFeatureTree(node, n -> FirmwareManager.collectDeviceTypes(session, n))) {
                            node = (FirmwareNode)iter.next();
                        }
                        // Detection succeeded but no node matched a device type; this still
                        // returns 0, with EMPTY_FIRMWARE as the result.
                        if(session.devices.size() == 0) {
                            session.result = ExtractResult.EMPTY_FIRMWARE;
                            return 0;
                        }
                    }
                    // A null format leaves the result at SUCCESS with no device types.
                    return 0;
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return -1;
    }

    private final Context appContext;

    FirmwareManager(Context ctx) {
        this.appContext = ctx;
    }

    /**
    * Opens a firmware URI stream; returns -1 if there is no context or the file is not found.
    */
    public synchronized int openFirmwareUri(Uri uri) {
        // Without a context there is no content resolver to open the URI with.
        if(appContext == null) {
            return -1;
        } else {
            try {
                FirmwareSession session = new FirmwareSession();
                // If the URI cannot be opened, FileNotFoundException is caught below and no
                // session is registered.
                session.stream = appContext.getContentResolver().openInputStream(uri);
                session.ownsStream = true;
                session.parsed = new FirmwareLoader(session.stream);
                // The counter is static, so it is guarded by sessionLock on top of this method's
                // per-instance lock.
                synchronized(sessionLock) {
                    sessions.put(++sessionCounter, session);
                    return sessionCounter;
                }
            } catch (FileNotFoundException exception) {
                exception.printStackTrace();
            }
            return -1;
        }
    }

    /**
     * Release resources held by this manager instance.
     */
    public void release() {
        // Each call lowers the count; at zero or below the instance is dropped, so the next
        // getInstance builds a new one. Sessions still open are not closed here.
        synchronized (FirmwareManagerHolder.class) {
            FirmwareManagerHolder.refCount--;
            if (FirmwareManagerHolder.refCount <= 0) {
                FirmwareManagerHolder.instance = null;
                FirmwareManagerHolder.refCount = 0;
            }
        }
    }

    public synchronized ExtractResult getResult(int sessionId) {
        FirmwareSession session = (FirmwareSession) sessions.get(sessionId);
        if (session != null) {
            return session.result;
        }
        return ExtractResult.EXTRACTOR_NOT_FOUND;
    }

    /**
     * An unknown id yields an empty array, not null.
     */
    public synchronized DeviceType[] getDeviceTypes(int sessionId) {
        FirmwareSession session = (FirmwareSession) sessions.get(sessionId);
        if (session != null) {
            return (DeviceType[]) session.devices.toArray(new DeviceType[0]);
        }
        return new DeviceType[0];
    }

    /**
     * Builds a new FirmwareCatalog from the loader's format on each call. Returns null for an
     * unknown id or when there is no format.
     */
    public synchronized FirmwareCatalog getFirmwareTree(int sessionId) {
        FirmwareCatalog tree;
        FirmwareSession session = (FirmwareSession) sessions.get(sessionId);
        if (session != null) {
            FirmwareImage rootNode = session.parsed.getFormat();
            if (rootNode != null) {
                tree = new FirmwareCatalog(rootNode);
                return tree;
            }
        }
        tree = null;
        return tree;
    }

    /**
     * Always returns 0, also for an unknown id.
     */
    public synchronized int closeSession(int sessionId) {
        FirmwareSession session = (FirmwareSession) sessions.get(sessionId);
        if (session != null) {
            if (session.ownsStream && session.stream != null) {
                try {
                    // If close throws, ownsStream stays true, but the session is still removed
                    // below.
                    session.stream.close();
                    session.ownsStream = false;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            session.stream = null;
            session.parsed = null;
            // Removed with an Integer key, matching the autoboxed key used by put.
            sessions.remove(Integer.valueOf(sessionId));
        }
        return 0;
    }
}
