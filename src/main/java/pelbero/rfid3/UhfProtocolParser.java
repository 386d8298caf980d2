/*
 * Builds command frames for a UHF RFID reader and reads the byte arrays that come back from it.
 * Most builders put together a payload and pass it to makeSendData, which wraps it as A5 5A, a
 * two-byte total length, the command byte, the payload, an XOR checksum and CR LF. The tag-access
 * builders (read, write, block write, lock, select) all begin their payload the same way: a
 * four-byte access password, the filter bank, a 16-bit filter pointer, a 16-bit filter length in
 * bits and the filter bytes rounded up to whole bytes. The parse methods read the arrays they are
 * given from index 0, most treating a first byte of 1 as success, and hand tag-list decoding to
 * TagDataParser. One shared instance comes from getInstance, and the other methods work only from
 * their arguments and fixed fields, so no call order is required.
 */
package pelbero.rfid3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import uhf.datahandle.DataHandleBase;
import rfid.log.Logger;
import pelbero.reader.TagDataParser;
import io.util.HexUtil;

public class UhfProtocolParser {
   /**
    * Values 0 to 3 follow the EPC Gen2 memory bank numbers (reserved, EPC, TID, user).
    */
   final int memoryBankReserved = 0;
   final int memoryBankEpc = 1;
   final int memoryBankTid = 2;
   final int memoryBankUser = 3;
   final int valueFour = 4;
   final int valueFive = 5;
   final int valueSix = 6;
   final int valueSeven = 7;
   final int valueEight = 8;
   /**
    * 165 and 90 are 0xA5 and 0x5A, the same two bytes makeSendData writes at the start of every
    * frame.
    */
   final int frameHeaderByte1 = 165;
   final int frameHeaderByte2 = 90;
   /**
    * 13 and 10 are the CR LF pair that makeSendData writes at the end of every frame.
    */
   final int carriageReturn = 13;
   final int lineFeed = 10;
   ArrayList tagList = new ArrayList();
   private static UhfProtocolParser instance;
   /**
    * Tag under which logMessage and the tag-data debug dumps write to Logger.
    */
   private String logTag = "UHFProtocolParseByJava_qcom";

   /**
    * The first call creates the instance and later calls return that same object; because the
    * method is synchronized, only one caller at a time can reach the null check.
    */
   public static synchronized UhfProtocolParser getInstance() {
      if (instance == null) {
         synchronized(UhfProtocolParser.class) {
            if (instance == null) {
               instance = new UhfProtocolParser();
            }
         }
      }

      return instance;
   }

   /**
    * True only when the first byte is 1; a null or empty array gives false rather than an
    * exception.
    */
   public boolean parseBeepData(byte[] data) {
      this.logMessage("parseBeepData!");
      return data != null && data.length > 0 ? data[0] == 1 : false;
   }

   /**
    * Gives an empty array for any input of at least four bytes and null for null or shorter input,
    * so callers can tell only whether enough bytes arrived.
    */
   public byte[] parseDiscardedData(byte[] data) {
      this.logMessage("");
      if (data != null && data.length >= 4) {
         byte antennaPort = data[0];
         byte tidValue = data[1];
         byte sensorValue1 = data[2];
         byte sensorValue2 = data[3];
         byte[] hiddenReserved = new byte[0];
         return hiddenReserved;
      } else {
         return null;
      }
   }

   /**
    * Two RSSI bytes (big-endian, signed, tenths of a dBm) to whole dBm; e.g. FD D9 (-551) gives -55.
    */
   public int parseRssi(byte[] data) {
      // Too little data returns 0, which is also the result for any reading between -0.9 and +0.9
      // dBm.
      if (data == null || data.length < 2) {
         return 0;
      }
      // The short cast restores the sign of the 16-bit value, and Java integer division truncates
      // toward zero, so FD D1 (-559) gives -55, not -56.
      return ((short) ((data[0] & 255) << 8 | (data[1] & 255))) / 10;
   }

   /**
    * Same status test as the other one-byte parsers: true only for a first byte of 1.
    */
   public boolean parseAck(byte[] data) {
      this.logMessage("");
      return data != null && data.length > 0 ? data[0] == 1 : false;
   }

   /**
    * With an empty payload the frame is eight bytes: A5 5A 00 08 2E, then checksum 00^08^2E = 26,
    * then 0D 0A.
    */
   public byte[] buildGetBaudRateCommand() {
      byte[] data = new byte[0];
      byte[] sendData = this.makeSendData(46, data);
      return sendData;
   }

