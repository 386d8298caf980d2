/*
 * Sends Impinj QT read and write requests to the reader. Each call packs the caller's QT
 * parameters into an AccessOperationParams with the matching operation code and hands it to
 * API3Wrapper.C1G2AccessOperation, together with the reader handle and the tag-data handle from
 * m_nativeLibParams. The Event methods pass an empty tag ID and the caller's filter and return
 * nothing. The Wait methods require a non-empty, even-length tag ID and pass a null filter, and
 * only QTReadWait returns tag data. Any non-success result goes to
 * ProcessErrorCode.ThrowException, and init must run before any QT call because every call
 * dereferences m_nativeLibParams.
 */
package com.zebra.rfid.api3;

import com.zebra.rfid.api3.common.SYSTEMTIME;

class Impinj {
    /**
     * Reader handle given to every wrapper call and to error processing; it stays 0 unless package
     * code assigns it.
     */
    int m_hReaderHandle;
    /**
     * Source of the tag-data handle; it stays null until init, and a QT call made before that
     * throws NullPointerException once its argument checks pass.
     */
    NativeLibParams m_nativeLibParams;
    /**
     * Chooses UTC or uptime timestamp objects in QTReadWait and is forwarded to every wrapper
     * call; it is false unless package code changes it.
     */
    boolean m_IsUTCClockSupported = false;
    TagAccess m_TagAccess;

    /**
     * Inner class, so it is created through an Impinj instance, for example impinj.new
     * QTReadAccessParams(); it carries only the access password, which is 0 by default.
     */
    public class QTReadAccessParams {

        private long m_nAccessPassword;

        public QTReadAccessParams() {
            super();
            m_nAccessPassword = 0L;
        }

        public long getAccessPassword() {
            return m_nAccessPassword;
        }


        public void setAccessPassword(long value) {
            m_nAccessPassword = value;
        }
    }

    /**
     * Inner class carrying the access password, the persist flag and the raw QT control word,
     * which start at 0, false and 0; none of the setters checks its value.
     */
    public class QTWriteAccessParams {

        private long m_nAccessPassword;
        boolean m_bQTPersist;
        /**
         * Public as well as reachable through the setter, so it can be changed directly without
         * going through setQTControlData.
         */
        public short m_QTControlData;

        public QTWriteAccessParams() {
            super();
            m_nAccessPassword = 0L;
            m_bQTPersist = false;
            m_QTControlData = 0;
        }

        public long getAccessPassword() {
            return m_nAccessPassword;
        }


        public short getQTControlData() {
            return m_QTControlData;
        }

        public boolean isQTPersist() {
            return m_bQTPersist;
        }

        public void setAccessPassword(long value) {
            m_nAccessPassword = value;
        }


        public void setQTControlData(short value) {
            m_QTControlData = value;
        }

        public void setQTPersist(boolean value) {
            m_bQTPersist = value;
        }
    }

    /**
     * Constructor
     *
     * @param accessObject TagAccess handle
     */
    public Impinj(TagAccess accessObject) {
        m_TagAccess = accessObject;
    }

    /**
     * This API is used to do QT read asynchronously
     *
     * @param qtReadAccessParams -- {@link com.zebra.rfid.api3.Impinj.QTReadAccessParams}
     * @param accessFilter       - {@link AccessFilter}
     * @param accessInfo         - {@link AntennaInfo}
     */
    public void QTReadEvent(QTReadAccessParams qtReadAccessParams, AccessFilter accessFilter, AntennaInfo accessInfo) throws InvalidUsageException {
        // Only the params object is checked; accessFilter and accessInfo go to the wrapper as
        // given, null included.
        if (null == qtReadAccessParams) {
            throw new InvalidUsageException("QTReadEvent - QTReadAccessParams", "ERROR_PARAMETER_NULL");
        }

        AccessOperationParams accessOperationParams = new AccessOperationParams();
        accessOperationParams.m_AccessOperationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_IMPINJ_QT_READ;
        accessOperationParams.m_QTReadParams = qtReadAccessParams;

        // The event form names no tag and supplies no callback or output objects, so this call
        // reports only success or failure to the caller.
        String strTagID = "";
        TagData TagOut = null;
        TAG_DATA tagData = null;
        TriggerInfo callbackfn = null;
        boolean waitUntilDone = false;
        boolean perform_c1g2access = false;

        RFIDResults results = API3Wrapper.C1G2AccessOperation(m_hReaderHandle, strTagID, accessOperationParams, accessFilter, accessInfo, callbackfn, TagOut, tagData, m_nativeLibParams.getTagDataHandle(), m_IsUTCClockSupported, waitUntilDone, perform_c1g2access);

        // Any result other than RFID_API_SUCCESS is turned into an exception tagged with this
        // method's name.
        if (RFIDResults.RFID_API_SUCCESS != results) {
            ProcessErrorCode.ThrowException(m_hReaderHandle, "QTReadEvent", results, true);
        }
    }


