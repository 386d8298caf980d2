package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.Command_Lock;
import com.zebra.ASCII_SDK.Command_SetReportConfig;
import com.zebra.ASCII_SDK.Command_SetStartTrigger;
import com.zebra.ASCII_SDK.Command_SetStopTrigger;
import com.zebra.ASCII_SDK.ENUM_ACCESS_PERMISSIONS;
import com.zebra.ASCII_SDK.ENUM_MEMORY_BANK;
import com.zebra.ASCII_SDK.ENUM_TRIGGER_ID;
import com.zebra.ASCII_SDK.IMsg;
import com.zebra.ASCII_SDK.Param_ReportConfig;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

// Helpers that convert triggers, tag storage settings and lock privileges into
// ASCII SDK commands, plus the response polling and memory-bank mapping used for tag reads.
// C1G2AccessRead is declared elsewhere in the class.
class ProtocolASCII extends ProtocolAbstract {
private BlockingQueue<IMsg> responseStatusMessages;
private boolean internalAccessOperation;

    /**
     * Builds the report configuration from the requested tag fields. Every optional field starts
     * excluded and is switched to included only when listed, so an empty field array yields a
     * report with all seven optional fields excluded. Duplicate entries are harmless because each
     * branch sets the same pair of flags again.
     */
    private Command_SetReportConfig GetCommandTagStorageSettings(TagStorageSettings settings) {
        Command_SetReportConfig cmd = new Command_SetReportConfig();
        cmd.ReportConfig = new Param_ReportConfig();

        // exclude every field by default
        cmd.ReportConfig.setExcChannelIndex(true);
        cmd.ReportConfig.setExcFirstSeenTime(true);
        cmd.ReportConfig.setExcLastseenTime(true);
        cmd.ReportConfig.setExcPC(true);
        cmd.ReportConfig.setExcPhase(true);
        cmd.ReportConfig.setExcRSSI(true);
        cmd.ReportConfig.setExcTagSeenCount(true);

        TAG_FIELD[] tagFields = settings.getTagFields();
        for (int i = 0; i < tagFields.length; i++) {
            TAG_FIELD tagField = tagFields[i];
            // Each field is carried by an include flag and an exclude flag that are always set as
            // opposites. Changing one without the other would send a contradictory pair to the
            // reader.
            if (tagField == TAG_FIELD.TAG_SEEN_COUNT) {
                cmd.ReportConfig.setIncTagSeenCount(true);
                cmd.ReportConfig.setExcTagSeenCount(false);
            } else if (tagField == TAG_FIELD.FIRST_SEEN_TIME_STAMP) {
                cmd.ReportConfig.setIncFirstSeenTime(true);
                cmd.ReportConfig.setExcFirstSeenTime(false);
            } else if (tagField == TAG_FIELD.LAST_SEEN_TIME_STAMP) {
                cmd.ReportConfig.setIncLastSeenTime(true);
                cmd.ReportConfig.setExcLastseenTime(false);
            } else if (tagField == TAG_FIELD.PEAK_RSSI) {
                cmd.ReportConfig.setIncRSSI(true);
                cmd.ReportConfig.setExcRSSI(false);
            } else if (tagField == TAG_FIELD.PC) {
                cmd.ReportConfig.setIncPC(true);
                cmd.ReportConfig.setExcPC(false);
            }else if (tagField == TAG_FIELD.PHASE_INFO) {
                cmd.ReportConfig.setIncPhase(true);
                cmd.ReportConfig.setExcPhase(false);
            }else if (tagField == TAG_FIELD.CHANNEL_INDEX) {
                cmd.ReportConfig.setIncChannelIndex(true);
                cmd.ReportConfig.setExcChannelIndex(false);
            }else if (tagField == TAG_FIELD.ALL_TAG_FIELDS) {
                cmd.ReportConfig.setIncTagSeenCount(true);
                cmd.ReportConfig.setExcTagSeenCount(false);
                cmd.ReportConfig.setIncFirstSeenTime(true);
                cmd.ReportConfig.setExcFirstSeenTime(false);
                cmd.ReportConfig.setIncLastSeenTime(true);
                cmd.ReportConfig.setExcLastseenTime(false);
                cmd.ReportConfig.setIncRSSI(true);
                cmd.ReportConfig.setExcRSSI(false);
                cmd.ReportConfig.setIncPC(true);
                cmd.ReportConfig.setExcPC(false);
                cmd.ReportConfig.setIncPhase(true);
                cmd.ReportConfig.setExcPhase(false);
                cmd.ReportConfig.setIncChannelIndex(true);
                cmd.ReportConfig.setExcChannelIndex(false);
            }
        }
        return cmd;
    }