   /**
    * The payload is a fixed 1 followed by the index; the byte cast keeps only its low 8 bits, so
    * 256 would be sent as 0.
    */
   public byte[] buildSetParamCommand(int baudRateIndex) {
      byte[] data = new byte[]{1, (byte)baudRateIndex};
      byte[] sendData = this.makeSendData(44, data);
      return sendData;
   }

   public byte[] buildSetProtocolParamCommand(char RspTimeoutFactor, char PIE, char PreambleType, char Backlink, char Tari, char Dr, char M, char TrExt, char SelNum, char Session, char Target, char Delay, char Loops, char C_Value) {
      byte[] data = new byte[]{};
      byte[] sendData = this.makeSendData(32, data);
      return sendData;
   }

   /**
    * 130 does not fit a signed byte; the cast in makeSendData sends it as 0x82.
    */
   public byte[] buildResetCommand() {
      byte[] data = new byte[0];
      byte[] sendData = this.makeSendData(130, data);
      return sendData;
   }

   /**
    * The argument is multiplied by 100 and only the low 16 bits of the product are sent, so inputs
    * up to 655 encode exactly (655 × 100 = 65500).
    */
   public byte[] buildSetWorkTimeCommand(int InventoryScanTime) {
      int inventoryScanTime = InventoryScanTime * 100;
      byte invenParamInvenScantimeH = (byte)(inventoryScanTime >> 8 & 255);
      byte invenParamInvenScantimeL = (byte)(inventoryScanTime & 255);
      // The same high/low pair is written twice after the fixed bytes 2 and 1; for an input of 5,
      // 500 = 0x01F4 gives the payload 02 01 01 F4 01 F4.
      byte[] data = new byte[]{2, 1, invenParamInvenScantimeH, invenParamInvenScantimeL, invenParamInvenScantimeH, invenParamInvenScantimeL};
      byte[] sendData = this.makeSendData(16, data);
      return sendData;
   }

   public byte parseGetFrequencyModeData(byte[] data) {
      this.logMessage("parseGetFrequencyModeData!");
      // Needs at least two bytes with a status of 1; the mode is the second byte. A mode byte of
      // 0xFF would also come back as -1.
      if (data != null && data.length > 1 && data[0] == 1) {
         return data[1];
      }

      return -1;
   }

   public boolean parseSetFrequencyModeData(byte[] data) {
      this.logMessage("parseSetFrequencyModeData!");
      return data != null && data.length > 0 ? data[0] == 1 : false;
   }

   /**
    * Shares command code 112 with buildSetFrequencyModeCommand; this one sends an empty payload,
    * the other sends four bytes.
    */
   public byte[] buildGetFrequencyModeCommand() {
      byte[] data = new byte[0];
      byte[] sendData = this.makeSendData(112, data);
      return sendData;
   }

   /**
    * Payload is 00 02, then the area code and spacing, each cut to their low 8 bits.
    */
   public byte[] buildSetFrequencyModeCommand(int areaCode, int spacing) {
      byte[] data = new byte[]{0, 2, (byte)areaCode, (byte)spacing};
      byte[] sendData = this.makeSendData(112, data);
      return sendData;
   }

   public byte[] buildSingleInventoryCommand() {
      byte[] data = new byte[0];
      byte[] sendData = this.makeSendData(34, data);
      return sendData;
   }

   /**
    * Command 18 with an empty payload; buildInventoryCommand builds the same frame.
    */
   public byte[] buildGetPowerCommand() {
      byte[] data = new byte[0];
      byte[] sendData = this.makeSendData(18, data);
      return sendData;
   }

   public boolean parseSetPowerData(byte[] data) {
      this.logMessage("parseSetPowerData!");
      return data != null && data.length > 0 ? data[0] == 1 : false;
   }

   public boolean parseStopInventoryData(byte[] data) {
      this.logMessage("parseStopInventoryData!");
      return data != null && data.length > 0 ? data[0] == 1 : false;
   }

