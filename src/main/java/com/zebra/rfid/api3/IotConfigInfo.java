/*
 * Holds ten strings in two matching groups of five, active and backup, with the same suffixes in
 * each group. Each getter returns the stored reference and each setter replaces it without checks,
 * so null and empty values are kept as given, and every field is null until set.
 */
package com.zebra.rfid.api3;

public class IotConfigInfo {

    /**
     * Active group; each field has a backup twin below with the same suffix.
     */
    private String activectrlep;
    private String activedat1ep;
    private String activedat2ep;
    private String activemgmtep;
    private String activemgmtevtep;

    /**
     * Backup group, mirroring the active fields one to one.
     */
    private String backupctrlep;
    private String backupdat1ep;
    private String backupdat2ep;
    private String backupmgmtep;
    private String backupmgmtevtep;


    public String getActivectrlep() {
        return activectrlep;
    }

    public String getActivedat1ep() {
        return activedat1ep;
    }

    public String getActivedat2ep() {
        return activedat2ep;
    }

    public String getActivemgmtep() {
        return activemgmtep;
    }

    public String getActivemgmtevtep() {
        return activemgmtevtep;
    }

    public String getBackupctrlep() {
        return backupctrlep;
    }

    public String getBackupdat1ep() {
        return backupdat1ep;
    }

    public String getBackupdat2ep() {
        return backupdat2ep;
    }

    public String getBackupmgmtep() {
        return backupmgmtep;
    }

    public String getBackupmgmtevtep() {
        return backupmgmtevtep;
    }

    /**
     * Setters take any value, null included, and overwrite the previous one.
     */
    public void setActivectrlep(String activectrlep) {
        this.activectrlep = activectrlep;
    }

    public void setActivedat1ep(String activedat1ep) {
        this.activedat1ep = activedat1ep;
    }

    public void setActivedat2ep(String activedat2ep) {
        this.activedat2ep = activedat2ep;
    }

    public void setActivemgmtep(String activemgmtep) {
        this.activemgmtep = activemgmtep;
    }

    public void setActivemgmtevtep(String activemgmtevtep) {
        this.activemgmtevtep = activemgmtevtep;
    }

    public void setBackupctrlep(String backupctrlep) {
        this.backupctrlep = backupctrlep;
    }

    public void setBackupdat1ep(String backupdat1ep) {
        this.backupdat1ep = backupdat1ep;
    }

    public void setBackupdat2ep(String backupdat2ep) {
        this.backupdat2ep = backupdat2ep;
    }

    public void setBackupmgmtep(String backupmgmtep) {
        this.backupmgmtep = backupmgmtep;
    }

    public void setBackupmgmtevtep(String backupmgmtevtep) {
        this.backupmgmtevtep = backupmgmtevtep;
    }
}
