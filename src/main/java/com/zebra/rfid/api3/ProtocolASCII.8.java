package com.zebra.rfid.api3;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command_GetAttrInfo;
import com.zebra.ASCII_SDK.Command_GetBatteryHealth;
import com.zebra.ASCII_SDK.Command_GetTags;
import com.zebra.ASCII_SDK.Command_IotConfig;
import com.zebra.ASCII_SDK.Command_SetAntennaConfiguration;
import com.zebra.ASCII_SDK.Command_Wpaconfig;
import com.zebra.ASCII_SDK.Command_authenticate;
import com.zebra.ASCII_SDK.Command_crypto;
import com.zebra.ASCII_SDK.Command_readbuffer;
import com.zebra.ASCII_SDK.Command_untraceable;
import com.zebra.ASCII_SDK.Param_UntraceableConfig;
import com.zebra.ASCII_SDK.Response_AttributeInfo;
import com.zebra.ASCII_SDK.Response_ReaderBatteryHealth;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;

// This section of the ASCII protocol class holds Wi-Fi channel setup,
// Gen2v2 operations, IoT endpoints, antenna configuration, attributes and battery health.
// Members it relies on that are declared elsewhere in the class:
//   private synchronized Boolean lockApi()
//   private void logError(RFIDResults rfidStatusCode, String vendorMessage)
//   private RFIDResults sendAccessFilter(AccessFilter filter)
//   private synchronized void sendCommand(Command command) throws IOException
//   private synchronized void sendCommand(COMMAND_TYPE type, CONFIG_TYPE type1) throws IOException
//   private synchronized void unLockApi()
//   public RFIDResults GetStatus(String s, Object o)
//   public RFIDResults GetStatus(String s, Command command)
class ProtocolASCII extends ProtocolAbstract {
    /**
     * Rejects the call on an MC33 or RFD8500 handset model, or when
     * GenericUtil.isCharmanderDevice() is true, before any input is checked, so on those devices
     * even a bad band number returns RFID_READER_FUNCTION_UNSUPPORTED rather than a parameter
     * error.
     */
    @Override
    public RFIDResults EnableWpaChannelBand(int Channelband) {
        String model = Build.MODEL;
        if (model.contains("MC33") || model.contains("RFD8500") || GenericUtil.isCharmanderDevice()){
            return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        }
        // Only the values 1 through 7 map to a band type. Anything else, including 0 and negative
        // numbers, returns RFID_API_PARAM_ERROR and sends nothing.
        ENUM_WIFI_CHANNELBAND_TYPE channelBandType = null;
        switch (Channelband) {
            case 1:
                channelBandType = ENUM_WIFI_CHANNELBAND_TYPE.WIFI_WPA2_4GZ;
                break;
            case 2:
                channelBandType = ENUM_WIFI_CHANNELBAND_TYPE.WIFI_WPA5GZ_NODFS;
                break;
            case 3:
                channelBandType = ENUM_WIFI_CHANNELBAND_TYPE.WIFI_WPA2_4GZ_5GZ_NODFS;
                break;
            case 4:
                channelBandType = ENUM_WIFI_CHANNELBAND_TYPE.WIFI_WPA5GZ_DFS;
                break;
            case 5:
                channelBandType = ENUM_WIFI_CHANNELBAND_TYPE.WIFI_WPA2_4GZ_5GZ_DFS;
                break;
            case 6:
                channelBandType = ENUM_WIFI_CHANNELBAND_TYPE.WIFI_WPA5GZ_DFS_NODFS;
                break;
            case 7:
                channelBandType = ENUM_WIFI_CHANNELBAND_TYPE.WIFI_WPA2_4GZ_5GZ_DFS_NODFS;
                break;
            default:
                return RFIDResults.RFID_API_PARAM_ERROR;
        }
        Command_Wpaconfig command_wpaconfig = new Command_Wpaconfig();

        // Iterates over a copy of the key set, so a change to ASCIIHelper.wifistatusmap during the
        // loop cannot disturb this iteration. If the map lacks a mask key, that mask is simply
        // left unset on the command.
        Iterator<?> iterator = new ArrayList<>(ASCIIHelper.wifistatusmap.keySet()).iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // These four keys are skipped. Of the remaining keys, only the three channel-mask
            // entries are copied into the command.
            if (!key.equals("PreferredSSID") && !key.equals("wifi") && !key.equals("WifiRegion") && !key.equals("STATE")) {
                if (key.equals("2_4GHzAllowedChannelListMask")) {
                    // The 2.4 GHz mask is taken from index 14 to the end of the stored value. A
                    // stored value shorter than 14 characters makes substring throw
                    // StringIndexOutOfBoundsException, which the IOException handler below does
                    // not catch.
                    command_wpaconfig.set_channelMask2_4Gz(ASCIIHelper.wifistatusmap.get(key).substring(14));
                } else if (key.equals("5GHzNonDFSAllowedChannelListMask")) {
                    // Both 5 GHz masks take the 12 characters at indexes 2 through 13 of the
                    // stored value. Any value shorter than 14 characters throws
                    // StringIndexOutOfBoundsException here.
                    command_wpaconfig.set_channelMask5GzNoDFS(ASCIIHelper.wifistatusmap.get(key).substring(2, 14));
                } else if (key.equals("5GHzDFSAllowedChannelListMask")) {
                    command_wpaconfig.set_channelMask5GzDFS(ASCIIHelper.wifistatusmap.get(key).substring(2, 14));
                }
            }
        }
        try {
            command_wpaconfig.set_wpachannelband(channelBandType);
            sendCommand(command_wpaconfig);
            // The reader's reply to "wpaconfig" decides the result. Channel masks that were not
            // found keep whatever defaults Command_Wpaconfig has.
            RFIDResults response = GetStatus("wpaconfig", null);
            RFIDResults success = RFIDResults.RFID_API_SUCCESS;
            return response;
        } catch (IOException e) {
            RFIDResults sendError = RFIDResults.RFID_COMM_SEND_ERROR;
            logError(sendError, "IO Error occurred in fetching EnableWpaChannelBand");
            return sendError;
        }
    }

    /**
     * Profile export to a reader always reports unsupported on this protocol.
     */
    @Override
    public RFIDResults ExportProfileToReader(int i, String str, String str2, boolean z) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults ExportProfileToReaderUri(int i, Uri uri, Context context, String str, boolean z) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * Order matters. If a filter is given, it is sent first, and the command then points at it
     * through criteria index 1. If sending the filter fails, the authenticate command is never
     * sent and the filter's status is returned. The API lock is released in finally on every path,
     * including the early return.
     */
    @Override
    public RFIDResults G2V2AuthenticateOperation(final int antennaId, final Gen2v2Params gen2v2Params, final AccessFilter accessFilter, final TagData tagData, final AntennaInfo antennaInfo) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "G2V2AuthenticateOperation");
        if (this.lockApi()) {
            RFIDResults rfidStatus = RFIDResults.RFID_API_SUCCESS;
            // The status is reset to success before any command is sent.
            this.logError(rfidStatus, "");
            try {
                this.logError(rfidStatus, "");
                if (accessFilter != null) {
                    rfidStatus = this.sendAccessFilter(accessFilter);
                }
                if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                    final Command_authenticate command_authenticate = new Command_authenticate();
                    // Every field comes from gen2v2Params.m_authenticateParams, so a null
                    // gen2v2Params or a null authenticate-params field throws NullPointerException
                    // here. Only IOException is caught, so that exception goes to the caller after
                    // the lock is released.
                    command_authenticate.setMsgData(gen2v2Params.m_authenticateParams.getMsgData());
                    command_authenticate.setMsgLen(gen2v2Params.m_authenticateParams.getMsgLen());
                    command_authenticate.setcsi(gen2v2Params.m_authenticateParams.getCS());
                    command_authenticate.setExcrespLen(gen2v2Params.m_authenticateParams.getExcrespLen());
                    command_authenticate.setIncrespLen(gen2v2Params.m_authenticateParams.getIncrespLen());
                    command_authenticate.setRespLength(gen2v2Params.m_authenticateParams.getRespLen());
                    command_authenticate.setSentResp(gen2v2Params.m_authenticateParams.getSentResp());
                    command_authenticate.setStoreResp(gen2v2Params.m_authenticateParams.getStoreResp());
                    if (accessFilter != null) {
                        // Criteria index 1 refers to the filter sent above. Without a filter, the
                        // index is left at the command's default.
                        command_authenticate.setCriteriaIndex((short) 1);
                    }
                    this.sendCommand(command_authenticate);
                    rfidStatus = this.GetStatus("authenticate", null);
                }
                ASCIIProcessor.LOGGER.log(Level.INFO, "G2V2AuthenticateOperation Result " + rfidStatus);
                return rfidStatus;
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending authenticate command", e);
                rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
                this.logError(rfidStatus, "IO Error occurred in sending authenticate command");
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
            } finally {
                this.unLockApi();
            }
            return rfidStatus;
        }
        final RFIDResults rfidStatus = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        this.logError(rfidStatus, "LOCK_ACQUIRE_FAILURE in " + "G2V2AuthenticateOperation");
        return rfidStatus;
    }

    /**
     * Follows the same lock, filter-then-command and status pattern as G2V2AuthenticateOperation.
     * On an IOException the failure goes only to the logger and is not passed to logError.
     */
    @Override
    public RFIDResults G2V2CryptoOperation(final int antennaId, final Gen2v2Params gen2v2Params, final AccessFilter accessFilter, final TagData tagData, final AntennaInfo antennaInfo) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "G2V2CryptoOperation");
        if (this.lockApi()) {
            RFIDResults rfidStatus = RFIDResults.RFID_API_SUCCESS;
            this.logError(rfidStatus, "");
            try {
                this.logError(rfidStatus, "");
                if (accessFilter != null) {
                    rfidStatus = this.sendAccessFilter(accessFilter);
                }
                if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                    final Command_crypto command_crypto = new Command_crypto();
                    // All values come from gen2v2Params.m_cryptoParams, so a null gen2v2Params or
                    // a null crypto-params field throws NullPointerException here.
                    command_crypto.setPassword(gen2v2Params.m_cryptoParams.getPassword());
                    command_crypto.setbc(gen2v2Params.m_cryptoParams.getBlockCount());
                    command_crypto.setChallenge(gen2v2Params.m_cryptoParams.getChallenge());
                    command_crypto.setKeyId(gen2v2Params.m_cryptoParams.getKeyId());
                    command_crypto.setProfile(gen2v2Params.m_cryptoParams.getProfile());
                    command_crypto.setProtMode(gen2v2Params.m_cryptoParams.getProtMode());
                    command_crypto.setOffset(gen2v2Params.m_cryptoParams.getOffset());
                    command_crypto.setExcCustom(gen2v2Params.m_cryptoParams.getExcCustom());
                    command_crypto.setIncCustom(gen2v2Params.m_cryptoParams.getIncCustom());
                    if (accessFilter != null) {
                        command_crypto.setCriteriaIndex((short) 1);
                    }
                    this.sendCommand(command_crypto);
                    rfidStatus = this.GetStatus("crypto", null);
                }
                ASCIIProcessor.LOGGER.log(Level.INFO, "G2V2CryptoOperation result : " + rfidStatus);
                return rfidStatus;
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending crypto command", e);
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.unLockApi();
            }
            return rfidStatus;
        }
        final RFIDResults rfidStatus = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        this.logError(rfidStatus, "LOCK_ACQUIRE_FAILURE in " + "G2V2CryptoOperation");
        return rfidStatus;
    }

    /**
     * Follows the same lock, filter-then-command and status pattern as the other Gen2v2
     * operations. Reads the number of bits given by bitcount, starting at wordptr.
     */
    @Override
    public RFIDResults G2V2ReadBufferOperation(final int antennaId, final Gen2v2Params gen2v2Params, final AccessFilter accessFilter, final TagData tagData, final AntennaInfo antennaInfo) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "G2V2ReadBufferOperation");
        if (this.lockApi()) {
            RFIDResults rfidStatus = RFIDResults.RFID_API_SUCCESS;
            this.logError(rfidStatus, "");
            try {
                this.logError(rfidStatus, "");
                if (accessFilter != null) {
                    rfidStatus = this.sendAccessFilter(accessFilter);
                }
                if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                    final Command_readbuffer command_readbuffer = new Command_readbuffer();
                    command_readbuffer.setPassword(gen2v2Params.m_readBufferParams.getPassword());
                    command_readbuffer.setbitcount(gen2v2Params.m_readBufferParams.getBitCount());
                    command_readbuffer.setwordptr(gen2v2Params.m_readBufferParams.getWordPtr());
                    if (accessFilter != null) {
                        command_readbuffer.setCriteriaIndex((short) 1);
                    }
                    this.sendCommand(command_readbuffer);
                    rfidStatus = this.GetStatus("readbuffer", null);
                }
                ASCIIProcessor.LOGGER.log(Level.INFO, "G2V2ReadBufferOperation result : " + rfidStatus);
                return rfidStatus;
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending readbuffer command", e);
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.unLockApi();
            }
            return rfidStatus;
        }
        final RFIDResults rfidStatus = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        this.logError(rfidStatus, "LOCK_ACQUIRE_FAILURE in " + "G2V2ReadBufferOperation");
        return rfidStatus;
    }

    /**
     * Follows the same lock, filter-then-command and status pattern as the other Gen2v2
     * operations. The untraceable settings are carried in a Param_UntraceableConfig attached to
     * the command.
     */
    @Override
    public RFIDResults G2V2UntraceableOperation(final int antennaId, final Gen2v2Params gen2v2Params, final AccessFilter accessFilter, final TagData tagData, final AntennaInfo antennaInfo) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "G2V2UntraceableOperation");
        if (this.lockApi()) {
            RFIDResults rfidStatus = RFIDResults.RFID_API_SUCCESS;
            this.logError(rfidStatus, "");
            try {
                this.logError(rfidStatus, "");
                if (accessFilter != null) {
                    rfidStatus = this.sendAccessFilter(accessFilter);
                }
                if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                    final Param_UntraceableConfig untraceableConfig = new Param_UntraceableConfig();
                    // Each TID and range enum value is compared against one flag, so at most one
                    // TID flag and at most one range flag become true. Any other enum value leaves
                    // all of those flags false.
                    if (gen2v2Params.m_untraceableParams.getTid() == UNTRACEABLE_TID.SHOW_TID) {
                        untraceableConfig.setshowtid(true);
                    }
                    if (gen2v2Params.m_untraceableParams.getTid() == UNTRACEABLE_TID.HIDE_SOME_TID) {
                        untraceableConfig.sethidesometid(true);
                    }
                    if (gen2v2Params.m_untraceableParams.getTid() == UNTRACEABLE_TID.HIDE_ALL_TID) {
                        untraceableConfig.sethidealltid(true);
                    }
                    if (gen2v2Params.m_untraceableParams.getRange() == UNTRACEABLE_RANGE.TOGGLE_RANGE) {
                        untraceableConfig.settogglerange(true);
                    }
                    if (gen2v2Params.m_untraceableParams.getRange() == UNTRACEABLE_RANGE.REDUCE_RANGE) {
                        untraceableConfig.setreducerange(true);
                    }
                    // These settings are copied through unchanged, unlike the TID and range enums
                    // above.
                    untraceableConfig.setassertu(gen2v2Params.m_untraceableParams.getAssertu());
                    untraceableConfig.setshowepc(gen2v2Params.m_untraceableParams.getShowEpc());
                    untraceableConfig.sethideepc(gen2v2Params.m_untraceableParams.getHideEpc());
                    untraceableConfig.setshowuser(gen2v2Params.m_untraceableParams.getShowUser());
                    untraceableConfig.sethideuser(gen2v2Params.m_untraceableParams.getHideUser());
                    untraceableConfig.setepcLen(gen2v2Params.m_untraceableParams.getEpcLen());
                    final Command_untraceable command_untraceable = new Command_untraceable();
                    command_untraceable.setPassword(gen2v2Params.m_untraceableParams.getPassword());
                    command_untraceable.UntraceableConfig = untraceableConfig;
                    if (accessFilter != null) {
                        command_untraceable.setCriteriaIndex((short) 1);
                    }
                    this.sendCommand(command_untraceable);
                    rfidStatus = this.GetStatus("untraceable", null);
                }
                ASCIIProcessor.LOGGER.log(Level.INFO, "G2V2UntraceableOperation result : " + rfidStatus);
                return rfidStatus;
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending untraceable command", e);
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.unLockApi();
            }
            return rfidStatus;
        }
        final RFIDResults rfidStatus = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        this.logError(rfidStatus, "LOCK_ACQUIRE_FAILURE in " + "G2V2UntraceableOperation");
        return rfidStatus;
    }

    /**
     * Runs without taking the API lock. The endpoints are read from the shared
     * ASCIIHelper.iotConfigResponse after the status reply arrives.
     */
    @Override
    public RFIDResults GetActiveEndpoints(final IotConfigInfo iotConfigInfo) {
        final RFIDResults rfidStatus = RFIDResults.RFID_API_SUCCESS;
        try {
            this.sendCommand(COMMAND_TYPE.COMMAND_IOTCONFIG, CONFIG_TYPE.CURRENT);
            final RFIDResults status = this.GetStatus("iotconfig", new Command_IotConfig());
            // Fields are copied only when the status is success and a response object exists.
            // Otherwise iotConfigInfo is left untouched, and the status is still returned.
            if (status == rfidStatus && ASCIIHelper.iotConfigResponse != null) {
                iotConfigInfo.setActivemgmtep(ASCIIHelper.iotConfigResponse.getActivemgmtep());
                iotConfigInfo.setActivemgmtevtep(ASCIIHelper.iotConfigResponse.getActivemgmtevtep());
                iotConfigInfo.setActivectrlep(ASCIIHelper.iotConfigResponse.getActivectrlep());
                iotConfigInfo.setActivedat1ep(ASCIIHelper.iotConfigResponse.getActivedat1ep());
                iotConfigInfo.setActivedat2ep(ASCIIHelper.iotConfigResponse.getActivedat2ep());
                iotConfigInfo.setBackupmgmtep(ASCIIHelper.iotConfigResponse.getBackupmgmtep());
                iotConfigInfo.setBackupmgmtevtep(ASCIIHelper.iotConfigResponse.getBackupmgmtevtep());
                iotConfigInfo.setBackupctrlep(ASCIIHelper.iotConfigResponse.getBackupctrlep());
                iotConfigInfo.setBackupdat1ep(ASCIIHelper.iotConfigResponse.getBackupdat1ep());
                iotConfigInfo.setBackupdat2ep(ASCIIHelper.iotConfigResponse.getBackupdat2ep());
            }
            return status;
        } catch (IOException e) {
            ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
            final RFIDResults rfidStatus2 = RFIDResults.RFID_COMM_SEND_ERROR;
            this.logError(rfidStatus2, "IO Error occurred in GetActiveEndpoints");
            return rfidStatus2;
        }
    }

    @Override
    public RFIDResults GetActiveRegionStandardInfo(int regionId, CommunicationStandardInfo commStandard) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * Converts the reader's absolute transmit power into an index in the power table built from
     * MIN_POWER, MAX_POWER and POWER_STEPS. Only the first non-null output object, checked in the
     * order config, antennaRfConfig, rFMode, is filled.
     */
    @Override
    public RFIDResults GetAntennaConfig(int i, short s, Antennas.Config config, Antennas.AntennaRfConfig antennaRfConfig, Antennas.RFMode rFMode) {
        if (!(((lockApi())).booleanValue())) {
            RFIDResults lockFailure = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(lockFailure, "LOCK_ACQUIRE_FAILURE in GetAntennaConfig");
            return lockFailure;
        }
        try {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            sendCommand(COMMAND_TYPE.COMMAND_SETANTENNACONFIGURATION, CONFIG_TYPE.CURRENT);
            Command_SetAntennaConfiguration command_SetAntennaConfiguration = new Command_SetAntennaConfiguration();
            RFIDResults status = GetStatus("SetAntennaConfiguration", command_SetAntennaConfiguration);
            if (status == RFIDResults.RFID_API_SUCCESS) {
                int powerIndex = 0;
                // A capability that is missing counts as 0. A capability that is present but not
                // numeric makes parseInt throw NumberFormatException, which is not caught here.
                int minPower = ASCIIHelper.capabilities.containsKey("MIN_POWER") ? Integer.parseInt(ASCIIHelper.capabilities.get("MIN_POWER")) : 0;
                int maxPower = ASCIIHelper.capabilities.containsKey("MAX_POWER") ? Integer.parseInt(ASCIIHelper.capabilities.get("MAX_POWER")) : 0;
                int powerStep = ASCIIHelper.capabilities.containsKey("POWER_STEPS") ? Integer.parseInt(ASCIIHelper.capabilities.get("POWER_STEPS")) : 0;
                int power = minPower;
                // Find the index of the current power level within the reader's power table
                while (true) {
                    // At most (max - min + 1) candidate powers are tried. Example: with min 1000,
                    // max 3000, step 10 and a current power of 1500, the loop stops at index 50.
                    // If the power is never matched, the index falls back to 0. If the step is 0,
                    // only minPower is ever compared.
                    if (powerIndex >= (maxPower - minPower) + 1) {
                        s = 0;
                        break;
                    }
                    if (power == command_SetAntennaConfiguration.getPower()) {
                        s = (short) powerIndex;
                        break;
                    }
                    power += powerStep;
                    powerIndex++;
                }
                // The status from the reader is returned whether or not an output object was
                // filled.
                if (config != null) {
                    config.setTransmitPowerIndex(s);
                    return status;
                }
                if (antennaRfConfig != null) {
                    antennaRfConfig.setTransmitPowerIndex(s);
                    antennaRfConfig.setTari(command_SetAntennaConfiguration.getTari());
                    antennaRfConfig.setrfModeTableIndex(command_SetAntennaConfiguration.getLinkProfileIndex());
                    return status;
                }
                if (rFMode != null) {
                    rFMode.setTableIndex(command_SetAntennaConfiguration.getLinkProfileIndex());
                    rFMode.setTari(command_SetAntennaConfiguration.getTari());
                    return status;
                }
            }
            return status;
        } catch (IOException e) {
            RFIDResults sendError = RFIDResults.RFID_COMM_SEND_ERROR;
            logError(sendError, "IO Error occurred in fetching antennaconfiguration");
            return sendError;
        } finally {
            unLockApi();
        }
    }

    @Override
    public RFIDResults GetAntennaMode(int i, int[] modes) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * Any "ON" or "OFF" value returned by the service config for key 6 first sets the value to 0
     * or 3. A successful GetAttrInfo reply then replaces that value with the reader's own.
     */
    @Override
    public RFIDResults GetAttribute(int readerId, int attributeNumber, AttributeInfo attributeInfo) {
        RFIDResults rfidStatus = RFIDResults.RFID_API_SUCCESS;
        if ((lockApi())) {
            logError(rfidStatus, "");
            try {
                String power = String.valueOf(API3TransportWrapper.getServiceConfig(String.valueOf(6)));
                if (power.equals("ON") || power.equals("OFF")) {
                    if (power.equals("ON")) {
                        attributeInfo.setValue(String.valueOf(0));
                    } else {
                        attributeInfo.setValue(String.valueOf(3));
                    }
                }
                Command_GetAttrInfo command_GetAttrInfo = new Command_GetAttrInfo();
                command_GetAttrInfo.setattnum(attributeNumber);
                sendCommand(command_GetAttrInfo);
                rfidStatus = GetStatus("GetAttrInfo", null);
                if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                    // Reads the shared ASCIIHelper.attrInfo that was filled by the GetAttrInfo
                    // reply.
                    Response_AttributeInfo response_AttributeInfo = ASCIIHelper.attrInfo;
                    attributeInfo.setAttNum(response_AttributeInfo.AttNum);
                    attributeInfo.setLength(response_AttributeInfo.Length);
                    attributeInfo.setOffset(response_AttributeInfo.Offset);
                    attributeInfo.setPropertyVal(response_AttributeInfo.propertyVal);
                    attributeInfo.setType(response_AttributeInfo.Type);
                    attributeInfo.setValue(response_AttributeInfo.Value);
                }
            } catch (IOException e) {
                rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(rfidStatus, "IO Error occurred in sending getAttrInfo command");
            } finally {
                unLockApi();
            }
        } else {
            rfidStatus = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(rfidStatus, "LOCK_ACQUIRE_FAILURE in GetAttribute");
        }
        return rfidStatus;
    }

    /**
     * Runs without taking the API lock, so it can be called while another locked operation is in
     * progress.
     */
    @Override 
    public RFIDResults GetBatchedTags(int readerId) {
        try {
            sendCommand(new Command_GetTags());
            return GetStatus("GetTags", null);
        } catch (IOException e) {
            RFIDResults rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
            this.logError(rfidStatus, "IO Error occurred in sending getbatchedtag command");
            return rfidStatus;
        }
    }

    /**
     * Only batteryHealth[0] is written, and only when the reply succeeds and a response exists.
     * The caller must pass an array of length at least 1. On failure the array is left unchanged.
     */
    @Override
    public RFIDResults GetBatteryHealth(int readerId, Integer[] batteryHealth) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "GetBatteryHealth");
        if ((lockApi())) {
            RFIDResults rfidStatus = RFIDResults.RFID_API_SUCCESS;
            this.logError(rfidStatus, "");
            try {
                Command_GetBatteryHealth cmdBatteryHealth = new Command_GetBatteryHealth();
                sendCommand(cmdBatteryHealth);
                RFIDResults retStatus = GetStatus("GetBatteryHealth", cmdBatteryHealth);
                if (retStatus == RFIDResults.RFID_API_SUCCESS) {
                    Response_ReaderBatteryHealth response_readerBatteryHealth = ASCIIHelper.response_readerBatteryHealth;
                    if (response_readerBatteryHealth != null) {
                        batteryHealth[0] = response_readerBatteryHealth.BatteryHealth;
                    }
                }
                ASCIIProcessor.LOGGER.log(Level.INFO, "GetReaderPowerState results : " + retStatus);
                return retStatus;
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending  command", e);
                rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
                this.logError(rfidStatus, "IO Error occurred in sending  command");
            } finally {
                unLockApi();
            }
            return rfidStatus;
        }
        RFIDResults rfidStatus = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        logError(rfidStatus, "LOCK_ACQUIRE_FAILURE in GetBatteryHealth");
        return rfidStatus;
    }

}