   /**
    * Builds a 6-byte header of 0, bank, pointer and bit length, then the filter bytes, and sends
    * it with command 110. It returns null instead of throwing when the length is negative or the
    * filter text cannot cover it.
    */
   public byte[] buildSetFilterCommand(char filterBank, int filterPtr, int filterLength, String filterData) {
      this.logMessage("setFilterSendData ufBank:" + (int)filterBank);
      this.logMessage("setFilterSendData ufPtr:" + filterPtr);
      this.logMessage("setFilterSendData datalen:" + filterLength);
      this.logMessage("setFilterSendData databuf:" + filterData);
      if (filterLength < 0) {
         return null;
      } else if (filterLength < 0) {
         return null;
      } else {
         if (filterLength > 0) {
            if (HexUtil.isEmpty(filterData)) {
               return null;
            }

            // filterLength is in bits and each hex character carries 4 bits, so "ABC" (12 bits)
            // accepts lengths up to 12.
            if (filterLength > filterData.length() * 4) {
               this.logMessage("setFilterSendData datalen> databuf.length()*4");
               return null;
            }

            // An odd number of hex characters gets a trailing "0" so it decodes to whole bytes;
            // "ABC" becomes "ABC0", or AB C0.
            if (filterData.length() % 2 != 0) {
               filterData = filterData + "0";
            }
         } else {
            // With zero length the copy below takes no bytes, so the payload is just the six
            // header bytes.
            filterData = "00";
         }

         byte[] filterPayload = HexUtil.hexToBytes(filterData);
         byte[] data = new byte[1024];
         data[0] = 0;
         data[1] = (byte)filterBank;
         // Pointer and length are each written big-endian as high byte (/256) then low byte
         // (%256); 32 gives 00 20.
         data[2] = (byte)(filterPtr / 256);
         data[3] = (byte)(filterPtr % 256);
         data[4] = (byte)(filterLength / 256);
         data[5] = (byte)(filterLength % 256);

         int k;
         // Copies the whole bytes covered by the bit length; the step below adds one more byte
         // when bits are left over.
         for(k = 0; k < filterLength / 8; ++k) {
            data[6 + k] = filterPayload[k];
         }

         // For a 12-bit filter, 12/8 = 1 whole byte plus a remainder of 4 gives 2 bytes, so "ABC"
         // yields the payload 00 01 00 20 00 0C AB C0 for bank 1 and pointer 32.
         if (filterLength % 8 > 0) {
            data[6 + k] = filterPayload[k];
            ++k;
         }

         // Only the 6 header bytes and the k filter bytes are sent; the rest of the 1024-byte
         // scratch buffer is cut off.
         byte[] sendData = this.makeSendData(110, Arrays.copyOf(data, 6 + k));
         return sendData;
      }
   }

   /**
    * Both this method and parseSetEpcAndTidUserModeOther pass their input to the same one-byte
    * status check.
    */
   public boolean parseSetEpcAndTidUserMode(byte[] data) {
      return this.parseSetEpcAndTidUserModeData(data);
   }

   public boolean parseSetEpcAndTidUserModeData(byte[] data) {
      this.logMessage("parseSetEPCAndTIDUserModeData!");
      return data != null && data.length > 0 ? data[0] == 1 : false;
   }

   public boolean parseSetEpcAndTidUserModeOther(byte[] data) {
      return this.parseSetEpcAndTidUserModeData(data);
   }

   public boolean parseSetFilterData(byte[] data) {
      this.logMessage("parseSetFilterData!");
      return data != null && data.length > 0 ? data[0] == 1 : false;
   }

   /**
    * Sends the given bytes under command 226 with a leading 1 added; data must not be null because
    * its length is read first. For 10 20 the payload is 01 10 20.
    */
   public byte[] buildCommandWithPrefix(byte[] data) {
      byte[] dataWithWorkMode = new byte[data.length + 1];
      int i = 0;

      // The loop body is empty: the initializer sets the leading 1, and the update clause copies
      // each byte one place to the right.
      for(dataWithWorkMode[0] = 1; i < data.length; dataWithWorkMode[1 + i] = data[i++]) {
      }

      byte[] sendData = this.makeSendData(226, dataWithWorkMode);
      return sendData;
   }

   /**
    * Null or empty input throws; otherwise it needs at least four bytes with a first byte of 0 and
    * returns -1 if not.
    */
   public int parseTemperature(byte[] data) {
      if (data != null && data.length != 0) {
         // Bytes 2 and 3 form an unsigned big-endian value in hundredths that is truncated to
         // whole units, so 0B B8 (3000) gives 30; byte 1 is not read.
         return data.length >= 4 && data[0] == 0 ? (((data[2] & 255) * 256 + (data[3] & 255)) / 100) : -1;
      } else {
         throw new IllegalArgumentException();
      }
   }

   public String parseVersion(byte[] data) {
      this.logMessage("");
      if (data != null && data.length >= 3) {
         // Adding 48 ('0') to each byte works for digits 0 to 9, so bytes 1, 2, 3 give "V1.23".
         char version1 = (char)(48 + data[0]);
         char version2 = (char)(48 + data[1]);
         char version3 = (char)(48 + data[2]);
         return new String(new char[]{'V', version1, '.', version2, version3});
      } else {
         return null;
      }
   }