    /**
     * Maps a start trigger onto the ASCII start-trigger command. Repeat and NoRepeat are always
     * set as opposites. A trigger type other than the three handled ones returns a command with
     * none of these fields set.
     */
    private Command_SetStartTrigger GetCommandStartTrigger(StartTrigger startTrigger) {
        Command_SetStartTrigger cmd = new Command_SetStartTrigger();
        if (startTrigger.getTriggerType() == START_TRIGGER_TYPE.START_TRIGGER_TYPE_HANDHELD) {
            cmd.setNoRepeat(false);
            cmd.setRepeat(true);
            cmd.setIgnoreHandHeldTrigger(false);
            cmd.setStartOnHandHeldTrigger(true);
            // The handheld start uses a fixed 5000 ms start delay, whatever the settings say.
            cmd.setStartDelay(5000L);
            // A handheld event other than pressed or released leaves the command's trigger type
            // unset.
            if (startTrigger.Handheld.getHandheldTriggerEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED) {
                cmd.setTriggerType(ENUM_TRIGGER_ID.TRIGGER_PRESS);
            } else if (startTrigger.Handheld.getHandheldTriggerEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED) {
                cmd.setTriggerType(ENUM_TRIGGER_ID.TRIGGER_RELEASE);
            }
        } else if (startTrigger.getTriggerType() == START_TRIGGER_TYPE.START_TRIGGER_TYPE_PERIODIC) {
            cmd.setNoRepeat(false);
            cmd.setIgnoreHandHeldTrigger(true);
            cmd.setStartOnHandHeldTrigger(false);
            cmd.setRepeat(true);
            // The periodic start reuses the period as the start delay, with repeat enabled.
            cmd.setStartDelay(startTrigger.Periodic.getPeriod());
        } else if (startTrigger.getTriggerType() == START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE) {
            cmd.setStartDelay(0L);
            cmd.setNoRepeat(true);
            cmd.setRepeat(false);
            cmd.setIgnoreHandHeldTrigger(true);
            cmd.setStartOnHandHeldTrigger(false);
        }
        return cmd;
    }

