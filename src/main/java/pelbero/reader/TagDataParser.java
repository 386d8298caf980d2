/*
 * Decodes byte frames into TagRecord objects and builds a hex flag string from a list of values.
 * The list parsers read a big-endian two-byte status word and a one-byte entry count, then walk
 * length-prefixed entries. parseEpcTidUser and parseEpcTidUserRaw pass each entry to parseTagData,
 * which splits it into PC, EPC, TID, user data, RSSI and antenna, while parseEpcData keeps each
 * entry as the EPC alone. Frames of two to four bytes yield one record holding only the status,
 * and the list parsers return null when no record was made.
 */
package pelbero.reader;

import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import uhf.datahandle.DataHandleBase.CmdInfo;
import pelbero.tag.TagRecord;
import io.util.HexUtil;

public abstract class TagDataParser {
   private static String logTag = "UHFProtocolParseBase";
   private static boolean debugEnabled = false;

   // Combines the flag bits of every listed value (16, 32, 48, 64 or 80) for the given mode
   // and returns them as a six digit upper-case hex string.
   public static String buildFlagString(ArrayList list, int mode) {
      // A null or empty list, and any mode other than 16, 32, 48 or 64, throws. The value 80 is
      // accepted only as a list entry, and mode 32 has no branch below, so it collects only the
      // enable bits.
      if (list == null || list.size() == 0) {
         throw new IllegalArgumentException();
      }
      if (mode != 16 && mode != 32 && mode != 48 && mode != 64) {
         throw new IllegalArgumentException();
      }

      int flags = 0;
      // Elements must be Integers. A null element throws NullPointerException when the switch
      // unboxes it, and values outside the five cases are skipped.
      for (Integer entry : (ArrayList<Integer>) list) {
         int flags16;
         int flags48;
         int flags64;
         int enableBit;
         // Each case's values are the previous case's values shifted right by two bits, for
         // example 0x40300 to 0x100C0.
         switch (entry) {
            case 16:
               flags16 = 0x200;
               flags48 = 0x40300;
               flags64 = 0x40100;
               enableBit = 0x80000;
               break;
            case 32:
               flags16 = 0x80;
               flags48 = 0x100C0;
               flags64 = 0x10040;
               enableBit = 0x20000;
               break;
            case 48:
               flags16 = 0x20;
               flags48 = 0x4030;
               flags64 = 0x4010;
               enableBit = 0x8000;
               break;
            case 64:
               flags16 = 0x8;
               flags48 = 0x100C;
               flags64 = 0x1004;
               enableBit = 0x2000;
               break;
            case 80:
               flags16 = 0x2;
               flags48 = 0x403;
               flags64 = 0x401;
               enableBit = 0x800;
               break;
            default:
               continue;
         }

         if (mode == 16) {
            flags |= flags16;
         } else if (mode == 48) {
            flags |= flags48;
         } else if (mode == 64) {
            flags |= flags64;
         }
         flags |= enableBit;
      }

      // Example: [16] in mode 16 gives 0x200 | 0x80000 = 0x80200, hex "80200", padded to "080200".
      // All five entries in mode 48 give 0xFFFFF, so the result never needs more than six digits.
      String hex = Integer.toHexString(flags).toUpperCase();
      if (hex.length() == 6) {
         return hex;
      }
      return "000000".substring(hex.length()) + hex;
   }