    /**
     * This API is used to do QT read synchronously
     *
     * @param tagID              -- Tag ID
     * @param qtReadAccessParams -- {@link com.zebra.rfid.api3.Impinj.QTReadAccessParams}
     * @param accessInfo         - {@link AntennaInfo}
     */
    public TagData QTReadWait(String tagID, QTReadAccessParams qtReadAccessParams, AntennaInfo accessInfo) throws InvalidUsageException {
        // Checks run in the order null, empty, odd length, then params, so a null tag ID is
        // reported before a null params object.
        if (null == tagID) {
            throw new InvalidUsageException("QTReadWait - tagID", "ERROR_PARAMETER_NULL");
        }

        if (tagID.length() == 0) {
            throw new InvalidUsageException("QTReadWait - tagID is empty", "ERROR_PARAMETER_EMPTY");
        }

        // The length must be even: a 24-character ID passes, while a 23-character ID is rejected
        // here.
        if (tagID.length() % 2 != 0) {
            throw new InvalidUsageException("QTReadWait - tagID is Invalid", "ERROR_PARAMETER_LENGTH_INVALID");
        }

        if (null == qtReadAccessParams) {
            throw new InvalidUsageException("QTReadWait - qtReadAccessParams", "ERROR_PARAMETER_NULL");
        }

        // Filled by the wrapper and returned on success.
        TagData TagOut = new TagData();
        AccessOperationParams accessOperationParams = new AccessOperationParams();
        accessOperationParams.m_AccessOperationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_IMPINJ_QT_READ;
        accessOperationParams.m_QTReadParams = qtReadAccessParams;
        // The native result structure is built down to qtData before the call, so the wrapper has
        // every nested object it writes into.
        TAG_DATA tagData = new TAG_DATA();
        tagData.structInfo = new STRUCT_INFO();

        tagData.seenTime = new SEEN_TIME();
        // Only one of the two timestamp forms is allocated, matching the flag passed to the
        // wrapper below.
        if (m_IsUTCClockSupported) {
            tagData.seenTime.utcTime = new UTC_TIME();
            tagData.seenTime.utcTime.firstSeenTimeStamp = new SYSTEMTIME();
            tagData.seenTime.utcTime.lastSeenTimeStamp = new SYSTEMTIME();
        } else {
            tagData.seenTime.upTime = new UP_TIME();
        }
        tagData.tagEventTimeStamp = new SYSTEMTIME();
        tagData.location = new LOCATION_INFO();
        tagData.AccessOperationResult = new ACCESS_OPERATION_RESULT();
        tagData.AccessOperationResult.value = new ACCESS_OPERATION_RESULT_VALUE();
        tagData.AccessOperationResult.value.qtData = new IMPINJ_QT_DATA();

        TriggerInfo callbackfn = null;
        boolean waitUntilDone = false;
        boolean perform_c1g2access = false;

        // The filter is null here, so the target is chosen by tagID alone.
        RFIDResults results = API3Wrapper.C1G2AccessOperation(m_hReaderHandle, tagID, accessOperationParams, null, accessInfo, callbackfn, TagOut, tagData, m_nativeLibParams.getTagDataHandle(), m_IsUTCClockSupported, waitUntilDone, perform_c1g2access);
        if (RFIDResults.RFID_API_SUCCESS != results) {
            ProcessErrorCode.ThrowException(m_hReaderHandle, "QTReadWait", results, true);
            // Reached only if ThrowException returns instead of throwing; the caller then gets
            // null rather than TagOut.
            return null;
        } else {
            return TagOut;
        }
    }


