/*
 * Carries the settings for one tag read: a filter bank, an extra bank to read alongside, a
 * TagReadOption and a timeout that stays -1 unless set. Builder writes straight into a single
 * ReadParam, and build returns that same object, so builder setters called after build still
 * change it.
 */
package com.honeywell.rfidservice.rfid;

public class ReadParam {

    private BankInfo filter = null;
    private BankInfo additionData = null;
    private TagReadOption tagReadOption = null;
    private int timeout = -1;


    public BankInfo getAdditionData() {
        return additionData;
    }

    public BankInfo getFilter() {
        return filter;
    }

    public TagReadOption getTagReadOption() {
        return tagReadOption;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setAdditionData(BankInfo additionData) {
        this.additionData = additionData;
    }

    public void setFilter(BankInfo filter) {
        this.filter = filter;
    }

    public void setTagReadOption(TagReadOption tagReadOption) {
        this.tagReadOption = tagReadOption;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public static class Builder {
        private final ReadParam param;

        public Builder() {
            this.param = new ReadParam();
        }

        public ReadParam build() {
            return param;
        }

        public Builder setAdditionData(BankInfo additionData) {
            this.param.additionData = additionData;
            return this;
        }

        public Builder setFilter(BankInfo filter) {
            this.param.filter = filter;
            return this;
        }

        public Builder setTagReadOption(TagReadOption tagReadOption) {
            this.param.tagReadOption = tagReadOption;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.param.timeout = timeout;
            return this;
        }

        /**
         * CONFIG_WORD has no mapping in BankInfo.from, so it is built here as bank 1, start 11,
         * count 1; every other value goes through BankInfo.from, which gives null for null.
         */
        public Builder setAdditionData(TagAdditionData bankId) {
            if (TagAdditionData.CONFIG_WORD == bankId) {
                BankInfo bitem = new BankInfo(null, 1);
                bitem.setStartAddr(11);
                bitem.setBlockcnt(1);
                this.param.additionData =  bitem;
                return this;
            } else {
                this.param.additionData = BankInfo.from(bankId);
            }
            return this;
        }

        /**
         * Wraps the string as a filter on bank 1, the bank that BankInfo.from uses for EPC_BANK,
         * with start 2, count 6 and password "00000000" from the constructor chain.
         */
        public Builder setFilter(String filter) {
            this.param.filter = new BankInfo(filter, 1);
            return this;
        }
    }
}
