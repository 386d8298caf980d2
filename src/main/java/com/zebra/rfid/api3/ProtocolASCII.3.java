package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.ASCII_SDK.Command_BeginAccessSequence;
import com.zebra.ASCII_SDK.Command_BlockErase;
import com.zebra.ASCII_SDK.Command_BlockPermaLock;
import com.zebra.ASCII_SDK.Command_EndAccessSequence;
import com.zebra.ASCII_SDK.Command_ExecAccessSequence;
import com.zebra.ASCII_SDK.Command_Kill;
import com.zebra.ASCII_SDK.Command_Lock;
import com.zebra.ASCII_SDK.Command_Read;
import com.zebra.ASCII_SDK.Command_SetQueryParams;
import com.zebra.ASCII_SDK.Command_SetStopTrigger;
import com.zebra.ASCII_SDK.Command_Write;
import com.zebra.ASCII_SDK.ENUM_MEMORY_BANK;
import com.zebra.ASCII_SDK.ENUM_SESSION;
import com.zebra.ASCII_SDK.ENUM_SL_FLAG;
import com.zebra.ASCII_SDK.ENUM_STATE;
import com.zebra.ASCII_SDK.Param_AccessConfig;
import com.zebra.ASCII_SDK.ResponseMsg;
import com.zebra.ASCII_SDK.Response_TagData;
import com.zebra.ASCII_SDK.Response_TagProximityPercent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

class ProtocolASCII extends ProtocolAbstract
{

	private boolean lock;
	protected static BlockingQueue<ResponseMsg> singleAccessResponseMsg = new ArrayBlockingQueue<ResponseMsg>(10);
	private static Command_SetStopTrigger setStopTrigger = new Command_SetStopTrigger();
	private int accessSeqInProgress;
	private static boolean prefilterCheck = false;
	private ArrayList<TagAccess.Sequence.Operation> operationList;
	protected static boolean syncFastWriteWait = false; // set while a synchronous fast write
														// waits for its response