    /**
     * This API is used to do QT write asynchronously
     *
     * @param qtWriteAccessParams -- {@link com.zebra.rfid.api3.Impinj.QTWriteAccessParams}
     * @param accessFilter        - {@link AccessFilter}
     * @param accessInfo          - {@link AntennaInfo}
     */
    public void QTWriteEvent(QTWriteAccessParams qtWriteAccessParams, AccessFilter accessFilter, AntennaInfo accessInfo) throws InvalidUsageException {
        // As in QTReadEvent, only the params object is null-checked before the request is built.
        if (null == qtWriteAccessParams) {
            throw new InvalidUsageException("QTWriteEvent - qtWriteAccessParams", "ERROR_PARAMETER_NULL");
        }

        AccessOperationParams accessOperationParams = new AccessOperationParams();
        // Same path as the read event, but with the write code and m_QTWriteParams set instead of
        // m_QTReadParams.
        accessOperationParams.m_AccessOperationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_IMPINJ_QT_WRITE;
        accessOperationParams.m_QTWriteParams = qtWriteAccessParams;

        String strTagID = "";
        TagData TagOut = null;
        TAG_DATA tagData = null;
        TriggerInfo callbackfn = null;
        boolean waitUntilDone = false;
        boolean perform_c1g2access = false;

        RFIDResults results = API3Wrapper.C1G2AccessOperation(m_hReaderHandle, strTagID, accessOperationParams, accessFilter, accessInfo, callbackfn, TagOut, tagData, m_nativeLibParams.getTagDataHandle(), m_IsUTCClockSupported, waitUntilDone, perform_c1g2access);

        // Non-success results are reported under the name QTWriteEvent.
        if (RFIDResults.RFID_API_SUCCESS != results) {
            ProcessErrorCode.ThrowException(m_hReaderHandle, "QTWriteEvent", results, true);
        }
    }

    /**
     * This API is used to do QT write synchronously
     *
     * @param tagID               -- Tag ID
     * @param qtWriteAccessParams -- {@link com.zebra.rfid.api3.Impinj.QTWriteAccessParams}
     * @param accessInfo          - {@link AntennaInfo}
     */
    public void QTWriteWait(String tagID, QTWriteAccessParams qtWriteAccessParams, AntennaInfo accessInfo) throws InvalidUsageException {
        // Same tag ID checks, in the same order, as QTReadWait.
        if (null == tagID) {
            throw new InvalidUsageException("QTWriteWait - tagID is null", "ERROR_PARAMETER_NULL");
        }

        if (tagID.length() == 0) {
            throw new InvalidUsageException("QTWriteWait - tagID is empty", "ERROR_PARAMETER_EMPTY");
        }

        if (tagID.length() % 2 != 0) {
            throw new InvalidUsageException("QTWriteWait - tagID is Invalid", "ERROR_PARAMETER_LENGTH_INVALID");
        }

        if (null == qtWriteAccessParams) {
            throw new InvalidUsageException("QTWriteWait - qtWriteAccessParams", "ERROR_PARAMETER_NULL");
        }

        AccessOperationParams accessOperationParams = new AccessOperationParams();
        accessOperationParams.m_AccessOperationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_IMPINJ_QT_WRITE;
        accessOperationParams.m_QTWriteParams = qtWriteAccessParams;

        TriggerInfo callbackfn = null;
        // No output objects are passed, so this method yields nothing beyond success or an
        // exception.
        TagData twv = null;
        TAG_DATA tagData = null;
        boolean waitUntilDone = false;
        boolean perform_c1g2access = false;

        RFIDResults results = API3Wrapper.C1G2AccessOperation(m_hReaderHandle, tagID, accessOperationParams, null, accessInfo, callbackfn, twv, tagData, m_nativeLibParams.getTagDataHandle(), m_IsUTCClockSupported, waitUntilDone, perform_c1g2access);

        if (RFIDResults.RFID_API_SUCCESS != results) {
            ProcessErrorCode.ThrowException(m_hReaderHandle, "QTWriteWait", results, true);
        }
    }


    /**
     * Initializes the native library parameters.
     *
     * @param nativeParams - {@link NativeLibParams}
     */
    public void init(NativeLibParams nativeParams) {
        // Must be called before any QT method; calling it again replaces the handle source for
        // later calls.
        m_nativeLibParams = nativeParams;
    }
}