    /**
     * Maps a stop trigger onto the ASCII stop-trigger command. Each stop criterion has an enable
     * flag and a disable flag, always set as opposites. Criteria not used by the chosen type are
     * disabled and their counts set to 0, so settings from another type never carry over. Every
     * type except immediate stops on a timeout.
     */
    private Command_SetStopTrigger GetCommandStopTrigger(StopTrigger stopTrigger) {
        Command_SetStopTrigger cmd = new Command_SetStopTrigger();
        if (stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_HANDHELD_WITH_TIMEOUT) {
            cmd.setStopOnHandHeldTrigger(true);
            cmd.setIgnoreHandHeldTrigger(false);

            if (stopTrigger.Handheld.getHandheldTriggerEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED) {
                cmd.setTriggerType(ENUM_TRIGGER_ID.TRIGGER_PRESS);
            } else if (stopTrigger.Handheld.getHandheldTriggerEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED) {
                cmd.setTriggerType(ENUM_TRIGGER_ID.TRIGGER_RELEASE);
            }

            //Disable other options
            cmd.setEnableStopOntagcount(false);
            cmd.setDisableStopOntagcount(true);
            cmd.setStopTagCount(0L);
            cmd.setEnableStopOnTimeout(true);
            cmd.setDisableStopOnTimeout(false);
            // In handheld mode the timeout comes from the handheld settings, so the stop happens
            // on the trigger or on the timeout, whichever comes first.
            cmd.setStopTimeout(stopTrigger.Handheld.getHandheldTriggerTimeout());
            cmd.setEnableStopOnInventoryCount(false);
            cmd.setDisableStoponInventoryCount(true);
            cmd.setStopInventoryCount(0L);
            cmd.setDisableStopOnAccessCount(true);
            cmd.setenableStopOnAccessCount(false);
            cmd.setStopAccessCount(0);

        } else if (stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_DURATION) {

            cmd.setStopOnHandHeldTrigger(false);
            cmd.setIgnoreHandHeldTrigger(true);

            //Disable other conditions and using only duration one.
            cmd.setEnableStopOntagcount(false);
            cmd.setDisableStopOntagcount(true);
            cmd.setStopTagCount(0L);
            cmd.setEnableStopOnTimeout(true);
            cmd.setDisableStopOnTimeout(false);
            cmd.setStopTimeout(stopTrigger.getDurationMilliSeconds());
            cmd.setEnableStopOnInventoryCount(false);
            cmd.setDisableStoponInventoryCount(true);
            cmd.setStopInventoryCount(0L);
            cmd.setDisableStopOnAccessCount(true);
            cmd.setenableStopOnAccessCount(false);
            cmd.setStopAccessCount(0);

        } else if (stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_N_ATTEMPTS_WITH_TIMEOUT) {
            cmd.setStopOnHandHeldTrigger(false);
            cmd.setIgnoreHandHeldTrigger(true);
            cmd.setEnableStopOntagcount(false);
            cmd.setDisableStopOntagcount(true);
            cmd.setStopTagCount(0L);
            cmd.setEnableStopOnTimeout(true);
            cmd.setDisableStopOnTimeout(false);
            cmd.setStopTimeout(stopTrigger.NumAttempts.getTimeout());
            // N attempts is expressed as an inventory-count limit alongside the timeout. For
            // example, N = 3 with a 1000 ms timeout stops after three inventory rounds or after
            // 1000 ms.
            cmd.setEnableStopOnInventoryCount(true);
            cmd.setDisableStoponInventoryCount(false);
            cmd.setStopInventoryCount(stopTrigger.NumAttempts.getN());
            cmd.setDisableStopOnAccessCount(true);
            cmd.setenableStopOnAccessCount(false);
            cmd.setStopAccessCount(0);

        } else if (stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_ACCESS_N_ATTEMPTS_WITH_TIMEOUT) {
            cmd.setStopOnHandHeldTrigger(false);
            cmd.setIgnoreHandHeldTrigger(true);
            cmd.setenableStopOnAccessCount(true);
            cmd.setDisableStopOnAccessCount(false);
            cmd.setStopAccessCount(stopTrigger.AccessCount.getN());
            cmd.setEnableStopOnTimeout(true);
            cmd.setDisableStopOnTimeout(false);
            cmd.setStopTimeout(stopTrigger.AccessCount.getTimeout());

            //Disable other conditions and using only Access one.
            cmd.setEnableStopOnInventoryCount(false);
            cmd.setDisableStoponInventoryCount(true);
            cmd.setEnableStopOntagcount(false);
            cmd.setDisableStopOntagcount(true);

        } else if (stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT) {
            cmd.setStopOnHandHeldTrigger(false);
            cmd.setIgnoreHandHeldTrigger(true);
            cmd.setEnableStopOntagcount(true);
            cmd.setDisableStopOntagcount(false);
            cmd.setStopTagCount(stopTrigger.TagObservation.getN());
            cmd.setEnableStopOnTimeout(true);
            cmd.setDisableStopOnTimeout(false);
            cmd.setStopTimeout(stopTrigger.TagObservation.getTimeout());

            //Disable other conditions and using only tag observation one.
            cmd.setEnableStopOnInventoryCount(false);
            cmd.setDisableStoponInventoryCount(true);
            cmd.setDisableStopOnAccessCount(true);
            cmd.setenableStopOnAccessCount(false);
            cmd.setStopAccessCount(0);

        } else if (stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE) {
            cmd.setIgnoreHandHeldTrigger(true);
            cmd.setDisableStoponInventoryCount(true);   //Disables stop trigger criteria
            cmd.setDisableStopOntagcount(true);
            cmd.setEnableStopOnInventoryCount(false);
            cmd.setEnableStopOntagcount(false);
            cmd.setEnableStopOnTimeout(false);
            cmd.setDisableStopOnTimeout(true);
            cmd.setStopInventoryCount(0L);
            cmd.setStopOnHandHeldTrigger(false);
            cmd.setStopTagCount(0L);
            cmd.setStopTimeout(0L);
            cmd.setDisableStopOnAccessCount(true);         // Disables stop trigger criteria
            cmd.setenableStopOnAccessCount(false);
            cmd.setStopAccessCount(0);
        }
        return cmd;
    }

