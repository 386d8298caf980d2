/*
 * Holds the optional fields of a PDF417 macro segment as one mutable object filled through
 * setters. Only the file id and the last-segment flag can be read back here.
 */
package pelbero.pdf417;

/**
 * This class contains the methods for working with PDF417 metadata.
 *
 */
public final class Pdf417Metadata {
    private int segmentIndex;
    private String fileId;
    private int[] optionalData;
    private boolean lastSegment;
    /**
     * -1 marks segmentCount, fileSize, checksum and timestamp as unset until their setters run.
     * segmentIndex starts at 0 and the strings start as null.
     */
    private int segmentCount = -1;
    private String sender;
    private String addressee;
    private String fileName;
    private long fileSize = -1;
    private int checksum = -1;
    private long timestamp = -1;

    public String getFileId() {
        return fileId;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public boolean isLastSegment() {
        return lastSegment;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setOptionalData(int[] optionalData) {
        // The array is stored by reference, so later changes made by the caller show through.
        this.optionalData = optionalData;
    }

    public void setLastSegment(boolean lastSegment) {
        this.lastSegment = lastSegment;
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setAddressee(String addressee) {
        this.addressee = addressee;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }
}