	private RFIDResults C1G2AccessSequence(int sequenceId, String rfidDeviceName,
			AccessOperationParams accessOperationParams, AccessFilter accessFilter, AntennaInfo antennaInfo,
			TriggerInfo triggerInfo, TagData tagData, TAG_DATA tagDataMask, int batchMode, boolean reportTag,
			RFIDResults result)
	{
		RFIDResults results;
		Command_BeginAccessSequence command_begin_access_sequence = new Command_BeginAccessSequence();
		try
		{
			sendCommand(command_begin_access_sequence);
		}
		catch (IOException e)
		{
			ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
		}
		// Every command is followed by GetStatus, even when the send threw an exception, so the
		// reader's reply is always taken in order.
		results = GetStatus("BeginAccessSequence", null);
		if (results == RFIDResults.RFID_API_SUCCESS)
		{
			int accessOpCount = 0;
			// Stop at the first operation whose status is not success. Operations with null params
			// are skipped but still counted.
			while (accessOpCount < operationList.size() && results == RFIDResults.RFID_API_SUCCESS)
			{
				try
				{
					if (!operationList.isEmpty())
					{
						TagAccess.Sequence.Operation sequence = operationList.get(accessOpCount);

						OP_CODE_PARAMS opcode = new OP_CODE_PARAMS();
						opcode.opCode = sequence.getAccessOperationCode();

						if (sequence.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ)
						{
							if (sequence.ReadAccessParams != null)
							{
								Command_Read read = new Command_Read();
								ENUM_MEMORY_BANK enum_Mb = MemoryMatch(sequence.ReadAccessParams.getMemoryBank().toString());
								if (enum_Mb != null)
									read.setBank(enum_Mb);
								read.setLength((short) sequence.ReadAccessParams.getCount());
								read.setOffset((short) sequence.ReadAccessParams.getOffset());
								byte[] pwdbyteArray = sequence.ReadAccessParams.getAccessPassword();
								read.setPassword(pwdbyteArray);
								sendCommand(read);
								results = GetStatus("Read", null);
							}

						}
						else if (sequence.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE)
						{
							if (sequence.WriteAccessParams != null)
							{
								Command_Write cmdw = new Command_Write();
								ENUM_MEMORY_BANK enum_Mb = MemoryMatch(sequence.WriteAccessParams.getMemoryBank().toString());

								if (enum_Mb != null)
									cmdw.setBank(enum_Mb);
								cmdw.setData((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(sequence.WriteAccessParams.getWriteData()));
								cmdw.setOffset((short) sequence.WriteAccessParams.getOffset());
								byte[] pwdbyteArray = sequence.WriteAccessParams.getAccessPassword();
								cmdw.setPassword(pwdbyteArray);
								sendCommand(cmdw);
								results = GetStatus("Write", null);
							}
						}
						else if (sequence.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_LOCK)
						{
							Command_Lock lock = new Command_Lock();
							TagAccess.LockAccessParams lockParms = sequence.LockAccessParams;
							if (lockParms != null)
							{
								byte[] pwdbyteArray = lockParms.getAccessPassword();
								lock.setPassword(pwdbyteArray);
								LockMatch(lock, sequence.LockAccessParams);
								sendCommand(lock);
								results = GetStatus("Lock", null);
							}
						}
						else if (sequence.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_KILL)
						{
							if (sequence.KillAccessParams != null)
							{
								Command_Kill kill = new Command_Kill();
								byte[] pwdbyteArray = sequence.KillAccessParams.getKillPassword();
								kill.setPassword(pwdbyteArray);
								sendCommand(kill);
								results = GetStatus("Kill", null);
							}
						}
						// This is a plain "if", not "else if", so it starts a new chain. A READ,
						// WRITE, LOCK or KILL operation is also tested against BLOCK_WRITE,
						// BLOCK_ERASE and BLOCK_PERMALOCK, but none of those match it.
						if (sequence.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_WRITE)
						{
							if (sequence.BlockWriteAccessParams != null)
							{
								Command_Write cmdw1 = new Command_Write();
								int offset = sequence.BlockWriteAccessParams.getOffset();
								ENUM_MEMORY_BANK enum_Mb = MemoryMatch(sequence.BlockWriteAccessParams.getMemoryBank().toString());

								if (enum_Mb != null)
									cmdw1.setBank(enum_Mb);
								cmdw1.setData((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(sequence.BlockWriteAccessParams.getWriteData()));
								cmdw1.setOffset((short) offset);
								byte[] pwdbyteArray1 = sequence.BlockWriteAccessParams.getAccessPassword();
								cmdw1.setPassword(pwdbyteArray1);
								cmdw1.setDoBlockWrite(true);
								// Criteria index 1 refers to the access filter. It is used only
								// when a filter was given.
								if (accessFilter != null)
									cmdw1.setCriteriaIndex((short) 1);
								sendCommand(cmdw1);
								results = GetStatus("Write", null);
							}
						}
						else if (sequence.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_ERASE)
						{
							if (sequence.BlockEraseAccessParams != null)
							{
								Command_BlockErase command_block_erase = new Command_BlockErase();
								if (accessFilter != null)
									command_block_erase.setCriteriaIndex((short) 1);
								ENUM_MEMORY_BANK enum_Mb = MemoryMatch(sequence.BlockEraseAccessParams.getMemoryBank().toString());
								
								if (enum_Mb != null)
									command_block_erase.setBank(enum_Mb);
								byte[] pwdbyteArray = sequence.BlockEraseAccessParams.getAccessPassword();
								command_block_erase.setPassword(pwdbyteArray);
								command_block_erase.setOffset((short) sequence.BlockEraseAccessParams.getOffset());
								command_block_erase.setLength((short) sequence.BlockEraseAccessParams.getCount());
								sendCommand(command_block_erase);
								results = GetStatus("BlockErase", null);
							}
						}
						else if (sequence.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK)
						{
							if (sequence.BlockPermaLockAccessParams != null)
							{
								Command_BlockPermaLock command_blockpermalock = new Command_BlockPermaLock();
								command_blockpermalock.setDoLock(sequence.BlockPermaLockAccessParams.getReadLock());
								if (accessFilter != null)
									command_blockpermalock.setCriteriaIndex((short) 1);
								ENUM_MEMORY_BANK enum_Mb = MemoryMatch(sequence.BlockPermaLockAccessParams.getMemoryBank().toString());
								
								if (enum_Mb != null)
									command_blockpermalock.setBank(enum_Mb);
								command_blockpermalock.setBlockMask((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(sequence.BlockPermaLockAccessParams.getMask()));
								command_blockpermalock.setBlockPtr((short) sequence.BlockPermaLockAccessParams.getOffset());
								command_blockpermalock.setBlockRange((short) sequence.BlockPermaLockAccessParams.getCount());
								byte[] pwdbyteArray = sequence.BlockPermaLockAccessParams.getAccessPassword();
								command_blockpermalock.setPassword(pwdbyteArray);
								sendCommand(command_blockpermalock);
								results = GetStatus("BlockPermaLock", null);

							}
						}

					}
					
					// Reached only when no exception was thrown. After an IOException or
					// NullPointerException, the result is no longer success, so the loop ends
					// instead of retrying the same index.
					accessOpCount++;
				}
				catch (IOException iex)
				{
					results = RFIDResults.RFID_ACCESS_SEQUENCE_ADDITION_FAILED;
					ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in access sequence addition command", iex);
					ASCIIProcessor.LOGGER.log(Level.INFO, iex.getMessage());
				}
				catch (NullPointerException nx)
				{
					results = RFIDResults.RFID_ACCESS_SEQUENCE_ADDITION_FAILED;
					ASCIIProcessor.LOGGER.log(Level.WARNING, "Null Pointer Exception occurred in access sequence addition command", nx);
					ASCIIProcessor.LOGGER.log(Level.INFO, nx.getMessage());
				}
				
			}
			// On failure the sequence is still closed with EndAccessSequence, but not executed.
			// The returned value then becomes the status of that End command, which replaces the
			// earlier failure.
			if (results != RFIDResults.RFID_API_SUCCESS && results != RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED)
			{
				Command_EndAccessSequence command_end_access_sequence = new Command_EndAccessSequence();
				try
				{
					sendCommand(command_end_access_sequence);
				}
				catch (IOException iex)
				{
					ASCIIProcessor.LOGGER.log(Level.INFO, iex.getMessage());
				}
				results = GetStatus("EndAccessSequence", null);
			}
			else
			{
				// RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED is treated like success here, so the
				// operations already added are still ended and executed.
				RFIDResults temp = RFIDResults.RFID_API_SUCCESS;
				if (results == RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED)
					temp = RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED;
				Command_EndAccessSequence command_end_access_sequence = new Command_EndAccessSequence();
				try
				{
					sendCommand(command_end_access_sequence);
				}
				catch (IOException iex)
				{
					ASCIIProcessor.LOGGER.log(Level.INFO, iex.getMessage());
				}
				// This status overwrites the MAX_OP_EXCEEDED value set just above.
				temp = GetStatus("EndAccessSequence", null);
				if (temp == RFIDResults.RFID_API_SUCCESS)
				{
					Command_ExecAccessSequence command_exec_access_sequence = new Command_ExecAccessSequence();
					if (accessFilter != null)
						command_exec_access_sequence.setCriteriaIndex((short) 1);
					try
					{
						// Select is done before execution only when a prefilter check has been
						// recorded in the static prefilterCheck flag.
						if (prefilterCheck == true)
						{
							command_exec_access_sequence.setDoSelect(true);
						}
						else
						{
							command_exec_access_sequence.setDoSelect(false);
						}
						sendCommand(command_exec_access_sequence);
					}
					catch (IOException iex)
					{
						ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in sending execute sequence command", iex);
						ASCIIProcessor.LOGGER.log(Level.INFO, iex.getMessage());
					}
					temp = GetStatus("ExecAccessSequence", null);
				}
				// results is replaced only when End or Exec failed. So a MAX_OP_EXCEEDED result
				// survives when both succeed.
				if (temp != RFIDResults.RFID_API_SUCCESS)
				{
					results = temp;
				}
			}
		}
		
		// Record how many operations were sent before the list is cleared. This happens on every
		// path, including when BeginAccessSequence fails.
		this.accessSeqInProgress = operationList.size();
		this.clearSequenceOpList();
		ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessSequence result : " + results);
		return results;
	}

	/**
	 * C1 g2 access write.
	 *
	 * @param sequenceId
	 *            the sequence id
	 * @param accessFilter
	 *            the access filter
	 * @param accessParams
	 *            the access params
	 * @param antennaInfo
	 *            the antenna info
	 * @param tagData
	 *            the tag data
	 * @param tagDataMask
	 *            the tag data mask
	 * @param batchMode
	 *            the batch mode
	 * @param reportTag
	 *            the report tag
	 * @param doSelect
	 *            the do select
	 * @param timeout
	 *            the timeout
	 * @param ignoreTimes
	 *            whether the write is sent as a block write
	 * @return the rFID results
	 */
	private RFIDResults C1G2AccessWrite(int sequenceId, AccessFilter accessFilter, AccessOperationParams accessParams, AntennaInfo antennaInfo,
			TagData tagData, TAG_DATA tagDataMask, int batchMode, boolean reportTag, boolean doSelect, int timeout, boolean ignoreTimes)
	{

		RFIDResults results = RFIDResults.RFID_API_SUCCESS;

		// The timeout is used both as the stop trigger for this access and, plus 100 ms, as the
		// wait for each queued response.
		int accessop = timeout;
		setStopTrigger(accessop);
		results = GetStatus("SetStopTrigger", null);
		if (results != RFIDResults.RFID_API_SUCCESS)
			return results;

		if (accessFilter != null)
		{
			this.setAccessfilter(accessFilter);
		}

		Command_Write cmdw = new Command_Write();
		// The memory bank is read before the null check on m_WriteAccessParams below, so a null
		// value throws here instead of being skipped.
		ENUM_MEMORY_BANK enum_Mb = MemoryMatch(accessParams.m_WriteAccessParams.getMemoryBank().toString());
		

		if (enum_Mb != null)
			cmdw.setBank(enum_Mb);
		if (accessParams.m_WriteAccessParams != null)
		{
			int offset = accessParams.m_WriteAccessParams.getOffset();
			String writeData = accessParams.m_WriteAccessParams.getStringWriteData();
			accessParams.m_WriteAccessParams.getWriteDataLength();
			// The hex string is parsed straight into bytes. The block and sequence writes instead
			// expand a data array with ConvertArrayToNibbleArray.
			byte[] byteArray = (byte[]) ASCIIUtil.ParseArrayFromString(writeData.substring(0), "byteArray", "HEX");
			cmdw.setData(byteArray);
			cmdw.setOffset((short) offset);
			byte[] pwdbyteArray = accessParams.m_WriteAccessParams.getAccessPassword();
			cmdw.setPassword(pwdbyteArray);
			// The ignoreTimes flag turns this into a block write.
			if (ignoreTimes)
		 	        cmdw.setDoBlockWrite(true);
			
			// remove previous data access packet
			singleAccessResponseMsg.clear();

			try
			{
				Param_AccessConfig param_accessConf = new Param_AccessConfig();
				// Setting Access parameter
				if (doSelect)
				{
					param_accessConf.setDoSelect(true);
					cmdw.AccessConfig = param_accessConf;
				}
				else
				{
					param_accessConf.setDoSelect(false);
					cmdw.AccessConfig = param_accessConf;
				}
				if (accessFilter != null)
				{
					cmdw.setCriteriaIndex((short) 1);
				}
				this.sendCommand(cmdw);
				// Set only after the write has been sent, and cleared on every failure path and at
				// the end of the method. While it is set, a synchronous fast write is waiting for
				// its tag response on singleAccessResponseMsg.
				syncFastWriteWait = true;

			}
			catch (IOException iex)
			{
				syncFastWriteWait = false;
				ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in sending write command", iex);
				ASCIIProcessor.LOGGER.log(Level.INFO, iex.getMessage());
			}
			results = GetStatus("Write", null);
			
			if (results != RFIDResults.RFID_API_SUCCESS)

				syncFastWriteWait = false;
			

			// now get msg from the blocking queue.

			if (results == RFIDResults.RFID_API_SUCCESS)
			{

				ResponseMsg rspmsg = null;

				try
				{
					// Wait 100 ms longer than the stop trigger timeout before giving up on the tag
					// response. If nothing arrives, the write is reported as
					// RFID_ACCESS_TAG_WRITE_FAILED.
					rspmsg = singleAccessResponseMsg.poll(accessop + 100, TimeUnit.MILLISECONDS);
				}
				catch (InterruptedException e)
				{
					ASCIIProcessor.LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching write response data", e);
					ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
					rspmsg = null;
				}
				if (rspmsg == null)
				{
					results = RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED;
					logError(results,"TIME OUT");
				}

				// Keep draining tag responses until a poll times out or a "NOT FOUND" response
				// ends the loop. Each response found overwrites the same tagData, so the last one
				// wins. A message that is not a Response_TagData is never replaced here, so the
				// loop does not advance past it.
				while (rspmsg != null)
				{

					if (rspmsg instanceof Response_TagData)
					{
						Response_TagData tagdat = (Response_TagData) rspmsg;

						// A "NOT FOUND" response marks the end of the results and is not copied
						// into tagData.
						if ("NOT FOUND".equals(tagdat.response))
						{
							rspmsg = null;
							
						}
						else
						{
							this.ConvertTagDataToAPIType(rspmsg, tagData, 0, reportTag);
							try
							{
								// An interrupt here leaves rspmsg unchanged, so the same message
								// is converted again on the next pass.
								rspmsg = singleAccessResponseMsg.poll(accessop + 100, TimeUnit.MILLISECONDS);
							}
							catch (InterruptedException e)
							{
							}
						}

					}

				}
			}
			
		}

		ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessWrite result : " + results);
		syncFastWriteWait = false;
		try
		{
			// Short pause after clearing syncFastWriteWait, before returning to the caller.
			Thread.sleep(5);
		}
		catch (InterruptedException ie)
		{
			ASCIIProcessor.LOGGER.log(Level.WARNING, "Interrupted Exception occurred in C1G2AccessWrite", ie);
			ASCIIProcessor.LOGGER.log(Level.INFO, ie.getMessage());
		}

		return results;
	}

	/**
	 * Convert tag data to api type.
	 *
	 * @param msg
	 *            the msg
	 * @param tagData
	 *            the tag data
	 * @param tagIndexInArray
	 *            the tag index in array
	 * @param ignoreTimes
	 *            the ignore times
	 */
	private void ConvertTagDataToAPIType(ResponseMsg msg, TagData tagData, int tagIndexInArray, boolean ignoreTimes)
	{
		if (msg instanceof Response_TagData)
		{
			Response_TagData tReadData = (Response_TagData) msg;
			tagData.m_sTagID = tReadData.EPCId;

			if (tReadData.response != null)
			{
				tagData.m_ResponseData = tReadData.response;
			}

			if (tReadData.result != null)
				tagData.m_eG2v2Status = GEN2V2_OPERATION_STATUS.GetAccessOperationStatusValue(tReadData.result);

			if (tReadData.PC != null)
			{
				// PC arrives as a hex string. For example, "3000" becomes 12288.
				int pcInt = Integer.parseInt(tReadData.PC, 16);
				tagData.m_PC = pcInt;

			}
			// The antenna is always reported as 1 here, whatever the response holds.
			tagData.m_AntennaID = 1;
			// When ignoreTimes is true, the first and last seen timestamps are left unchanged.
			if (ignoreTimes == true)
			{

			}
			else
			{
				if (tReadData.Firstseentime != null)
				{
					tagData.SeenTime.getUpTime().m_FirstSeenTimeStamp = Long.parseLong(tReadData.Firstseentime);

				}
				if (tReadData.Lastseentime != null)
				{
					tagData.SeenTime.getUpTime().m_LastSeenTimeStamp = Long.parseLong(tReadData.Lastseentime);

				}
			}
			if (tReadData.RSSI != null)
			{
				tagData.m_PeakRSSI = Short.parseShort(tReadData.RSSI);

			}
			if (tReadData.Phase != null)
			{
				tagData.m_PhaseInfo = Short.parseShort(tReadData.Phase);

			}
			if (tReadData.ChannelIndex != null)
			{
				tagData.m_ChannelIndex = Short.parseShort(tReadData.ChannelIndex);

			}
			if (tReadData.TagSeenCount != null)
			{
				tagData.m_TagSeenCount = Integer.parseInt(tReadData.TagSeenCount);
			}
			if (tReadData.BrandIdStatus != null)
			{
				tagData.m_brandIDStatus = tReadData.BrandIdStatus.equalsIgnoreCase("true") ? true : false;
			}
			if ("untraceable".equals(tReadData.g2v2Accessoperation))
				tagData.m_eG2v2OpCode = GEN2V2_OPERATION_CODE.G2V2_OPERATION_UNTRACEABLE;

			// Results of the g2v2 access operation
			if (tReadData.tagAcessOprations != null)
			{
				// tagIndexInArray selects which operation result in the response to copy. The only
				// call shown passes 0.
				ACCESS_OPERATION_CODE ex = ACCESS_OPERATION_CODE.GetAccessOperationCodeValue(tReadData.tagAcessOprations[tagIndexInArray].opration);
				tagData.m_eOpCode = ex;
				if (ex == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK)
				{
					tagData.m_PermaLockData = tReadData.tagAcessOprations[tagIndexInArray].BlockPermaLocakResult;
				}
				if (ex == ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE || ex == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_WRITE || ex == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_ERASE)
				{
					tagData.m_nNumWordsWritten = tReadData.tagAcessOprations[tagIndexInArray].wordsOperationSucceeded;

				}
				if (tReadData.tagAcessOprations[tagIndexInArray].operationStatus != null)
				{
					tagData.m_eOpStatus = ACCESS_OPERATION_STATUS
							.GetAccessOperationStatusValue(tReadData.tagAcessOprations[tagIndexInArray].operationStatus);
				}
				else
				{
					// A missing operation status is reported as an unknown error rather than being
					// left as before.
					tagData.m_eOpStatus = ACCESS_OPERATION_STATUS.ACCESS_CAUSE_UNKNOWN_ERROR;
				}
				if (tReadData.tagAcessOprations[tagIndexInArray].memoryBank != null)
				{
					tagData.m_eMemoryBank = MEMORY_BANK.GetMemoryBankValue(tReadData.tagAcessOprations[tagIndexInArray].memoryBank);

				}
				if (tReadData.tagAcessOprations[tagIndexInArray].memoryBankData != null)
				{
					tagData.m_MemoryBankData = tReadData.tagAcessOprations[tagIndexInArray].memoryBankData;

				}
			}
		}
		else if (msg instanceof Response_TagProximityPercent)
		{
			tagData.m_bContainsLocationInfo = true;
			tagData.LocationInfo = new LocationInfo();
			// Proximity responses carry only location data. The relative distance is parsed from
			// the percentage string.
			tagData.LocationInfo.m_RelativeDistance = Short.parseShort(((Response_TagProximityPercent) msg).Proximitypercent);
		}
	}

	/**
	 * Gets the antenna configuration power index.
	 *
	 * @param powerLevel
	 *            the power level
	 * @return the antenna configuration power index
	 */
	private synchronized short GetAntennaConfigurationPowerIndex(int powerLevel)
	{
		int minPower = 0;
		int maxPower = 0;
		int steps = 0;
		int powerRange = 0;
		if (ASCIIHelper.capabilities.containsKey("MIN_POWER"))
		{
			minPower = Integer.parseInt(ASCIIHelper.capabilities.get("MIN_POWER"));
		}
		if (ASCIIHelper.capabilities.containsKey("MAX_POWER"))
		{
			maxPower = Integer.parseInt(ASCIIHelper.capabilities.get("MAX_POWER"));
		}
		if (ASCIIHelper.capabilities.containsKey("POWER_STEPS"))
		{
			steps = Integer.parseInt(ASCIIHelper.capabilities.get("POWER_STEPS"));
		}
		// Size the table by the span of the range, not by the number of steps. Example: MIN_POWER
		// 0, MAX_POWER 300, POWER_STEPS 10 gives 301 entries holding 0, 10, 20, ... 3000, so entry
		// i is minPower + i * steps. If all three capabilities are missing, this is one entry
		// holding 0.
		powerRange = maxPower - minPower + 1;
		int[] powerLevels = new int[powerRange];
		for (int i = 0; i < powerRange; i++)
		{
			powerLevels[i] = minPower;
			minPower += steps;
		}
		if (powerLevel > maxPower)
		{
			powerLevel = maxPower;
		}

		// Index into the step table by the requested level, clamped above at maxPower but not
		// below at zero. The table has maxPower - minPower + 1 slots, so a level that is within
		// range but large can still overflow it when minPower is above zero. Example: MIN_POWER
		// 100, MAX_POWER 300, POWER_STEPS 10 gives 201 slots; level 250 is not clamped but is past
		// slot 200.
		int newpower = powerLevels[powerLevel];

		return (short) newpower;
	}

	/**
	 * Builds the query parameters command from the given singulation control.
	 */
	private Command_SetQueryParams GetCommandSingulationControl(Antennas.SingulationControl inputSingulationCtrl)
	{
		Command_SetQueryParams queryCommand = new Command_SetQueryParams();
		queryCommand.setPopulation(inputSingulationCtrl.getTagPopulation());
		int slFlag = inputSingulationCtrl.Action.getSLFlag().getValue();
		// SL flag values map as 0 to asserted, 1 to deasserted and 2 to all. Any other value
		// leaves the query select unset.
		switch (slFlag)
		{
		case 0:
			queryCommand.setQuerySelect(ENUM_SL_FLAG.SL_FLAG_ASSERTED);
			break;
		case 1:
			queryCommand.setQuerySelect(ENUM_SL_FLAG.SL_FLAG_DEASSERTED);
			break;
		case 2:
			queryCommand.setQuerySelect(ENUM_SL_FLAG.SL_ALL);
		}
		// Session and target are matched by the decimal string of their numeric value.
		queryCommand.setQuerySession(ENUM_SESSION.getEnum(String.valueOf(inputSingulationCtrl.getSession().getValue())));
		queryCommand.setQueryTarget(ENUM_STATE.getEnum(String.valueOf(inputSingulationCtrl.Action.getInventoryState().getValue())));
		return queryCommand;
	}
}
