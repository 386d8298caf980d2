package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command_ChangeConfig;
import com.zebra.ASCII_SDK.Command_EndpointConfig;
import com.zebra.ASCII_SDK.Command_FriendlyName;
import com.zebra.ASCII_SDK.Command_NetworkConfig;
import com.zebra.ASCII_SDK.Command_SetAntennaConfiguration;
import com.zebra.ASCII_SDK.Command_SetAttr;
import com.zebra.ASCII_SDK.Command_SetDynamicPower;
import com.zebra.ASCII_SDK.Command_SetSelectRecords;
import com.zebra.ASCII_SDK.ENUM_CHANGE_CONFIG_MODE;
import com.zebra.ASCII_SDK.Param_SelectRecord;
import java.io.IOException;
import java.util.logging.Level;
import org.json.JSONObject;

/**
 * ASCII-protocol implementation of the reader configuration calls. Every method that talks to the
 * reader takes the API lock, sends one or more commands, then reads one status reply per command.
 * Calls the ASCII protocol has no command for return RFID_READER_FUNCTION_UNSUPPORTED without
 * touching the reader.
 */
class ProtocolASCII extends ProtocolAbstract {

    private IReaders mReaders;
    /**
     * Access operation wait timeout in milliseconds. It is only stored here and defaults to 2000.
     */
    private int accessTimeout = 2000;