    /**
     * Waits for the next queued status message. The wait depends on the command: 4000 ms for
     * ".operation new", 15000 ms for "ChangeConfig", and 2000 ms for anything else. It returns
     * null both on timeout and on interrupt, so callers cannot tell the two apart from the result.
     */
    private Object GetResponseDataReceived(String commandCalling) {
        int Timeout;
        Object response = null;
        switch (commandCalling) {
            case ".operation new":
                Timeout = 4000;
                break;
            case "ChangeConfig":
                Timeout = 15000;
                break;
            default:
                Timeout = 2000;
                break;
        }
        try {
            ASCIIProcessor.LOGGER.log(Level.INFO, "GetResponseDataReceived " + commandCalling + " tm " + Timeout);
            // poll removes the message it returns, so a late reply to an earlier command that
            // arrives here is consumed by this caller.
            response = responseStatusMessages.poll(Timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // The interrupt is logged and not rethrown, and the thread's interrupt flag is not
            // restored here.
            ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
        }
        return response;
    }

    /**
     * Copies the lock privileges into the lock command. The privilege array is indexed by area: 0
     * is the kill password, 1 the access password, 2 EPC, 3 TID and 4 user. The loop reads exactly
     * five entries, so a shorter array throws. A null entry leaves that area's setter uncalled.
     */
    private void LockMatch(Command_Lock command_lock, TagAccess.LockAccessParams lockAccessParams) {

        for (int i = 0; i < 5; i++) {
            if (lockAccessParams.getLockPrivilege()[i] != null) {
                if ((i == 0)) // Kill
                {
                    LOCK_PRIVILEGE lock_payload = (lockAccessParams.getLockPrivilege()[i]);
                    // The privileges map as follows: READ_WRITE becomes SECURED_ACCESSIBLE,
                    // PERMA_LOCK becomes ALWAYS_NOT_ACCESSIBLE, PERMA_UNLOCK becomes
                    // PERM_ACCESSIBLE, and UNLOCK becomes ACCESSIBLE. Any other value leaves the
                    // area unset. The same mapping applies to every area below.
                    if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE) {
                        command_lock.setKillPwd(ENUM_ACCESS_PERMISSIONS.SECURED_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_LOCK) {
                        command_lock.setKillPwd(ENUM_ACCESS_PERMISSIONS.ALWAYS_NOT_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_UNLOCK) {
                        command_lock.setKillPwd(ENUM_ACCESS_PERMISSIONS.PERM_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_UNLOCK) {
                        command_lock.setKillPwd(ENUM_ACCESS_PERMISSIONS.ACCESSIBLE);
                    }
                } else if ((i == 1)) // Access
                {
                    LOCK_PRIVILEGE lock_payload = (lockAccessParams.getLockPrivilege()[i]);
                    if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE) {
                        command_lock.setAccessPwd(ENUM_ACCESS_PERMISSIONS.SECURED_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_LOCK) {
                        command_lock.setAccessPwd(ENUM_ACCESS_PERMISSIONS.ALWAYS_NOT_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_UNLOCK) {
                        command_lock.setAccessPwd(ENUM_ACCESS_PERMISSIONS.PERM_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_UNLOCK) {
                        command_lock.setAccessPwd(ENUM_ACCESS_PERMISSIONS.ACCESSIBLE);
                    }
                } else if ((i == 2)) // Epc
                {
                    LOCK_PRIVILEGE lock_payload = (lockAccessParams.getLockPrivilege()[i]);
                    if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE) {
                        command_lock.setEpcMem(ENUM_ACCESS_PERMISSIONS.SECURED_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_LOCK) {
                        command_lock.setEpcMem(ENUM_ACCESS_PERMISSIONS.ALWAYS_NOT_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_UNLOCK) {
                        command_lock.setEpcMem(ENUM_ACCESS_PERMISSIONS.PERM_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_UNLOCK) {
                        command_lock.setEpcMem(ENUM_ACCESS_PERMISSIONS.ACCESSIBLE);
                    }
                } else if ((i == 3)) // Tid
                {
                    LOCK_PRIVILEGE lock_payload = (lockAccessParams.getLockPrivilege()[i]);
                    if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE) {
                        command_lock.setTidMem(ENUM_ACCESS_PERMISSIONS.SECURED_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_LOCK) {
                        command_lock.setTidMem(ENUM_ACCESS_PERMISSIONS.ALWAYS_NOT_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_UNLOCK) {
                        command_lock.setTidMem(ENUM_ACCESS_PERMISSIONS.PERM_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_UNLOCK) {
                        command_lock.setTidMem(ENUM_ACCESS_PERMISSIONS.ACCESSIBLE);
                    }
                } else if ((i == 4)) // User
                {
                    LOCK_PRIVILEGE lock_payload = (lockAccessParams.getLockPrivilege()[i]);
                    if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE) {
                        command_lock.setUserMem(ENUM_ACCESS_PERMISSIONS.SECURED_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_LOCK) {
                        command_lock.setUserMem(ENUM_ACCESS_PERMISSIONS.ALWAYS_NOT_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_UNLOCK) {
                        command_lock.setUserMem(ENUM_ACCESS_PERMISSIONS.PERM_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_UNLOCK) {
                        command_lock.setUserMem(ENUM_ACCESS_PERMISSIONS.ACCESSIBLE);
                    }
                }
            }
        }
    }

    /**
     * Maps a memory-bank name onto the SDK enum by exact, case-sensitive match. An unknown name
     * yields null, and a null argument throws on equals.
     */
    private ENUM_MEMORY_BANK MemoryMatch(String memorybank) {
        ENUM_MEMORY_BANK ENUM_MEMORY_BANK = null;
        if (memorybank.equals("MEMORY_BANK_EPC")) {
            ENUM_MEMORY_BANK = com.zebra.ASCII_SDK.ENUM_MEMORY_BANK.EPC;
        } else if (memorybank.equals("MEMORY_BANK_RESERVED")) {
            ENUM_MEMORY_BANK = com.zebra.ASCII_SDK.ENUM_MEMORY_BANK.RESV;
        } else if (memorybank.equals("MEMORY_BANK_TID")) {
            ENUM_MEMORY_BANK = com.zebra.ASCII_SDK.ENUM_MEMORY_BANK.TID;
        } else if (memorybank.equals("MEMORY_BANK_USER")) {
            ENUM_MEMORY_BANK = com.zebra.ASCII_SDK.ENUM_MEMORY_BANK.USER;
        }
        ASCIIProcessor.LOGGER.log(Level.INFO, "MemoryMatch result : " + ENUM_MEMORY_BANK);
        return ENUM_MEMORY_BANK;
    }

    /**
     * Reads the TID bank of the tag with the given EPC, starting at offset 0. The result is
     * whatever the read leaves in tagData.
     */
    private String ReadAccessTID(String epc) {
        TagData tagData = new TagData();
        TagAccess tagAccess = new TagAccess();
        TagAccess.ReadAccessParams readAccessParams = tagAccess.new ReadAccessParams();
        AccessOperationParams accessOperationParams = new AccessOperationParams();
        accessOperationParams.m_AccessOperationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ;
        accessOperationParams.m_ReadAccessParams = readAccessParams;
        // A count of 0 is passed as the word count for the read.
        readAccessParams.setCount(0);

        readAccessParams.setOffset(0);
        readAccessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_TID);
        // The flag is set before the read, marking it as an internal access operation rather than
        // one requested through the public API.
        internalAccessOperation = true;
        C1G2AccessRead(1, epc, accessOperationParams, null, null, null, tagData, null, 0, false, null, true, false);
        return tagData.getMemoryBankData();
    }

}
