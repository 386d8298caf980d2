/*
 * Groups one parameter object per Gen2v2 operation, each created with the outer object, so the
 * four public fields are never null unless reassigned. The nested classes are plain holders:
 * getters return and setters store values as given, with no checks between related fields. Numeric
 * fields start at zero, strings at null and flags at false, except that UntraceableParams starts
 * with SHOW_TID and NORMAL_RANGE.
 */
package com.zebra.rfid.api3;

/**
 * Parameters of the Gen2v2 operations: Authenticate, Crypto, ReadBuffer and Untraceable.
 */
public class Gen2v2Params {
    /**
     * Public and not final, so a caller may replace or null any of these; each outer object owns
     * its own four instances.
     */
    public AuthenticateParams m_authenticateParams = new AuthenticateParams();
    public CryptoParams m_cryptoParams = new CryptoParams();
    public ReadBufferParams m_readBufferParams = new ReadBufferParams();
    public UntraceableParams m_untraceableParams = new UntraceableParams();

    /**
     * Authenticate: the message (hexadecimal) and its length, crypto suite, response length and
     * how the response is returned.
     */
    public static class AuthenticateParams {
        /**
         * Not checked as hexadecimal, and msgLen is not derived from it; the caller keeps the two
         * consistent.
         */
        private String msgData;
        private int msgLen;
        private int CS;
        private int respLen;
        /**
         * increspLen and excrespLen are independent flags, so both may be true at once; the same
         * holds for incCustom and excCustom below.
         */
        private boolean increspLen;
        private boolean excrespLen;
        /**
         * sentResp and storeResp are likewise separate, with no rule here that one excludes the
         * other.
         */
        private boolean sentResp;
        private boolean storeResp;

        public String getMsgData() { return msgData; }
        public void setMsgData(String msgData) { this.msgData = msgData; }
        public int getMsgLen() { return msgLen; }
        public void setMsgLen(int msgLen) { this.msgLen = msgLen; }
        public int getCS() { return CS; }
        public void setCS(int CS) { this.CS = CS; }
        public int getRespLen() { return respLen; }
        public void setRespLen(int respLen) { this.respLen = respLen; }
        public boolean getIncrespLen() { return increspLen; }
        public void setIncrespLen(boolean increspLen) { this.increspLen = increspLen; }
        public boolean getExcrespLen() { return excrespLen; }
        public void setExcrespLen(boolean excrespLen) { this.excrespLen = excrespLen; }
        public boolean getSentResp() { return sentResp; }
        public void setSentResp(boolean sentResp) { this.sentResp = sentResp; }
        public boolean getStoreResp() { return storeResp; }
        public void setStoreResp(boolean storeResp) { this.storeResp = storeResp; }
    }

    /**
     * Crypto: password, key, profile, protection mode, offset, block count, challenge and
     * whether custom data is included.
     */
    public static class CryptoParams {
        /**
         * A long can hold every unsigned 32-bit value, up to 4294967295, which an int would store
         * as negative.
         */
        private long password;
        private int keyId;
        private int profile;
        private int protMode;
        private int offset;
        private int blockCount;
        /**
         * Free text; nothing checks its length against blockCount or offset.
         */
        private String challenge;
        private boolean incCustom;
        private boolean excCustom;

        public long getPassword() { return password; }
        public void setPassword(long password) { this.password = password; }
        public int getKeyId() { return keyId; }
        public void setKeyId(int keyId) { this.keyId = keyId; }
        public int getProfile() { return profile; }
        public void setProfile(int profile) { this.profile = profile; }
        public int getProtMode() { return protMode; }
        public void setProtMode(int protMode) { this.protMode = protMode; }
        public int getOffset() { return offset; }
        public void setOffset(int offset) { this.offset = offset; }
        public int getBlockCount() { return blockCount; }
        public void setBlockCount(int blockCount) { this.blockCount = blockCount; }
        public String getChallenge() { return challenge; }
        public void setChallenge(String challenge) { this.challenge = challenge; }
        public boolean getIncCustom() { return incCustom; }
        public void setIncCustom(boolean incCustom) { this.incCustom = incCustom; }
        public boolean getExcCustom() { return excCustom; }
        public void setExcCustom(boolean excCustom) { this.excCustom = excCustom; }
    }

    /**
     * ReadBuffer: password, word pointer and bit count.
     */
    public static class ReadBufferParams {
        /**
         * A long for the same reason as the Crypto password.
         */
        private long password;
        private int wordPtr;
        /**
         * No check that wordPtr and bitCount stay within any memory bank.
         */
        private int bitCount;

        public long getPassword() { return password; }
        public void setPassword(long password) { this.password = password; }
        public int getWordPtr() { return wordPtr; }
        public void setWordPtr(int wordPtr) { this.wordPtr = wordPtr; }
        public int getBitCount() { return bitCount; }
        public void setBitCount(int bitCount) { this.bitCount = bitCount; }
    }

    /**
     * Untraceable: password, what the tag shows or hides of its EPC (and EPC length), TID and
     * user memory, its range, and the U bit.
     */
    public static class UntraceableParams {
        private long password;
        /**
         * Starts false like the other flags; only tid and range have non-null starting values.
         */
        private boolean assertu;
        /**
         * showEpc and hideEpc are separate flags, so a caller can set both; the same goes for
         * showUser and hideUser.
         */
        private boolean showEpc;
        private boolean hideEpc;
        /**
         * Kept beside the EPC flags; any int is accepted, including zero.
         */
        private int epcLen;
        /**
         * Starts at SHOW_TID so a new object reads back a defined value; setTid(null) still clears
         * it.
         */
        private UNTRACEABLE_TID tid = UNTRACEABLE_TID.SHOW_TID;
        private boolean showUser;
        private boolean hideUser;
        /**
         * Starts at NORMAL_RANGE for the same reason.
         */
        private UNTRACEABLE_RANGE range = UNTRACEABLE_RANGE.NORMAL_RANGE;

        public long getPassword() { return password; }
        public void setPassword(long password) { this.password = password; }
        public boolean getAssertu() { return assertu; }
        public void setAssertu(boolean assertu) { this.assertu = assertu; }
        public boolean getShowEpc() { return showEpc; }
        public void setShowEpc(boolean showEpc) { this.showEpc = showEpc; }
        public boolean getHideEpc() { return hideEpc; }
        public void setHideEpc(boolean hideEpc) { this.hideEpc = hideEpc; }
        public int getEpcLen() { return epcLen; }
        public void setEpcLen(int epcLen) { this.epcLen = epcLen; }
        public UNTRACEABLE_TID getTid() { return tid; }
        public void setTid(UNTRACEABLE_TID tid) { this.tid = tid; }
        public boolean getShowUser() { return showUser; }
        public void setShowUser(boolean showUser) { this.showUser = showUser; }
        public boolean getHideUser() { return hideUser; }
        public void setHideUser(boolean hideUser) { this.hideUser = hideUser; }
        public UNTRACEABLE_RANGE getRange() { return range; }
        public void setRange(UNTRACEABLE_RANGE range) { this.range = range; }
    }

}