   public String parseReadData(byte[] data) {
      this.logMessage("parseReadData!");
      // A reply counts only when the first byte is 1 and the second is 0; bytes 2 and 3 give the
      // length.
      if (data != null && data.length >= 4 && data[0] == 1 && data[1] == 0) {
         // The length is in 16-bit words, so it is doubled to get bytes: 00 02 means 4 bytes,
         // taken from index 4 to 7.
         int dataLength = ((data[2] & 255) * 256 + (data[3] & 255)) * 2;
         this.logMessage("parseReadData! len=" + dataLength);
         // A reply shorter than its stated length gives null; extra bytes after the stated length
         // are ignored.
         if (dataLength > data.length - 4) {
            return null;
         }

         byte[] readData = new byte[dataLength];

         for(int k = 0; k < dataLength; ++k) {
            readData[k] = data[k + 4];
         }

         return HexUtil.toHexString(readData, dataLength);
      } else {
         return null;
      }
   }

   /**
    * Unlike the one-byte parsers, this needs a first byte of 1 and a second byte of 0.
    */
   public boolean parseWriteData(byte[] data) {
      this.logMessage("parseWriteData!");
      return data != null && data.length > 1 ? data[0] == 1 && data[1] == 0 : false;
   }

   /**
    * Builds the password-and-filter prefix, then the write bank, the 16-bit write pointer and
    * length, and the write bytes, and sends it with command 147. Bad input throws
    * IllegalArgumentException instead of returning null.
    */
   public byte[] buildWriteDataCommand(String accessPassword, char filterBank, int filterPtr, int filterLength, String filterData, char writeBank, int writePtr, char writeLength, String writeData) {
      byte[] accessCrc32Buf = HexUtil.hexToBytes(accessPassword);
      if (accessCrc32Buf != null && accessCrc32Buf.length == 4) {
         if (writeBank >= 0 && writePtr >= 0 && writeLength >= 0) {
            byte[] writeBuf = HexUtil.hexToBytes(writeData);
            int writeLen = writeLength / 8;
            int j = writeLength % 8;
            if (j != 0) {
               ++writeLen;
            }

            if (writeBuf.length < writeLen) {
               throw new IllegalArgumentException("writeData cnt error!");
            } else {
               byte[] epcBuf;
               // A zero-length filter forces bank 1 and pointer 0, and filterData is never
               // decoded; the one-byte buffer is never read, because no filter bytes are copied.
               if (filterLength == 0) {
                  epcBuf = new byte[1];
                  filterBank = 1;
                  filterPtr = 0;
               } else {
                  if (filterBank < 0 || filterPtr < 0 || filterLength < 0) {
                     throw new IllegalArgumentException("filterBank or filterPtr or filterCnt error!");
                  }

                  epcBuf = HexUtil.hexToBytes(filterData);
                  if (epcBuf == null || epcBuf.length == 0) {
                     throw new IllegalArgumentException("filterCnt error !");
                  }

                  // The number of filter bytes is the bit length rounded up, so 96 bits need 12
                  // bytes and 20 bits need 3.
                  int epcLen = filterLength / 8;
                  j = filterLength % 8;
                  if (j != 0) {
                     ++epcLen;
                  }

                  if (epcBuf.length < epcLen) {
                     throw new IllegalArgumentException("filterCnt error 2!");
                  }
               }

               // Layout: bytes 0–3 hold the password, byte 4 the filter bank, bytes 5–8 the
               // pointer and bit length, and the filter bytes start at index 9.
               byte[] data = new byte[1024];
               data[0] = accessCrc32Buf[0];
               data[1] = accessCrc32Buf[1];
               data[2] = accessCrc32Buf[2];
               data[3] = accessCrc32Buf[3];
               data[4] = (byte)filterBank;
               data[5] = (byte)(filterPtr / 256);
               data[6] = (byte)(filterPtr % 256);
               data[7] = (byte)(filterLength / 256);
               data[8] = (byte)(filterLength % 256);

               int dataLength;
               for(dataLength = 0; dataLength < filterLength / 8; ++dataLength) {
                  data[9 + dataLength] = epcBuf[dataLength];
               }

               if (filterLength % 8 > 0) {
                  data[9 + dataLength] = epcBuf[dataLength];
                  ++dataLength;
               }

               // The write header follows right after the last filter byte, so its position moves
               // with the filter length.
               data[9 + dataLength] = (byte)writeBank;
               data[9 + dataLength + 1] = (byte)(writePtr / 256);
               data[9 + dataLength + 2] = (byte)(writePtr % 256);
               data[9 + dataLength + 3] = (byte)(writeLength / 256);
               data[9 + dataLength + 4] = (byte)(writeLength % 256);

               // Copies writeLength * 2 bytes of the decoded write data, and the copyOf below
               // trims the payload at that same end.
               for(int i = 0; i < writeLength * 2; ++i) {
                  data[9 + dataLength + 5 + i] = writeBuf[i];
               }

               byte[] sendData = this.makeSendData(147, Arrays.copyOf(data, 9 + dataLength + 5 + writeLength * 2));
               return sendData;
            }
         } else {
            throw new IllegalArgumentException("bank or ptr or cnt error !");
         }
      } else {
         throw new IllegalArgumentException("accessPwd illegal !");
      }
   }

