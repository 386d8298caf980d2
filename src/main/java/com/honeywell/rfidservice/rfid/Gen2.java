/*
 * Groups Gen2 tag option enums; LockType and LockBank pair each constant with a display name and
 * resolve free text back to a constant.
 */
package com.honeywell.rfidservice.rfid;

public class Gen2 {

    /**
     * Tag Session option.
     */
    public enum Session {
        Session0,
        Session1,
        Session2,
        Session3
    }

    public enum LockType {
        UNLOCK("Unlock"),
        TEMPORARY_LOCK("Temporary Lock"),
        PERMANENT_LOCK("Permanent Lock");

        private String mName;

        LockType(String name) {
            mName = name;
        }

        /**
         * Matches case-insensitively by substring in declaration order, so "permanent lock" gives
         * PERMANENT_LOCK, text with no match falls back to UNLOCK, and a null name throws
         * NullPointerException.
         */
        public static LockType get(String name){
            for(LockType lockType: values()) {
                if(name.toUpperCase().contains(lockType.mName.toUpperCase())) {
                    return lockType;
                }
            }
            return UNLOCK;
        }

        public String getName() {
            return mName;
        }
    }

    public enum LockBank {
        ACCESS_PASSWORD("Access Password"),
        KILL_PASSWORD("Kill Password"),
        EPC("Epc"),
        TID("Tid"),
        USER("User");

        private String mName;

        LockBank(String name) {
            mName = name;
        }

        /**
         * Same substring lookup: "TID bank" gives TID, and unmatched text returns ACCESS_PASSWORD.
         */
        public static LockBank get(String name){
            for(LockBank bank: values()) {
                if(name.toUpperCase().contains(bank.mName.toUpperCase())) {
                    return bank;
                }
            }
            return ACCESS_PASSWORD;
        }

        public String getName() {
            return mName;
        }
    }
}
