package com.zebra.rfid.api3;
import android.os.Build;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command_BatteryStats;
import com.zebra.ASCII_SDK.Command_EndpointConfig;
import com.zebra.ASCII_SDK.Command_GetDeviceInfo;
import com.zebra.ASCII_SDK.Command_GetEndpointNames;
import com.zebra.ASCII_SDK.Command_GetVersion;
import com.zebra.ASCII_SDK.Command_NetworkConfig;
import com.zebra.ASCII_SDK.Command_SetDynamicPower;
import com.zebra.ASCII_SDK.Command_getCradlestatus;

import j$.util.Objects;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reader protocol that talks the ASCII command set. Most calls follow one pattern: take the API
 * lock, send a command, wait in GetStatus for the named response, copy the parsed result out of
 * ASCIIHelper, and release the lock in finally.
 */
class ProtocolASCII extends ProtocolAbstract {
    private BlockingQueue<Object> responseEvent;

	@Override
    public RFIDResults GetBatteryStats(BatteryStatistics batteryStats) {

        // Acquire lock...
        if (lockApi()) {
            RFIDResults result = RFIDResults.RFID_API_SUCCESS;

            try {
                // A non-null JSON object means battery data is available locally, so no command
                // goes to the reader. Only when it is null is the gifted-battery query sent.
                JSONObject jsonObject = batteryStatus();
                if (jsonObject != null) {
                    try {
                        batteryStats.setModelNumber(Build.PRODUCT);
                        // Fields come from the JSON as strings. Numeric ones go through
                        // Integer.parseInt, and a JSONException here only logs a warning while the
                        // result stays RFID_API_SUCCESS.
                        batteryStats.setHealthState(jsonObject.getString("Health"));
                        batteryStats.setPercentage(Integer.parseInt(jsonObject.getString("Level")));
                        batteryStats.setTemperature(Integer.parseInt(jsonObject.getString("Temperature")));
                        batteryStats.setVoltage(Integer.parseInt(jsonObject.getString("Voltage")));
                        batteryStats.setCriticalLevel(Integer.parseInt(jsonObject.getString("Battery Critical Level")));
                        batteryStats.setFullChargeCapacity(Integer.parseInt(jsonObject.getString("Scale")));
                        batteryStats.setPowerSourceType(jsonObject.getString("Plugged"));
                        batteryStats.setCurrentState(jsonObject.getString("Status"));
                    } catch (JSONException e) {
                        ASCIIProcessor.LOGGER.log(Level.WARNING, "Battery status is not proper json string");
                    }
                } else {
                    Command_BatteryStats getBatteryStatus = new Command_BatteryStats();

                    sendCommand(getBatteryStatus);
                    // GetStatus waits for the response with this name. On any other result,
                    // batteryStats is left as the caller passed it.
                    result = GetStatus("getgiftedbattattributes", null);

                    if (result == RFIDResults.RFID_API_SUCCESS) {
                        if (null != ASCIIHelper.batteryStatsResponse) {
                            try {
                                // requireNonNull turns a missing key into a NullPointerException,
                                // which maps to RFID_API_UNKNOWN_ERROR. Setters that ran before
                                // the missing key keep their values, so batteryStats may be partly
                                // filled.
                                batteryStats.setStatus(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_STATUS"))));
                                batteryStats.setVoltage(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_VOLTAGE"))));
                                batteryStats.setCurrent(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_CURRENT"))));
                                batteryStats.setPercentage(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_PERCENTAGE"))));
                                batteryStats.setHealth(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_STATE_OF_HEALTH"))));
                                batteryStats.setTemperature(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_PACK_TEMPERATURE"))));
                                batteryStats.setModelNumber(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_MODEL_NUMBER")));
                                batteryStats.setManufactureDate(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_MANUFACTURE_DATE")));
                                batteryStats.setFullChargeCapacity(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_FULL_CHARGE_CAPACITY"))));
                                batteryStats.setCycleCount(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_CYCLE_COUNT"))));
                                batteryStats.setSerialNumber(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_SERIAL_NUMBER"))));
                                batteryStats.setTimeToFullCharge(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_TIME_TO_FULL_CHARGE"))));
                                batteryStats.setCharging(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_CHARGING_Y_N"))));
                                batteryStats.setRemainingCapacity(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_REMAINING_CAPACITY"))));
                                batteryStats.setChargeStatus(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_CHARGE_STATUS"))));
                                batteryStats.setDesignCapacity(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_DESIGN_CAPACITY"))));
                                batteryStats.setBatteryId(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_ID")));
                            } catch (NullPointerException e) {
                                result = RFIDResults.RFID_API_UNKNOWN_ERROR;
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // Only a failed send lands here. A missing or bad response is reported through the
                // GetStatus result instead.
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "IO Error occurred in fetching Battery Stats");
            } finally {
                // Runs on every path, including the early returns, so the API lock is never left
                // held.
                unLockApi();
            }
            return result;
        }
        // Lock not acquired, so nothing was sent and the output argument is untouched.
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in Battery Stats");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }
    @Override
    public RFIDResults GetCableLossCompensation(int antennaId, CableLossCompensation cableLossCompensationConfig) {
        // The ASCII protocol has no cable-loss query, so this always reports the function as
        // unsupported.
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }
    @Override
    public RFIDResults GetCradleStatus(String cradleStatus) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "");
        if (lockApi()) {
            RFIDResults result = RFIDResults.RFID_API_SUCCESS;

            try {
                sendCommand(new Command_getCradlestatus());
                // A non-success status skips the copy of the cradle status.
                result = GetStatus("getcradlestatus", null);
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    cradleStatus = ASCIIHelper.response_cradleStatus.cradleStatus;
                }
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending GetCradleStatus command", e);
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "IO Error occurred in sending GetCradleStatus command");
            } finally {
                unLockApi();
            }
            return result;
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetCradleStatus");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }
    @Override
    public int GetCurrentUserAppRunStatus(int antenna, String AppName, RUN_STATUS runStatus) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED.getValue();
    }
    @Override
    public RFIDResults GetDPOState(int antenna, DYNAMIC_POWER_OPTIMIZATION[] dpoState) {

        if (lockApi()) {
            RFIDResults result = RFIDResults.RFID_API_SUCCESS;
            logError(result, "");
            try {
                // Asks for the current dynamic-power setting. GetStatus fills dynamicPower from
                // the matching "setdynamicpower" response.
                sendCommand(COMMAND_TYPE.COMMAND_SETDYNAMICPOWER, CONFIG_TYPE.CURRENT);
                Command_SetDynamicPower dynamicPower = new Command_SetDynamicPower();
                result = GetStatus("setdynamicpower", dynamicPower);
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    // dpoState needs at least one slot, and only index 0 is written. A status
                    // other than 1 or 0 leaves dpoState[0] unchanged while still returning
                    // success.
                    if (dynamicPower.getStatus() == 1) {
                        dpoState[0] = DYNAMIC_POWER_OPTIMIZATION.ENABLE;
                    } else if (dynamicPower.getStatus() == 0) {
                        dpoState[0] = DYNAMIC_POWER_OPTIMIZATION.DISABLE;
                    }
                }
            } catch (IOException e) {
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "IO Error occurred in fetching dynamic power settings");
            } finally {
                unLockApi();
            }
            return result;
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetDPOState");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }
    @Override
    public String GetDefaultProfile() {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED.toString();
    }
    @Override
    public RFIDResults GetDeviceStatus(int status, boolean isBattery, boolean isCharging, boolean isTemperature) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "GetDeviceStatus");
        if (lockApi()) {
            RFIDResults result = RFIDResults.RFID_API_SUCCESS;
            logError(result, "");

            try {
                JSONObject jsonObject = batteryStatus();
                if (jsonObject != null) {
                    try {
                        // Four items go onto the queue in a fixed order: event type, source label,
                        // level, then a charging flag. Whoever drains the queue must read them in
                        // that same order.
                        responseEvent.put(RFID_EVENT_TYPE.BATTERY_EVENT);
                        responseEvent.put("User Request");
                        responseEvent.put(Integer.parseInt(jsonObject.getString("Level")));
                        // The flag is false only for a status of "discharging", ignoring case. Any
                        // other status, such as "full", counts as true.
                        if (Objects.requireNonNull(jsonObject.getString("Status")).equalsIgnoreCase("discharging")) {
                            responseEvent.put(false);
                        } else {
                            responseEvent.put(true);
                        }
                    } catch (InterruptedException exception) {
                        ASCIIProcessor.LOGGER.log(Level.INFO, exception.getMessage());
                    } catch (JSONException e) {
                        ASCIIProcessor.LOGGER.log(Level.WARNING, "Battery status is not proper json string");
                    }
                    // This returns from inside the try, and finally still releases the lock. The
                    // device-info command is not sent on this path.
                    return RFIDResults.RFID_API_SUCCESS;
                }
                // Only the requested categories are flagged on the command. No response is awaited
                // here, so success only means the send went through.
                Command_GetDeviceInfo command_getDeviceInfo = new Command_GetDeviceInfo();
                if (isBattery) {
                    command_getDeviceInfo.setbattery(isBattery);
                }

                if (isCharging) {
                    command_getDeviceInfo.setpower(isCharging);
                }

                if (isTemperature) {
                    command_getDeviceInfo.settemperature(isTemperature);
                }

                sendCommand(command_getDeviceInfo);

            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending GetDeviceInfo command", e);
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "IO Error occurred in sending GetDeviceInfo command");
            } finally {
                unLockApi();
            }
            return result;
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetDeviceStatus");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }
    @Override
    public RFIDResults GetDeviceVersionInfo(int type, HashMap<String, String> deviceVersionInfo) {
        if (lockApi()) {
            RFIDResults result = RFIDResults.RFID_API_SUCCESS;
            logError(result, "");

            try {
                Command_GetVersion getVersion = new Command_GetVersion();
                // Cleared before sending so that entries from an earlier call cannot mix into this
                // response.
                ASCIIHelper.deviceVersionResponse.clear();
                sendCommand(getVersion);

                result = GetStatus("GetVersion", null);
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    // The TreeMap copy puts the entries into key order. Each key overwrites any
                    // earlier value in the caller's map, and keys the reader did not report are
                    // kept.
                    TreeMap<String, String> treeMap = new TreeMap<>(ASCIIHelper.deviceVersionResponse);
                    for (Map.Entry<String, String> entry : treeMap.entrySet()) {
                        if (deviceVersionInfo.containsKey(entry.getKey())) {
                            deviceVersionInfo.remove(entry.getKey());
                        }
                        deviceVersionInfo.put(entry.getKey(), entry.getValue());
                    }

                }
            } catch (IOException e) {
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "IO Error occurred in sending getVersion command");

            } finally {
                unLockApi();
            }
            return result;
        }

        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetDeviceVersionInfo");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }
    @Override
    public RFIDResults GetDhcpStatus(DhcpStatus dhcpStatus) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "GetDhcpStatus");
        if (lockApi()) {
            RFIDResults result = RFIDResults.RFID_API_SUCCESS;
            try {
                Command_NetworkConfig networkConfig1 = new Command_NetworkConfig();
                // Setting the status flag asks the reader for its network status rather than
                // changing any settings.
                networkConfig1.setstatus(true);
                sendCommand(networkConfig1);
                result = GetStatus("network", null);
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    // Works on a copy of the shared response map, so later updates to it do not
                    // affect these checks.
                    HashMap<String, String> networkConfigResponse = new HashMap<>(ASCIIHelper.NetworkStatusResponse);
                    if (networkConfigResponse.containsKey("dhcp")) {
                        // Only "enable" and "disable" change dhcpstatus. Any other value, or a
                        // missing key, leaves the caller's value as it was.
                        if (networkConfigResponse.get("dhcp").equals("enable")) {
                            dhcpStatus.dhcpstatus = true;
                        }

                        if (networkConfigResponse.get("dhcp").equals("disable")) {
                            dhcpStatus.dhcpstatus = false;
                        }
                    }
                }
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in GetDhcpStatus", e);
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                result = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }return result;
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetDhcpStatus");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }
    @Override
    public RFIDResults GetDllVersionInfo(VERSION_INFO versionInfo) {
        // Answered locally from the SDK version. The reader is not contacted and no lock is taken.
        versionInfo.dllVersion = SdkVersion.sdk_version;
        return RFIDResults.RFID_API_SUCCESS;
    }
    @Override
    public RFIDResults GetEndpointConfiguration(EndpointConfigurationInfo endpointConfigurationInfo, String endpointName) {
        // This method does not take the API lock itself.
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;

        try {
            Command_EndpointConfig endpointConfig;
            // A null name asks for the current configuration. A given name queries that endpoint
            // with noexec set, so the command only reads and does not apply anything.
            if (endpointName == null) {
                sendCommand(COMMAND_TYPE.COMMAND_ENDPOINTCONFIG, CONFIG_TYPE.CURRENT);
                result = GetStatus("endpointconfig", null);
            } else {
                endpointConfig = new Command_EndpointConfig();
                endpointConfig.setNoexec(true);
                endpointConfig.setEpname(endpointName);
                sendCommand(endpointConfig);
                result = GetStatus("endpointconfig", null);
            }

            if (result == RFIDResults.RFID_API_SUCCESS) {
                // If the response is null, nothing is copied, yet the result stays
                // RFID_API_SUCCESS.
                if (ASCIIHelper.endpointConfigResponse != null) {
                    // Every field is copied one by one. A field added to the command type must
                    // also be added here or it will not reach the caller.
                    endpointConfig = ASCIIHelper.endpointConfigResponse;
                    endpointConfigurationInfo.setOperation(endpointConfig.getOperation());
                    endpointConfigurationInfo.setEpname(endpointConfig.getEpname());
                    endpointConfigurationInfo.setType(endpointConfig.getType());
                    endpointConfigurationInfo.setProtocol(endpointConfig.getProtocol());
                    endpointConfigurationInfo.setUrl(endpointConfig.getUrl());
                    endpointConfigurationInfo.setPort(endpointConfig.getPort());
                    endpointConfigurationInfo.setKeepalive(endpointConfig.getKeepalive());
                    endpointConfigurationInfo.setClientid(endpointConfig.getClientid());
                    endpointConfigurationInfo.setTenantid(endpointConfig.getTenantid());
                    endpointConfigurationInfo.setEncleanss(endpointConfig.getEncleanss());
                    endpointConfigurationInfo.setDscleanss(endpointConfig.getDscleanss());
                    endpointConfigurationInfo.setRcdelaymin(endpointConfig.getRcdelaymin());
                    endpointConfigurationInfo.setRcdelaymax(endpointConfig.getRcdelaymax());
                    endpointConfigurationInfo.setHostvfy(endpointConfig.getHostvfy());
                    endpointConfigurationInfo.setUsername(endpointConfig.getUsername());
                    endpointConfigurationInfo.setPassword(endpointConfig.getPassword());
                    endpointConfigurationInfo.setQossub(endpointConfig.getQossub());
                    endpointConfigurationInfo.setEnretsub(endpointConfig.getEnretsub());
                    endpointConfigurationInfo.setDsretsub(endpointConfig.getDsretsub());
                    endpointConfigurationInfo.setSubname(endpointConfig.getSubname());
                    endpointConfigurationInfo.setQospub1(endpointConfig.getQospub1());
                    endpointConfigurationInfo.setEnretpub1(endpointConfig.getEnretpub1());
                    endpointConfigurationInfo.setDsretpub1(endpointConfig.getDsretpub1());
                    endpointConfigurationInfo.setPub1name(endpointConfig.getPub1name());
                    endpointConfigurationInfo.setQospub2(endpointConfig.getQospub2());
                    endpointConfigurationInfo.setEnretpub2(endpointConfig.getEnretpub2());
                    endpointConfigurationInfo.setDsretpub2(endpointConfig.getDsretpub2());
                    endpointConfigurationInfo.setPub2name(endpointConfig.getPub2name());
                    endpointConfigurationInfo.setQoslw(endpointConfig.getQoslw());
                    endpointConfigurationInfo.setEnretlw(endpointConfig.getEnretlw());
                    endpointConfigurationInfo.setDsretlw(endpointConfig.getDsretlw());
                    endpointConfigurationInfo.setLwname(endpointConfig.getLwname());
                    endpointConfigurationInfo.setEntermstevt(endpointConfig.getEntermstevt());
                    endpointConfigurationInfo.setDstermstevt(endpointConfig.getDstermstevt());
                    endpointConfigurationInfo.setEnfwupevt(endpointConfig.getEnfwupevt());
                    endpointConfigurationInfo.setDsfwupevt(endpointConfig.getDsfwupevt());
                    endpointConfigurationInfo.setEnntwevt(endpointConfig.getEnntwevt());
                    endpointConfigurationInfo.setDsntwevt(endpointConfig.getDsntwevt());
                    endpointConfigurationInfo.setEnexceptevt(endpointConfig.getEnexceptevt());
                    endpointConfigurationInfo.setDsexceptevt(endpointConfig.getDsexceptevt());
                    endpointConfigurationInfo.setEnntpevt(endpointConfig.getEnntpevt());
                    endpointConfigurationInfo.setDsntpevt(endpointConfig.getDsntpevt());
                    endpointConfigurationInfo.setEnpwrevt(endpointConfig.getEnpwrevt());
                    endpointConfigurationInfo.setDspwrevt(endpointConfig.getDspwrevt());
                    endpointConfigurationInfo.setEnbatstevt(endpointConfig.getEnbatstevt());
                    endpointConfigurationInfo.setDsbatstevt(endpointConfig.getDsbatstevt());
                    endpointConfigurationInfo.setEntmpevt(endpointConfig.getEntmpevt());
                    endpointConfigurationInfo.setDstmpevt(endpointConfig.getDstmpevt());
                    endpointConfigurationInfo.setEnfiledlevt(endpointConfig.getEnfiledlevt());
                    endpointConfigurationInfo.setDsfiledlevt(endpointConfig.getDsfiledlevt());
                    endpointConfigurationInfo.setEnhrtbtevt(endpointConfig.getEnhrtbtevt());
                    endpointConfigurationInfo.setDshrtbtevt(endpointConfig.getDshrtbtevt());
                    endpointConfigurationInfo.setHbinterval(endpointConfig.getHbinterval());
                    endpointConfigurationInfo.setEnhbbtstatevt(endpointConfig.getEnhbbtstatevt());
                    endpointConfigurationInfo.setDshbbtstatevt(endpointConfig.getDshbbtstatevt());
                    endpointConfigurationInfo.setKeyalg(endpointConfig.getKeyalg());
                    endpointConfigurationInfo.setCertname(endpointConfig.getCertname());
                    endpointConfigurationInfo.setKeyname(endpointConfig.getKeyname());
                    endpointConfigurationInfo.setCacertname(endpointConfig.getCacertname());
                }
            } else {
                // A failed status is both logged and passed to logError. endpointConfigurationInfo
                // is not touched.
                ASCIIProcessor.LOGGER.log(Level.INFO, "GetEndpointConfiguration failed " + result);
                logError(result, "Failed to get endpoint configuration");
            }
        } catch (IOException e) {
            ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
            result = RFIDResults.RFID_COMM_SEND_ERROR;
            logError(result, "IO Error occurred in GetEndpointConfiguration");
        }
        return result;
    }
    @Override
    public RFIDResults GetEndpointNames(ArrayList<String> endpointNames) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "GetEndpointNames");
        RFIDResults result;
        try {
            // Clears the shared list so only names from this response are collected. This method
            // takes no API lock.
            ASCIIHelper.endpointNames.clear();
            Command_GetEndpointNames getEndpointNames = new Command_GetEndpointNames();

            sendCommand(getEndpointNames);

            result = GetStatus("getendpointnames", null);
            if (result == RFIDResults.RFID_API_SUCCESS) {
                // Names are appended, and whatever the caller's list already held is kept.
                endpointNames.addAll(ASCIIHelper.endpointNames);
            } else {
                ASCIIProcessor.LOGGER.log(Level.INFO, "GetEndpointNames failed " + result);
                logError(result, "Failed to get endpoint names");
            }
        } catch (IOException e) {
            ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
            result = RFIDResults.RFID_COMM_SEND_ERROR;
            logError(result, "IO Error occurred in GetEndpointNames");
        }
        return result;
    }
    @Override
    public RFIDResults GetEndpointStatus() {
        if (lockApi()) {
            RFIDResults result;

            try {
                Command_GetDeviceInfo getDeviceInfo = new Command_GetDeviceInfo();
                // Only the IoT status flag is set on this device-info request.
                getDeviceInfo.setIotStatus(true);
                sendCommand(getDeviceInfo);
                // Success here means the command was sent. Any status from the reader is not
                // awaited by this method.
                result = RFIDResults.RFID_API_SUCCESS;

            } catch (IOException e) {
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "IO Error occurred in sending command GetEndpointStatus");
            } finally {
                unLockApi();
            }return result;
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetEndpointStatus");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }
    @Override
    public String GetErrorDescription(RFIDResults result) {
        // The description is just the enum constant's name as given by toString.
        return result.toString();
    }
}