   /**
    * Null or empty input throws; any other input goes to TagDataParser.parseEpcTidUserRaw, and its
    * result is returned unchanged.
    */
   public List parseReadTagDataEpcTidUser(byte[] data) {
      this.logMessage("parseReadTagDataEPC_TID_USER!");
      if (data != null && data.length != 0) {
         if (data.length > 0) {
            // Only a one-byte buffer is hex-dumped, and only when debug logging is on.
            if (data.length == 1 && Logger.isDebugEnabled()) {
               Logger.debug(this.logTag, "parseReadTagDataEPC_TID_USER! 原始数据=" + HexUtil.toHexString(data, data.length) + "   data=" + HexUtil.toHexString(data, data.length));
            }

            return TagDataParser.parseEpcTidUserRaw(data);
         } else {
            return null;
         }
      } else {
         throw new IllegalArgumentException();
      }
   }

   /**
    * A null message throws, but a message with null or empty data returns null. Otherwise the
    * whole message, not just its bytes, is passed to TagDataParser.parseEpcTidUser.
    */
   public List parseReadTagDataEpcTidUser(DataHandleBase.CmdInfo msg) {
      this.logMessage("parseReadTagDataEPC_TID_USER!");
      if (msg != null) {
         byte[] data = msg.data;
         if (data != null && data.length > 0) {
            if (data.length == 1 && Logger.isDebugEnabled()) {
               Logger.debug(this.logTag, "parseReadTagDataEPC_TID_USER! 原始数据=" + HexUtil.toHexString(msg.data, msg.data.length) + "   data=" + HexUtil.toHexString(data, data.length));
            }

            return TagDataParser.parseEpcTidUser(msg);
         } else {
            return null;
         }
      } else {
         throw new IllegalArgumentException();
      }
   }

   public byte[] buildGetVersionCommand() {
      byte[] data = new byte[0];
      byte[] sendData = this.makeSendData(224, data);
      return sendData;
   }

   public byte[] buildEmptyPayload(boolean empty) {
      return empty ? HexUtil.hexToBytes("") : HexUtil.hexToBytes("");
   }

   /**
    * Null or empty input throws; the length test inside is then always true, so any other input
    * reaches TagDataParser.parseEpcData.
    */
   public List parseReadTagDataEpc(byte[] data) {
      this.logMessage("parseReadTagData_EPC!");
      if (data != null && data.length != 0) {
         return data.length > 0 ? TagDataParser.parseEpcData(data) : null;
      } else {
         throw new IllegalArgumentException();
      }
   }

   /**
    * Gives the same frame as buildGetPowerCommand: command 18 with no payload.
    */
   public byte[] buildInventoryCommand() {
      byte[] data = new byte[0];
      byte[] sendData = this.makeSendData(18, data);
      return sendData;
   }

   /**
    * Passes the list and size straight to TagDataParser.buildFlagString.
    */
   public String formatTagList(ArrayList tagListRet, int size) {
      return TagDataParser.buildFlagString(tagListRet, size);
   }

   /**
    * Frames a payload for sending, adding exactly 8 bytes around it; a null payload is logged and
    * returns null, which every builder here passes on to its caller.
    */
   protected byte[] makeSendData(int cmd, byte[] message) {
      if (message == null) {
         this.logMessage("makeSendData 输入sendbuf=null");
         return null;
      } else {
         byte[] tempBytes = new byte[message.length + 8];
         int lenTmp = 0;
         // -91 is the signed-byte form of 0xA5 (165).
         tempBytes[lenTmp++] = -91;
         tempBytes[lenTmp++] = 90;
         // The length field counts the whole frame, header and trailer included, big-endian; a
         // 6-byte payload gives 00 0E.
         tempBytes[lenTmp++] = (byte)((message.length + 8) / 256);
         tempBytes[lenTmp++] = (byte)((message.length + 8) % 256);
         tempBytes[lenTmp++] = (byte)cmd;
         int index = 0;

         while(index < message.length) {
            tempBytes[lenTmp++] = message[index++];
         }

         // XOR checksum over the length bytes, the command and the payload
         byte lenCrc = 0;
         // Starts at index 2, so the A5 5A header is left out; for an empty payload with command
         // 2E the sum is 00 ^ 08 ^ 2E = 26.
         for(int i = 2; i < lenTmp; ++i) {
            lenCrc ^= tempBytes[i];
         }

         tempBytes[lenTmp++] = lenCrc;
         tempBytes[lenTmp++] = 13;
         tempBytes[lenTmp++] = 10;
         // At this point lenTmp equals tempBytes.length, so the debug dump covers the whole frame.
         int sendLength = lenTmp;
         if (Logger.isDebugEnabled()) {
            this.logMessage(Integer.toHexString(cmd) + "==>makeSendData的数据:" + HexUtil.toHexString(tempBytes, sendLength));
         }

         return tempBytes;
      }
   }

