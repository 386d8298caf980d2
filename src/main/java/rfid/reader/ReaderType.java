package rfid.reader;

/**
 * Holds the possible types of readers.
 */
public enum ReaderType {
    E710,
    SILION,
    UNKNOWN
}