   /**
    * Parses cmdInfo.data. Command 227 puts one extra byte before the status, which shifts every
    * field by one, and each record gets the status through setLength.
    */
   public static ArrayList parseEpcTidUser(CmdInfo cmdInfo) {
      if (cmdInfo == null || cmdInfo.data == null || cmdInfo.data.length <= 1) {
         return null;
      }

      byte[] data = cmdInfo.data;
      // For 2 to 4 bytes only a status is read, from bytes 1 and 2 for command 227 and from bytes
      // 0 and 1 otherwise.
      if (data.length < 5) {
         int status;
         if (cmdInfo.cmd == 227) {
            status = (data[1] & 255) << 8 | data[2] & 255;
         } else {
            status = (data[0] & 255) << 8 | data[1] & 255;
         }

         ArrayList list = new ArrayList();
         TagRecord record = new TagRecord();
         record.setLength(status);
         list.add(record);
         if (debugEnabled) {
            Log.d(logTag, "parseReadTagDataEPC_TID_USER==> " + HexUtil.toHexString(cmdInfo.data));
         }

         return list;
      }

      ArrayList list = new ArrayList();
      int offset = 0;
      if (cmdInfo.cmd == 227) {
         offset = 1;
      }

      int status = (data[offset] & 255) << 8 | data[offset + 1] & 255;
      int count = data[offset + 2] & 255;
      offset += 3;

      // each entry is a length byte followed by that many bytes of tag data
      for (int index = 0; index < count; index++) {
         // Example: a length byte of 5 at offset 3 covers bytes 4 to 8 and moves offset to 9, the
         // next length byte. An entry running past the frame ends the loop.
         int start = offset + 1;
         offset = (data[offset] & 255) + start;
         if (offset > data.length) {
            break;
         }

         // A zero length byte gives an empty slice, and parseTagData throws
         // IllegalArgumentException. Slices of 1 or 2 bytes give null and are skipped.
         TagRecord record = parseTagData(Arrays.copyOfRange(data, start, offset), false);
         if (record != null) {
            record.setLength(status);
            list.add(record);
         }

         // Ends when an entry finishes exactly at the frame end, even if the count promised more,
         // so no length byte is read past the array.
         if (offset >= data.length) {
            break;
         }
      }

      if (list.size() > 0) {
         return list;
      }
      return null;
   }

   /**
    * Same as parseEpcTidUser without the command 227 handling, except that each record also gets
    * the status through setReserved.
    */
   public static ArrayList parseEpcTidUserRaw(byte[] data) {
      if (data == null) {
         return null;
      } else if (data.length <= 1) {
         return null;
      }

      if (data.length < 5) {
         int status = (data[0] & 255) << 8 | data[1] & 255;
         ArrayList list = new ArrayList();
         TagRecord record = new TagRecord();
         record.setLength(status);
         list.add(record);
         if (debugEnabled) {
            Log.d(logTag, "parseReadTagDataEPC_TID_USER==> " + HexUtil.toHexString(data));
         }

         return list;
      }

      ArrayList list = new ArrayList();
      int status = (data[0] & 255) << 8 | data[1] & 255;
      int count = data[2] & 255;
      int offset = 3;

      // each entry is a length byte followed by that many bytes of tag data
      for (int index = 0; index < count; index++) {
         int start = offset + 1;
         offset = (data[offset] & 255) + start;
         if (offset > data.length) {
            break;
         }

         TagRecord record = parseTagData(Arrays.copyOfRange(data, start, offset), false);
         if (record != null) {
            record.setReserved(status);
            record.setLength(status);
            list.add(record);
         }

         if (offset >= data.length) {
            break;
         }
      }

      if (list.size() > 0) {
         return list;
      }
      return null;
   }

