/*
 * Describes one tag memory bank access: the bank id, a data string, a start address, a block count
 * and an access password. The constructors chain down to the four-argument one, which supplies the
 * password "00000000" when none is given and takes the start address and block count from the bank
 * id. from builds the same description from a TagAdditionData value, and ReadParam holds these
 * objects as read filter and extra data.
 */
package com.honeywell.rfidservice.rfid;

public class BankInfo {

    int bankID;
    String bankValue;
    int startAddr;
    int blockcnt;
    /**
     * Set to "00000000" by the shorter constructors; toString leaves it out.
     */
    String password;

    public BankInfo(int bankid) {
        this(null, bankid, 6);
    }

    public BankInfo(String bankvalue, int bankid) {
        this(bankvalue, bankid, 6);
    }

    public BankInfo(String bankvalue, int bankid, int blockcnt) {
        this(bankvalue, bankid, blockcnt, "00000000");
    }

    public BankInfo(String bankvalue, int bankid, int blockcnt, String password) {
        this.bankValue = bankvalue;
        this.bankID = bankid;
        this.password = password;
        // Per-bank values: 0 gives start 2 count 2, 1 gives start 2 count 6, 2 gives start 0 count
        // 6, 3 gives start 0 count 32; any other id gives 0 and 0, so other ranges have to be set
        // afterwards with the setters.
        switch (bankid) {
            case 0:
                this.startAddr = 2;
                this.blockcnt = 2;
                break;
            case 1:
                this.startAddr = 2;
                this.blockcnt = 6;
                break;
            case 2:
                this.startAddr = 0;
                this.blockcnt = 6;
                break;
            case 3:
                this.startAddr = 0;
                this.blockcnt = 32;
                break;
            default:
                this.startAddr = 0;
                this.blockcnt = 0;
                break;
        }
    }

    /**
     * Copies field by field; the strings are shared instances, which cannot change, and a null
     * argument throws NullPointerException.
     */
    public BankInfo(BankInfo bankInfo) {
        this.bankID = bankInfo.getBankID();
        this.bankValue = bankInfo.getBankValue();
        this.startAddr = bankInfo.getStartAddr();
        this.blockcnt = bankInfo.getBlockcnt();
        this.password = bankInfo.getPassword();
    }

    public int getBankID() {
        return bankID;
    }

    public String getBankValue() {
        return bankValue;
    }

    public int getBlockcnt() {
        return blockcnt;
    }

    public String getPassword() {
        return password;
    }

    public int getStartAddr() {
        return startAddr;
    }

    public void setBankID(int bankID) {
        this.bankID = bankID;
    }

    public void setBankValue(String bankValue) {
        this.bankValue = bankValue;
    }

    public void setBlockcnt(int blockcnt) {
        this.blockcnt = blockcnt;
    }

    public void setPassword(String password) { this.password = password; }

    public void setStartAddr(int startAddr) {
        this.startAddr = startAddr;
    }

    /**
     * Example: new BankInfo(2) prints "BankInfo { BankID: 2 StartAddress: 0 BlockCount: 6
     * BankValue: null }"; the password is not included.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BankInfo");
        sb.append(" { ");
        sb.append("BankID").append(": ").append(bankID).append(" ");
        sb.append("StartAddress").append(": ").append(startAddr).append(" ");
        sb.append("BlockCount").append(": ").append(blockcnt).append(" ");
        sb.append("BankValue").append(": ").append(bankValue).append(" ");
        sb.append("}");
        return sb.toString();
    }


    /**
     * Maps the four bank values of TagAdditionData to bank ids 0 to 3 with the same start and
     * count as the constructor's table; null or any other value, such as CONFIG_WORD, returns
     * null.
     */
    public static BankInfo from(TagAdditionData additionData) {
        if (additionData == null) {
            return null;
        }
        switch (additionData) {
            case RESERVED_BANK: {
                BankInfo bitem = new BankInfo(0);
                bitem.setStartAddr(2);
                bitem.setBlockcnt(2);
                return bitem;
            }
            case EPC_BANK: {
                BankInfo bitem = new BankInfo(1);
                bitem.setStartAddr(2);
                bitem.setBlockcnt(6);
                return bitem;
            }
            case TID_BANK: {
                BankInfo bitem = new BankInfo(2);
                bitem.setStartAddr(0);
                bitem.setBlockcnt(6);
                return bitem;
            }
            case USER_BANK: {
                BankInfo bitem = new BankInfo(3);
                bitem.setStartAddr(0);
                bitem.setBlockcnt(32);
                return bitem;
            }
        }
        return null;
    }
}