   /**
    * Every message gets the same prefix and goes out at debug level under logTag.
    */
   protected void logMessage(String msg) {
      Logger.debug(this.logTag, "UHFProtocolParseFromJava==>" + msg);
   }

   /**
    * Command 200 with an empty payload.
    */
   public byte[] buildBeepCommand() {
      byte[] data = new byte[0];
      byte[] sendData = this.makeSendData(200, data);
      return sendData;
   }

   /**
    * Same prefix and write-header layout as buildWriteDataCommand, sent with command 134. Here
    * writeData is also checked for emptiness and whole words before any other work.
    */
   public byte[] buildBlockWriteCommand(String accessPassword, int filterBank, int filterPtr, int filterLength, String filterData, int writeBank, int writePtr, int writeLength, String writeData) {
      byte[] accessCrc32Buf = HexUtil.hexToBytes(accessPassword);
      if (accessCrc32Buf != null && accessCrc32Buf.length == 4) {
         if (writeBank >= 0 && writePtr >= 0 && writeLength >= 0) {
            if (writeData != null && writeData.length() != 0) {
               // Four hex characters make one 16-bit word, so "112233" (6 characters) is rejected.
               if (writeData.length() % 4 != 0) {
                  throw new IllegalArgumentException("writeData length err!");
               } else {
                  byte[] writeBuf = HexUtil.hexToBytes(writeData);
                  // writeLength counts words, so writeLength 2 needs at least 4 decoded bytes.
                  if (writeBuf.length < writeLength * 2) {
                     throw new IllegalArgumentException("writeData cnt error!");
                  } else {
                     byte[] epcBuf;
                     // As in the other builders, a zero-length filter sends bank 1, pointer 0 and
                     // no filter bytes; a negative length goes to the other branch and is rejected
                     // there.
                     if (filterLength == 0) {
                        epcBuf = new byte[1];
                        filterBank = 1;
                        filterPtr = 0;
                     } else {
                        if (filterBank < 0 || filterPtr < 0 || filterLength < 0) {
                           throw new IllegalArgumentException("filterBank or filterPtr or filterCnt error!");
                        }

                        epcBuf = HexUtil.hexToBytes(filterData);
                        if (epcBuf == null || epcBuf.length == 0) {
                           throw new IllegalArgumentException("filterCnt error !");
                        }

                        int epcLen = filterLength / 8;
                        int j = filterLength % 8;
                        if (j != 0) {
                           ++epcLen;
                        }

                        if (epcBuf.length < epcLen) {
                           throw new IllegalArgumentException("filterCnt error 2!");
                        }
                     }

                     byte[] data = new byte[1024];
                     data[0] = accessCrc32Buf[0];
                     data[1] = accessCrc32Buf[1];
                     data[2] = accessCrc32Buf[2];
                     data[3] = accessCrc32Buf[3];
                     data[4] = (byte)filterBank;
                     data[5] = (byte)(filterPtr / 256);
                     data[6] = (byte)(filterPtr % 256);
                     data[7] = (byte)(filterLength / 256);
                     data[8] = (byte)(filterLength % 256);

                     int dataLength;
                     for(dataLength = 0; dataLength < filterLength / 8; ++dataLength) {
                        data[9 + dataLength] = epcBuf[dataLength];
                     }

                     if (filterLength % 8 > 0) {
                        data[9 + dataLength] = epcBuf[dataLength];
                        ++dataLength;
                     }

                     data[9 + dataLength] = (byte)writeBank;
                     data[9 + dataLength + 1] = (byte)(writePtr / 256);
                     data[9 + dataLength + 2] = (byte)(writePtr % 256);
                     data[9 + dataLength + 3] = (byte)(writeLength / 256);
                     data[9 + dataLength + 4] = (byte)(writeLength % 256);

                     for(int i = 0; i < writeLength * 2; ++i) {
                        data[9 + dataLength + 5 + i] = writeBuf[i];
                     }

                     // With no filter, writeLength 2 and "11223344", the payload is 4 + 5 + 0 + 5
                     // + 4 = 18 bytes, ending 00 02 11 22 33 44.
                     byte[] sendData = this.makeSendData(134, Arrays.copyOf(data, 9 + dataLength + 5 + writeLength * 2));
                     return sendData;
                  }
               }
            } else {
               throw new IllegalArgumentException("writeData is Empty!");
            }
         } else {
            throw new IllegalArgumentException("bank or ptr or cnt error !");
         }
      } else {
         throw new IllegalArgumentException("accessPwd illegal !");
      }
   }