   /**
    * Reads 2 PC bytes, then an EPC sized by the PC, then optionally a 12-byte TID, user data and a
    * trailer of 2 RSSI bytes plus an antenna byte. longTrailer makes the trailer after user data 3
    * bytes instead of 2. Null or empty input throws, and fewer than 3 bytes returns null.
    */
   public static TagRecord parseTagData(byte[] raw, boolean longTrailer) {
      if (raw == null || raw.length == 0) {
         throw new IllegalArgumentException();
      }
      if (raw.length < 3) {
         return null;
      }

      TagRecord record = new TagRecord();
      record.setTimestamp(System.currentTimeMillis());
      int total = raw.length;
      int trailerLength = 2;
      byte[] pc = Arrays.copyOfRange(raw, 0, 2);
      record.setSerial(HexUtil.toHexString(pc, pc.length));
      // EPC length in bytes, taken from the first protocol control byte
      int epcLength = ((pc[0] & 255) >> 3) * 2;
      // Example: a first PC byte of 0x30 gives 6 words, so a 12-byte EPC ends at index 14 and the
      // TID window ends at 26.
      int epcEnd = epcLength + 2;
      // Arrays.copyOfRange pads with zeros when epcEnd passes the array end, so a short entry
      // still yields an EPC of the declared length.
      byte[] epc = Arrays.copyOfRange(raw, 2, epcEnd);
      String epcHex = HexUtil.toHexString(epc, epc.length);
      record.setEpcBytes(epc);
      record.setEpc(epcHex);
      if (epcHex == null || epcHex.isEmpty()) {
         record.setEpc("");
      }

      int tidEnd = epcLength + 14;
      byte[] rssiBytes = null;
      byte[] antennaBytes = null;
      if (total >= tidEnd) {
         byte[] tid = Arrays.copyOfRange(raw, epcEnd, tidEnd);
         record.setTid(HexUtil.toHexString(tid, tid.length));
         record.setRawBytes(tid);
         // User data needs at least 4 bytes after the TID. Since userEnd is total minus the
         // trailer length, the check below always holds, and the antenna byte exists only with the
         // 3-byte trailer.
         if (total - 3 > tidEnd) {
            if (longTrailer) {
               trailerLength = 3;
            }

            int userEnd = total - trailerLength;
            byte[] user = Arrays.copyOfRange(raw, tidEnd, userEnd);
            record.setPayload(user);
            record.setUserData(HexUtil.toHexString(user, user.length));
            if (total >= trailerLength + userEnd) {
               rssiBytes = Arrays.copyOfRange(raw, userEnd, userEnd + 2);
               if (raw.length >= userEnd + 3) {
                  antennaBytes = Arrays.copyOfRange(raw, userEnd + 2, userEnd + 3);
               }
            }
         } else if (total >= epcLength + 16) {
            rssiBytes = Arrays.copyOfRange(raw, tidEnd, epcLength + 16);
            if (raw.length >= epcLength + 17) {
               antennaBytes = Arrays.copyOfRange(raw, epcLength + 16, epcLength + 17);
            }
         }
      } else if (total >= epcLength + 4) {
         rssiBytes = Arrays.copyOfRange(raw, epcEnd, epcLength + 4);
         if (raw.length >= epcLength + 5) {
            antennaBytes = Arrays.copyOfRange(raw, epcLength + 4, epcLength + 5);
         }
      }

      if (rssiBytes != null) {
         // RSSI is 65535 minus the two bytes read as an unsigned big-endian number, in tenths. For
         // example, 0xFC18 = 64536 gives 999, so 99.9 and "-99.90". Results of 0 or of at least
         // 200, such as from 0xFFFF, stay "N/A".
         float level = (float)(65535 - Integer.parseInt(HexUtil.toHexString(rssiBytes, rssiBytes.length), 16)) / 10.0F;
         String text = "N/A";
         if (level < 200.0F && level > 0.0F) {
            text = "-" + (new DecimalFormat("##0.00")).format((double)level);
         }

         record.setRssi(text);
      }

      if (antennaBytes != null) {
         record.setAntennaId("" + (antennaBytes[0] & 255));
      }

      return record;
   }

   /**
    * Entries are bare EPC bytes with no PC, TID or trailer, so parseTagData is not used. Each
    * record gets the current time and the status through setReserved and setLength.
    */
   public static ArrayList parseEpcData(byte[] data) {
      if (data == null) {
         return null;
      } else if (data.length <= 1) {
         return null;
      }

      if (data.length < 5) {
         int status = (data[0] & 255) << 8 | data[1] & 255;
         ArrayList list = new ArrayList();
         TagRecord record = new TagRecord();
         record.setLength(status);
         list.add(record);
         if (debugEnabled) {
            Log.d(logTag, "parseReadTagData_EPC==> " + HexUtil.toHexString(data));
         }

         return list;
      }

      ArrayList list = new ArrayList();
      int status = (data[0] & 255) << 8 | data[1] & 255;
      // Count is read as an unsigned byte, so counts up to 255 are handled.
      int count = data[2] & 255;
      // the end of each entry is also the index of the next entry's length byte
      int end = 3;
      int start = 4;

      for (int index = 0; index < count; index++) {
         TagRecord record = new TagRecord();
         record.setTimestamp(System.currentTimeMillis());
         record.setReserved(status);
         record.setLength(status);
         // Example: a length byte of 12 at index 3 gives EPC bytes 4 to 15 and end 16, where the
         // next length byte sits, with start 17.
         end = (data[end] & 255) + start;
         if (end > data.length) {
            break;
         }

         record.setEpcBytes(Arrays.copyOfRange(data, start, end));
         if (record.getEpcBytes() != null) {
            record.setEpc(HexUtil.toHexString(record.getEpcBytes(), record.getEpcBytes().length));
         }

         list.add(record);
         start = end + 1;
      }

      if (list.size() > 0) {
         return list;
      }
      return null;
   }
}