    @Override
    public String SetAccess(Object access) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED.toString();
    }

    @Override
    public RFIDResults SaveConfig(int proactiveHandler, CONFIG_MODE mode) {
        RFIDResults result = RFIDResults.RFID_ERROR;
        if( lockApi() ) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                Command_ChangeConfig changeConfig = new Command_ChangeConfig();
                // Only the two listed modes set a mode. Any other value sends the command with its
                // mode left unset.
                switch (mode){
                    case SAVE_CONFIG:
                        changeConfig.setMode(ENUM_CHANGE_CONFIG_MODE.SAVE_CONFIG);
                        break;
                    case FACTORY_RESET:
                        changeConfig.setMode(ENUM_CHANGE_CONFIG_MODE.RESTORE_FACTORY_DEFAULTS);
                        break;
                }
                sendCommand(changeConfig);
                // The status is read while still holding the lock, so no other command can
                // interleave its reply.
                result = GetStatus("ChangeConfig", null);
            } catch (IOException ioException) {
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "IO Error occurred in sending changeConfig command");
            } finally {
                unLockApi();
            }
        } else {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(result, "LOCK_ACQUIRE_FAILURE in SaveConfig");
        }
        return result;
    }

    @Override
    public RFIDResults ResetConfigToFactoryDefaults(int proactiveHandler) {
        RFIDResults result = RFIDResults.RFID_ERROR;
        if( lockApi() ) {
            // No status reply is read after the reset command. Success means only that the command
            // was sent.
            result = RFIDResults.RFID_API_SUCCESS;
            logError(result, "");
            try {
                Command_ChangeConfig changeConfig = new Command_ChangeConfig();
                changeConfig.setMode(ENUM_CHANGE_CONFIG_MODE.RESTORE_FACTORY_DEFAULTS);
                sendCommand(changeConfig);
                // On this device type the factory reset is followed by a simulated USB detach and
                // re-attach, with 4 s and 2 s pauses, while the API lock is still held. The whole
                // call therefore blocks for at least 6 s.
                if (GenericUtil.isCharmanderDevice()) {
                    Thread.sleep(4000);
                    mReaders.USBDeviceDetached("NODEVICE");
                    Thread.sleep(2000);
                    mReaders.USBDeviceAttached("NODEVICE");
                }
            } catch (IOException ioException) {
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError( result, "IO Error occurred in sending changeConfig RESTORE_FACTORY_DEFAULTS command");
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked. The finally block still releases the lock.
                throw new RuntimeException(e);
            } finally {
                unLockApi();
            }
        } else {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(result, "LOCK_ACQUIRE_FAILURE in ResetConfigToFactoryDefaults");
        }

        return result;
    }

    @Override
    public RFIDResults SetAttribute(int proactiveHandler, SetAttribute attrInfo) {
        RFIDResults result = RFIDResults.RFID_ERROR;
        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                // Attvalue must parse as an integer. A null or non-numeric value throws
                // NumberFormatException, which is not caught here, although finally still unlocks.
                // A value of 0 sets the service config to "ON", any other number to "OFF", and
                // this happens before the attribute itself is sent.
                if (Integer.parseInt(attrInfo.getAttvalue()) == 0) {
                    API3TransportWrapper.setServiceConfig(String.valueOf(6), "ON");
                } else {
                    API3TransportWrapper.setServiceConfig(String.valueOf(6), "OFF");
                }
                Command_SetAttr  setAttrInfo = new Command_SetAttr();
                setAttrInfo.setattnum(attrInfo.getAttnum());
                setAttrInfo.setattvalue(attrInfo.getAttvalue());
                setAttrInfo.setatttype(attrInfo.getAtttype());
                setAttrInfo.setoffset(attrInfo.getOffset());
                sendCommand(setAttrInfo);
                result = GetStatus("SetAttr", null);
            } catch (IOException ioException) {
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "IO Error occurred in sending setAttrInfo command");
            } finally {
                unLockApi();
            }
        } else {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(result, "LOCK_ACQUIRE_FAILURE in SetAttribute");
        }

        return result;
    }

    @Override
    public RFIDResults SetAntennaConfig(int proactiveHandler, short slot, Antennas.Config antennaConfig,
                                        Antennas.AntennaRfConfig antennaRfConfig, Antennas.RFMode rfMode) {
        RFIDResults result = RFIDResults.RFID_ERROR;
        if( lockApi() ) {
            result = RFIDResults.RFID_API_SUCCESS;
            logError(result, "");
            // When the reader reports no MAX_POWER capability, the limit stays 0. Any positive
            // power index is then rejected as out of range.
            int maxPower = 0;
            if( ASCIIHelper.capabilities.containsKey("MAX_POWER")) {
                maxPower = Integer.parseInt(ASCIIHelper.capabilities.get("MAX_POWER"));
            }
            try {
                // The reader's current antenna configuration is read first, and only the requested
                // fields are overwritten. Fields the caller did not supply keep the values the
                // reader reported instead of falling back to object defaults.
                sendCommand(COMMAND_TYPE.COMMAND_SETANTENNACONFIGURATION, CONFIG_TYPE.CURRENT);
                Command_SetAntennaConfiguration setAntConfigCurrent = new Command_SetAntennaConfiguration();
                // Passing the command object lets GetStatus fill it from the reply. Passing null
                // only checks the outcome.
                result = GetStatus("SetAntennaConfiguration", setAntConfigCurrent);
                if( result == RFIDResults.RFID_API_SUCCESS ) {
                    // Only one branch applies, in this order: antennaConfig, then antennaRfConfig,
                    // then rfMode. If all three are null, the configuration just read is sent back
                    // unchanged.
                    if( antennaConfig != null ) {
                        if (antennaConfig.getTransmitPowerIndex() > maxPower) {
                            // The early return still runs the finally block, so the lock is
                            // released.
                            return RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
                        }
                        setAntConfigCurrent.setPower(GetAntennaConfigurationPowerIndex(antennaConfig.getTransmitPowerIndex()));
                    } else if (antennaRfConfig != null) {
                        if (antennaRfConfig.getTransmitPowerIndex() > maxPower) {
                            return RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
                        }
                        setAntConfigCurrent.setPower(GetAntennaConfigurationPowerIndex(antennaRfConfig.getTransmitPowerIndex()));
                        setAntConfigCurrent.setTari((int) antennaRfConfig.getTari());
                        setAntConfigCurrent.setLinkProfileIndex((short) antennaRfConfig.getrfModeTableIndex());
                    } else if ( rfMode != null  ) {
                        setAntConfigCurrent.setLinkProfileIndex((short) rfMode.getTableIndex());
                        setAntConfigCurrent.setTari(rfMode.getTari());
                    }
                    sendCommand(setAntConfigCurrent);
                    result = GetStatus("SetAntennaConfiguration", null);
                }
            } catch (IOException ioException) {
                unLockApi();
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError( result, "IO Error occurred in sending antennaconfiguration command");
            }finally {
                unLockApi();
            }
        } else {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(result, "LOCK_ACQUIRE_FAILURE in SetAntennaConfig");
        }

        return result;
    }

    @Override
    public RFIDResults SetAccessOperationWaitTimeout(int proactiveHandler, int timeout) {
        // Stored without taking the API lock, and never sent to the reader.
        accessTimeout = timeout;
        return RFIDResults.RFID_API_SUCCESS;
    }

    @Override
    public RFIDResults SetCableLossCompensation(int proactiveHandler, CableLossCompensation[] lossCompensation) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public int SetAutoStartUserApp(int proactiveHandler, String bundleName, boolean enableSecureBoot) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED.getValue();
    }

    @Override
    public RFIDResults SetDPOState(int proactiveHandler, DYNAMIC_POWER_OPTIMIZATION dynamicPower) {
        RFIDResults result = RFIDResults.RFID_ERROR;
        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                Command_SetDynamicPower setDynamicPowerStatus = new Command_SetDynamicPower();
                // A value other than ENABLE or DISABLE sends the command with neither set. A null
                // argument throws before anything is sent.
                if (dynamicPower.equals(DYNAMIC_POWER_OPTIMIZATION.ENABLE)) {
                    setDynamicPowerStatus.setEnable();
                } else if (dynamicPower.equals(DYNAMIC_POWER_OPTIMIZATION.DISABLE)) {
                    setDynamicPowerStatus.setDisable();
                }
                sendCommand(setDynamicPowerStatus);
                result = GetStatus("setdynamicpower",null);
            } catch (IOException ioException) {
                // Send failures here are not logged.
                result = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        } else {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(result, "LOCK_ACQUIRE_FAILURE in SetDPOState");
        }
        return result;
    }

    @Override
    public RFIDResults SetDefaultConfigurations(int proactiveHandler, Antennas.AntennaRfConfig antennaRfConfig,
                                                Antennas.SingulationControl singulationControl, TagStorageSettings tagStorageSettings,
                                                boolean selectRecords, boolean defStat, SetAttribute[] attributes) {
        // Result starts as success. Each check below records a failure only while result is still
        // success, so the first failing step is the one reported.
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        if (lockApi()) {
                Command_SetAntennaConfiguration setAntConfigCurrent = new Command_SetAntennaConfiguration();
                if (antennaRfConfig != null) {
                    setAntConfigCurrent.setPower(GetAntennaConfigurationPowerIndex(antennaRfConfig.getTransmitPowerIndex()));
                    setAntConfigCurrent.setTari((int) antennaRfConfig.getTari());
                    setAntConfigCurrent.setLinkProfileIndex((short) antennaRfConfig.getrfModeTableIndex());
                }
                Command_SetSelectRecords setSelectRecords = new Command_SetSelectRecords();
                // The array holds a single null element. The command is sent only when
                // selectRecords is true.
                setSelectRecords.SelectRecord = new Param_SelectRecord[1];
                Command_SetDynamicPower dynamicPowerSettings = new Command_SetDynamicPower();
                if (defStat) {
                    dynamicPowerSettings.setEnable();
                } else {
                    dynamicPowerSettings.setDisable();
                }
                StartTrigger startTrigger = new StartTrigger();
                startTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE);
                StopTrigger stopTrigger = new StopTrigger();
                stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE);
                // Every command is sent before any status is read. The GetStatus calls below must
                // keep the same order and conditions as the sends, so each reply is matched to its
                // own command.
                try {
                    if (antennaRfConfig != null) {
                        sendCommand(setAntConfigCurrent);
                        // The returned command string is not used.
                        ASCIIProcessor.getCommandString(setAntConfigCurrent);
                    }
                    if (singulationControl != null) {
                        sendCommand(GetCommandSingulationControl(singulationControl));
                        ASCIIProcessor.getCommandString(GetCommandSingulationControl(singulationControl));
                    }
                    if (tagStorageSettings != null) {
                        sendCommand(GetCommandTagStorageSettings(tagStorageSettings));
                        ASCIIProcessor.getCommandString(GetCommandTagStorageSettings(tagStorageSettings));
                    }
                    if (selectRecords) {
                        sendCommand(setSelectRecords);
                        ASCIIProcessor.getCommandString(setSelectRecords);
                    }
                    sendCommand(dynamicPowerSettings);
                    ASCIIProcessor.getCommandString(dynamicPowerSettings);
                    sendCommand(GetCommandStartTrigger(startTrigger));
                    ASCIIProcessor.getCommandString(GetCommandStartTrigger(startTrigger));
                    sendCommand(GetCommandStopTrigger(stopTrigger));
                    ASCIIProcessor.getCommandString(GetCommandStopTrigger(stopTrigger));
                    if( attributes != null ) {
                        for( SetAttribute attrInfo : attributes ) {
                            Command_SetAttr setAttrInfo = new Command_SetAttr();
                            setAttrInfo.setattnum(attrInfo.getAttnum());
                            setAttrInfo.setattvalue(attrInfo.getAttvalue());
                            setAttrInfo.setatttype(attrInfo.getAtttype());
                            setAttrInfo.setoffset(attrInfo.getOffset());
                            sendCommand(setAttrInfo);
                            ASCIIProcessor.getCommandString(setAttrInfo);
                        }
                    }
                    RFIDResults tempResult = RFIDResults.RFID_API_SUCCESS;
                    if (antennaRfConfig != null) {
                        tempResult = GetStatus("SetAntennaConfiguration", null);
                    }
                    if( tempResult != RFIDResults.RFID_API_SUCCESS && result == RFIDResults.RFID_API_SUCCESS ) {
                        result = tempResult;
                    }
                    // When a step was not sent, tempResult keeps the previous value. That value
                    // has already been folded into result, so it changes nothing.
                    if (singulationControl != null) {
                        tempResult = GetStatus("SetQueryParams", null);
                    }
                    if( tempResult != RFIDResults.RFID_API_SUCCESS && result == RFIDResults.RFID_API_SUCCESS ) {
                        result = tempResult;
                    }
                    if (tagStorageSettings != null) {
                        tempResult = GetStatus("SetReportConfig", null);
                    }
                    if( tempResult != RFIDResults.RFID_API_SUCCESS && result == RFIDResults.RFID_API_SUCCESS ) {
                        result = tempResult;
                    }
                    if (selectRecords) {
                        tempResult = GetStatus("SetSelectRecords", null);
                    }
                    if( tempResult != RFIDResults.RFID_API_SUCCESS && result == RFIDResults.RFID_API_SUCCESS ) {
                        result = tempResult;
                    }
                    tempResult = GetStatus("setdynamicpower",null);
                    if(  tempResult != RFIDResults.RFID_API_SUCCESS && result == RFIDResults.RFID_API_SUCCESS ) {
                        result = tempResult;
                    }
                    tempResult = GetStatus("SetStartTrigger",null);
                    if(  tempResult != RFIDResults.RFID_API_SUCCESS && result == RFIDResults.RFID_API_SUCCESS ) {
                        result = tempResult;
                    }
                    tempResult = GetStatus("SetStopTrigger",null);
                    if(  tempResult != RFIDResults.RFID_API_SUCCESS && result == RFIDResults.RFID_API_SUCCESS ) {
                        result = tempResult;
                    }
                    // One SetAttr status is read per attribute, to match the one command sent for
                    // each.
                    if( attributes != null ) {
                        for( SetAttribute attrInfo : attributes ) {
                            tempResult = GetStatus("SetAttr", null);
                            if( tempResult != RFIDResults.RFID_API_SUCCESS && result == RFIDResults.RFID_API_SUCCESS ) {
                                result = tempResult;
                            }
                        }
                    }
                } catch (IOException ioException) {
                    unLockApi();
                    return RFIDResults.RFID_COMM_SEND_ERROR;
                }
            unLockApi();
        } else {
            // Unlike the other methods, this path returns the lock failure without logging it.
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return result;
    }

    @Override
    public RFIDResults SetFrequencySetting(int proactiveHandler, boolean enableAutoSelect, int[] frequencyTable) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults SetBluetoothMode(ENUM_BLUETOOTH_MODE bt_mode) {
        // Returns null instead of a result code, so callers must check for null.
        return null;
    }

    @Override
    public RFIDResults Restart(int proactiveHandler) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults SetLLRPConnectionConfig(int proactiveHandler, LLRPConnectionConfig ipAddressConfig) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults SaveLlrpConfig(int async) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults SaveLlrpConfigStatus(boolean status) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public JSONObject SerializeData(Object obj) {
        // Always returns null for this protocol.
        return null;
    }

    @Override
    public RFIDResults SetActiveProfile(int async, String profileName) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults SetActiveRegion(String regionCode, String configCode) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults SetKeyLayoutType(int proactiveHandler, ENUM_NEW_KEYLAYOUT_TYPE primaryKeyLayout, ENUM_NEW_KEYLAYOUT_TYPE secondaryKeyLayout) {
        // Both layouts must be non-null. They are read before the lock is taken, so a null
        // argument throws without locking.
        int keymapval = getKeymapval(primaryKeyLayout.getEnumValue(), secondaryKeyLayout.getEnumValue());
        RFIDResults result = RFIDResults.RFID_ERROR;
        if( lockApi() ) {
            try {
                Command_SetAttr attr = new Command_SetAttr();
                // The combined key layout value is written as a single attribute with type "B" at
                // offset 0.
                attr.setattnum(2269);
                attr.setattvalue("" + keymapval);
                attr.setatttype("B");
                attr.setoffset(0);
                sendCommand(attr);
                result = GetStatus("SetAttr", null);
            }catch (IOException ioException) {
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "IO Error occurred in sending keymap command");
            }finally {
                unLockApi();
            }
        }
        else {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(result,"LOCK_ACQUIRE_FAILURE in SetStartTriggerSettings");
        }
        return result;
    }

    @Override
    public RFIDResults SetEndpointConfiguration(EndpointConfigurationInfo epConfigParams) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "SetEndpointConfiguration");
        if (epConfigParams != null) {
            Command_EndpointConfig epConfigObj = new Command_EndpointConfig();
            // The endpoint name is copied for every type except SOTI. It is copied again for
            // DELETE, UPDATE and NEW operations whatever the type.
            if (epConfigParams.getType() != null && (!epConfigParams.getType().equals(ENUM_EP_TYPE.SOTI))) {
                epConfigObj.setEpname(epConfigParams.getEpname());
            }
            if (epConfigParams.getOperation() != null) {
                if ((epConfigParams.getOperation().equals(ENUM_EP_OPERATION.DELETE)) || (epConfigParams.getOperation().equals(ENUM_EP_OPERATION.UPDATE) || (epConfigParams.getOperation().equals(ENUM_EP_OPERATION.NEW)))) {
                    epConfigObj.setEpname(epConfigParams.getEpname());
                }
            }

            // The operation must be non-null here. Only ACTIVATE is sent as an asynchronous
            // command.
            boolean isAsyncCommand = epConfigParams.getOperation().equals(ENUM_EP_OPERATION.ACTIVATE);

            epConfigObj.setOperation(epConfigParams.getOperation());
            epConfigObj.setType(epConfigParams.getType());
            epConfigObj.setProtocol(epConfigParams.getProtocol());
            epConfigObj.setUrl(epConfigParams.getUrl());

            // Nullable numeric settings are copied only when present, so the command's own
            // defaults apply otherwise.
            if (epConfigParams.getPort() != null) {
                epConfigObj.setPort(epConfigParams.getPort());
            }

            if (epConfigParams.getKeepalive() != null) {
                epConfigObj.setKeepalive(epConfigParams.getKeepalive());
            }

            epConfigObj.setTenantid(epConfigParams.getTenantid());
            epConfigObj.setEncleanss(epConfigParams.getEncleanss());
            epConfigObj.setDscleanss(epConfigParams.getDscleanss());

            if (epConfigParams.getRcdelaymin() != null) {
                epConfigObj.setRcdelaymin(epConfigParams.getRcdelaymin());
            }

            if (epConfigParams.getRcdelaymax() != null) {
                epConfigObj.setRcdelaymax(epConfigParams.getRcdelaymax());
            }

            epConfigObj.setHostvfy(epConfigParams.getHostvfy());
            epConfigObj.setUsername(epConfigParams.getUsername());
            epConfigObj.setPassword(epConfigParams.getPassword());
            epConfigObj.setClientid(epConfigParams.getClientid());
            epConfigObj.setQossub(epConfigParams.getQossub());
            epConfigObj.setEnretsub(epConfigParams.getEnretsub());
            epConfigObj.setDsretsub(epConfigParams.getDsretsub());
            epConfigObj.setSubname(epConfigParams.getSubname());
            epConfigObj.setQospub1(epConfigParams.getQospub1());
            epConfigObj.setEnretpub1(epConfigParams.getEnretpub1());
            epConfigObj.setDsretpub1(epConfigParams.getDsretpub1());
            epConfigObj.setPub1name(epConfigParams.getPub1name());
            epConfigObj.setQospub2(epConfigParams.getQospub2());
            epConfigObj.setEnretpub2(epConfigParams.getEnretpub2());
            epConfigObj.setDsretpub2(epConfigParams.getDsretpub2());
            epConfigObj.setPub2name(epConfigParams.getPub2name());
            epConfigObj.setQoslw(epConfigParams.getQoslw());
            epConfigObj.setEnretlw(epConfigParams.getEnretlw());
            epConfigObj.setDsretlw(epConfigParams.getDsretlw());
            epConfigObj.setLwname(epConfigParams.getLwname());
            epConfigObj.setEntermstevt(epConfigParams.getEntermstevt());
            epConfigObj.setDstermstevt(epConfigParams.getDstermstevt());
            epConfigObj.setEnfwupevt(epConfigParams.getEnfwupevt());
            epConfigObj.setDsfwupevt(epConfigParams.getDsfwupevt());
            epConfigObj.setEnntwevt(epConfigParams.getEnntwevt());
            epConfigObj.setDsntwevt(epConfigParams.getDsntwevt());
            epConfigObj.setEnexceptevt(epConfigParams.getEnexceptevt());
            epConfigObj.setDsexceptevt(epConfigParams.getDsexceptevt());
            epConfigObj.setEnntpevt(epConfigParams.getEnntpevt());
            epConfigObj.setDsntpevt(epConfigParams.getDsntpevt());
            epConfigObj.setEnpwrevt(epConfigParams.getEnpwrevt());
            epConfigObj.setDspwrevt(epConfigParams.getDspwrevt());
            epConfigObj.setEnbatstevt(epConfigParams.getEnbatstevt());
            epConfigObj.setDsbatstevt(epConfigParams.getDsbatstevt());
            epConfigObj.setEntmpevt(epConfigParams.getEntmpevt());
            epConfigObj.setDstmpevt(epConfigParams.getDstmpevt());
            epConfigObj.setEnfiledlevt(epConfigParams.getEnfiledlevt());
            epConfigObj.setDsfiledlevt(epConfigParams.getDsfiledlevt());
            epConfigObj.setEnhrtbtevt(epConfigParams.getEnhrtbtevt());
            epConfigObj.setDshrtbtevt(epConfigParams.getDshrtbtevt());

            if (epConfigParams.getHbinterval() != null) {
                epConfigObj.setHbinterval(epConfigParams.getHbinterval());
            }

            epConfigObj.setEnhbbtstatevt(epConfigParams.getEnhbbtstatevt());
            epConfigObj.setDshbbtstatevt(epConfigParams.getDshbbtstatevt());
            epConfigObj.setKeyalg(epConfigParams.getKeyalg());
            epConfigObj.setCertname(epConfigParams.getCertname());
            epConfigObj.setKeyname(epConfigParams.getKeyname());
            epConfigObj.setCacertname(epConfigParams.getCacertname());

            // The serialized endpoint command may be longer than one command allows.
            // splitCommandIfNeeded sends it, split into parts if necessary, and reports the
            // result. This method never takes the API lock itself.
            String commands = SerializeData(epConfigObj);
            return splitCommandIfNeeded(commands, isAsyncCommand, epConfigParams.getEpname());
        }
        // A null configuration is reported as a send error without contacting the reader.
        return RFIDResults.RFID_COMM_SEND_ERROR;
    }


    /**
     * This API enable the IP configuration from DHCP
     */
    @Override
    public RFIDResults SetDHCPEnable() {
        ASCIIProcessor.LOGGER.log(Level.INFO, "setDHCPEnable");
        RFIDResults result = RFIDResults.RFID_ERROR;
        if( lockApi() ) {
            try {
                Command_NetworkConfig netwObj = new Command_NetworkConfig();
                netwObj.setipaddress("0.0.0.0");
                sendCommand(netwObj);
                // The status is read under the "network" command name, matching the network
                // configuration command just sent.
                result = GetStatus("network",null);
            } catch (IOException ioException) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in setDHCPEnables", ioException);
                ASCIIProcessor.LOGGER.log(Level.INFO, ioException.getMessage());
                result = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        }
        else {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError( result,"LOCK_ACQUIRE_FAILURE in setDHCPEnable");
        }

        return result;
    }

    @Override
    public RFIDResults SetFriendlyName(String modifiedFName) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "SetFriendlyName");
        RFIDResults result = RFIDResults.RFID_ERROR;
        if( lockApi() ) {
            result = RFIDResults.RFID_API_SUCCESS;
            logError(result, "");
            try {
                Command_FriendlyName fnameObj = new Command_FriendlyName();
                fnameObj.setFriendlyName(modifiedFName);
                sendCommand(fnameObj);
                // The status is read under the "cmfriendlyname" command name. The result is logged
                // before it is returned.
                result = GetStatus("cmfriendlyname", null);
                ASCIIProcessor.LOGGER.log(Level.INFO, "SetFriendlyName results : " + result);
            } catch (IOException ioException) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending SetFriendlyName command", ioException);
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "IO Error occurred in sending SetFriendlyName command");
            } finally {
                unLockApi();
            }
        }
        else {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError( result,"LOCK_ACQUIRE_FAILURE in SetFriendlyNname");
        }
        return result;
    }

    @Override
    public RFIDResults SetGPIDebounceTime(int proactiveHandler, int port, int[] debounceTime) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults SetGPOState(int proactiveHandler, int port, boolean state) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }
}