   /**
    * Needs a first byte of 1 and a second byte of 0.
    */
   public boolean parseBlockWriteData(byte[] data) {
      this.logMessage("parseBlockWriteData!");
      return data != null && data.length > 1 ? data[0] == 1 && data[1] == 0 : false;
   }

   /**
    * Same password-and-filter prefix, followed by the read bank, the 16-bit read pointer and
    * length, with no data bytes; sent with command 132.
    */
   public byte[] buildReadDataCommand(String accessPassword, int filterBank, int filterPtr, int filterLength, String filterData, int readBank, int readPtr, int readLength) {
      byte[] accessCrc32Buf = HexUtil.hexToBytes(accessPassword);
      if (accessCrc32Buf != null && accessCrc32Buf.length == 4) {
         if (readBank >= 0 && readPtr >= 0 && readLength >= 0) {
            byte[] epcBuf;
            if (filterLength == 0) {
               epcBuf = new byte[1];
               filterBank = 1;
               filterPtr = 0;
            } else {
               if (filterBank < 0 || filterPtr < 0 || filterLength < 0) {
                  throw new IllegalArgumentException("filterBank or filterPtr or filterCnt error!");
               }

               epcBuf = HexUtil.hexToBytes(filterData);
               if (epcBuf == null || epcBuf.length == 0) {
                  throw new IllegalArgumentException("filterData cannot be empty!");
               }

               int epcLen = filterLength / 8;
               int j = filterLength % 8;
               if (j != 0) {
                  ++epcLen;
               }

               if (epcBuf.length < epcLen) {
                  throw new IllegalArgumentException("filterCnt error !");
               }
            }

            byte[] data = new byte[1024];
            data[0] = accessCrc32Buf[0];
            data[1] = accessCrc32Buf[1];
            data[2] = accessCrc32Buf[2];
            data[3] = accessCrc32Buf[3];
            data[4] = (byte)filterBank;
            data[5] = (byte)(filterPtr / 256);
            data[6] = (byte)(filterPtr % 256);
            data[7] = (byte)(filterLength / 256);
            data[8] = (byte)(filterLength % 256);

            int dataLength;
            for(dataLength = 0; dataLength < filterLength / 8; ++dataLength) {
               data[9 + dataLength] = epcBuf[dataLength];
            }

            if (filterLength % 8 > 0) {
               data[9 + dataLength] = epcBuf[dataLength];
               ++dataLength;
            }

            data[9 + dataLength] = (byte)readBank;
            data[9 + dataLength + 1] = (byte)(readPtr / 256);
            data[9 + dataLength + 2] = (byte)(readPtr % 256);
            data[9 + dataLength + 3] = (byte)(readLength / 256);
            data[9 + dataLength + 4] = (byte)(readLength % 256);
            // With no filter the payload is 9 + 5 = 14 bytes, which makes a 22-byte frame.
            byte[] sendData = this.makeSendData(132, Arrays.copyOf(data, 9 + dataLength + 5));
            return sendData;
         } else {
            throw new IllegalArgumentException("bank or ptr or cnt error !");
         }
      } else {
         throw new IllegalArgumentException("accessPwd illegal !");
      }
   }

   /**
    * Kill and lock replies use the same two-byte test as the write parsers.
    */
   public boolean parseKillData(byte[] data) {
      this.logMessage("parseKillData!");
      return data != null && data.length > 1 ? data[0] == 1 && data[1] == 0 : false;
   }

   public boolean parseLockData(byte[] data) {
      this.logMessage("parseLockData!");
      return data != null && data.length > 1 ? data[0] == 1 && data[1] == 0 : false;
   }

   /**
    * Both hex strings are decoded before any check; the password must decode to 4 bytes and the
    * lock code to 3. The lock code is added after the filter bytes and the frame is sent with
    * command 136.
    */
   public byte[] buildLockCommand(String accessPassword, int filterBank, int filterPtr, int filterLength, String filterData, String lockCodeData) {
      byte[] accessCrc32Buf = HexUtil.hexToBytes(accessPassword);
      byte[] lockCodeBuf = HexUtil.hexToBytes(lockCodeData);
      if (accessCrc32Buf != null && accessCrc32Buf.length == 4) {
         if (lockCodeBuf != null && lockCodeBuf.length == 3) {
            byte[] epcBuf;
            if (filterLength == 0) {
               epcBuf = new byte[1];
               filterBank = 1;
               filterPtr = 0;
            } else {
               if (filterBank < 0 || filterPtr < 0 || filterLength < 0) {
                  throw new IllegalArgumentException("filterBank or filterPtr or filterCnt error!");
               }

               epcBuf = HexUtil.hexToBytes(filterData);
               if (epcBuf == null || epcBuf.length == 0) {
                  throw new IllegalArgumentException("ufilterData cannot be empty!");
               }

               int epcLen = filterLength / 8;
               int j = filterLength % 8;
               if (j != 0) {
                  ++epcLen;
               }

               if (epcBuf.length < epcLen) {
                  throw new IllegalArgumentException("filterCnt error !");
               }
            }

            byte[] data = new byte[1024];
            data[0] = accessCrc32Buf[0];
            data[1] = accessCrc32Buf[1];
            data[2] = accessCrc32Buf[2];
            data[3] = accessCrc32Buf[3];
            data[4] = (byte)filterBank;
            data[5] = (byte)(filterPtr / 256);
            data[6] = (byte)(filterPtr % 256);
            data[7] = (byte)(filterLength / 256);
            data[8] = (byte)(filterLength % 256);

            int dataLength;
            for(dataLength = 0; dataLength < filterLength / 8; ++dataLength) {
               data[9 + dataLength] = epcBuf[dataLength];
            }

            if (filterLength % 8 > 0) {
               data[9 + dataLength] = epcBuf[dataLength];
               ++dataLength;
            }

            // The three lock-code bytes are copied in order right after the last filter byte.
            data[9 + dataLength] = lockCodeBuf[0];
            data[9 + dataLength + 1] = lockCodeBuf[1];
            data[9 + dataLength + 2] = lockCodeBuf[2];
            byte[] sendData = this.makeSendData(136, Arrays.copyOf(data, 9 + dataLength + 3));
            return sendData;
         } else {
            throw new IllegalArgumentException("lockCode error !");
         }
      } else {
         throw new IllegalArgumentException("accessPwd illegal !");
      }
   }

   /**
    * Builds only the password-and-filter prefix and sends it with command 138; with filterCnt 0
    * the payload is the 9 fixed bytes alone.
    */
   public byte[] buildSelectCommand(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData) {
      byte[] accessCrc32Buf = HexUtil.hexToBytes(accessPwd);
      if (accessCrc32Buf != null && accessCrc32Buf.length == 4) {
         byte[] epcBuf;
         if (filterCnt == 0) {
            epcBuf = new byte[1];
            filterBank = 1;
            filterPtr = 0;
         } else {
            if (filterBank < 0 || filterPtr < 0 || filterCnt < 0) {
               throw new IllegalArgumentException("filterBank or filterPtr or filterCnt error!");
            }

            epcBuf = HexUtil.hexToBytes(filterData);
            if (epcBuf == null || epcBuf.length == 0) {
               throw new IllegalArgumentException("filterData cannot be empty!");
            }

            int epcLen = filterCnt / 8;
            int j = filterCnt % 8;
            if (j != 0) {
               ++epcLen;
            }

            if (epcBuf.length < epcLen) {
               throw new IllegalArgumentException("filterCnt error !");
            }
         }

         byte[] data = new byte[1024];
         data[0] = accessCrc32Buf[0];
         data[1] = accessCrc32Buf[1];
         data[2] = accessCrc32Buf[2];
         data[3] = accessCrc32Buf[3];
         data[4] = (byte)filterBank;
         data[5] = (byte)(filterPtr / 256);
         data[6] = (byte)(filterPtr % 256);
         data[7] = (byte)(filterCnt / 256);
         data[8] = (byte)(filterCnt % 256);

         int dataLength;
         for(dataLength = 0; dataLength < filterCnt / 8; ++dataLength) {
            data[9 + dataLength] = epcBuf[dataLength];
         }

         if (filterCnt % 8 > 0) {
            data[9 + dataLength] = epcBuf[dataLength];
            ++dataLength;
         }

         // The payload ends right after the filter bytes, with nothing added after them.
         byte[] sendData = this.makeSendData(138, Arrays.copyOf(data, 9 + dataLength));
         return sendData;
      } else {
         throw new IllegalArgumentException("accessPwd illegal !");
      }
   }

   public byte[] buildNoopCommand() {
      byte[] sendData = HexUtil.hexToBytes("");
      return sendData;
   }
}
