package pelbero.rfid3;

import com.rscja.team.qcom.deviceapi.DeviceAPI;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Stand-in for the firmware of an external UHF reader (the Bluetooth LE sled and the USB reader):
 * the reader's controller answering the command frames that UhfProtocolParser / UhfBleParser
 * build (A5 5A, length of the whole frame in two bytes, command, data, XOR of length, command and
 * data, CR LF) with reply frames in the same layout (command + 1). Behind the controller sits the
 * same UHF module the built-in reader has: the emulated DeviceAPI module (its power, region, read
 * mode, select filter and the tags of DeviceAPI.FIELD), which each command is handed to.
 * Commands: 0x10 / 0x12 set / get power, 0x70 user read mode, 0x2C / 0x2E set / get region,
 * 0x6E select filter, 0xC8 EPC+TID read mode, 0x82 start inventory, 0xE0 tags seen since the last
 * request (reply 0xE1: request index, count, entries of length + PC, EPC, TID [, user], RSSI,
 * antenna), 0x84 read, 0x86 / 0x93 write, 0x88 lock, 0x8A kill. Others get no answer.
 */
public class UhfFrameModule {
    /** The UART the sled's module is wired to. */
    private static final String PORT = "uhf-frame-module";

    private final DeviceAPI module = new DeviceAPI();
    private byte[] pending = new byte[0];

    public UhfFrameModule() {
        DeviceAPI.PORTS.add(PORT);
        module.UHFInit(null);
        module.UHFOpenAndConnect(PORT);
    }

    /** Takes bytes the host sent; returns the reply frames to the complete command frames among them. */
    public synchronized byte[] receive(byte[] data, int offset, int length) {
        byte[] all = Arrays.copyOf(pending, pending.length + length);
        System.arraycopy(data, offset, all, pending.length, length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < all.length) {
            if ((all[i] & 0xFF) != 0xA5 || (i + 1 < all.length && all[i + 1] != 0x5A)) {
                i++;
                continue;
            }
            if (i + 4 >= all.length) {
                break;
            }
            int len = (all[i + 2] & 0xFF) << 8 | (all[i + 3] & 0xFF);
            if (len < 8) {
                i++;
                continue;
            }
            if (i + len > all.length) {
                break;
            }
            byte[] frame = Arrays.copyOfRange(all, i, i + len);
            byte sum = 0;
            for (int k = 2; k < len - 3; k++) {
                sum ^= frame[k];
            }
            if (sum == frame[len - 3] && frame[len - 2] == 13 && frame[len - 1] == 10) {
                byte[] reply = answer(frame[4] & 0xFF, Arrays.copyOfRange(frame, 5, len - 3));
                if (reply != null) {
                    out.write(frame((frame[4] & 0xFF) + 1, reply), 0, reply.length + 8);
                }
                i += len;
            } else {
                i++;
            }
        }
        pending = Arrays.copyOfRange(all, i, all.length);
        return out.toByteArray();
    }

    static byte[] frame(int cmd, byte[] data) {
        byte[] f = new byte[data.length + 8];
        f[0] = (byte) 0xA5;
        f[1] = 0x5A;
        f[2] = (byte) (f.length >> 8);
        f[3] = (byte) f.length;
        f[4] = (byte) cmd;
        System.arraycopy(data, 0, f, 5, data.length);
        byte sum = 0;
        for (int k = 2; k < 5 + data.length; k++) {
            sum ^= f[k];
        }
        f[5 + data.length] = sum;
        f[6 + data.length] = 13;
        f[7 + data.length] = 10;
        return f;
    }

    private static char[] chars(byte[] b, int from, int to) {
        char[] c = new char[Math.max(0, to - from)];
        for (int k = 0; k < c.length; k++) {
            c[k] = (char) (b[from + k] & 0xFF);
        }
        return c;
    }

    private static int word(byte[] d, int at) {
        return (d[at] & 0xFF) << 8 | (d[at + 1] & 0xFF);
    }

    private static byte[] ok(boolean done) {
        return new byte[]{(byte) (done ? 1 : 0)};
    }

    private static byte[] status(int result) {
        return new byte[]{(byte) (result == 0 ? 1 : 0), (byte) result};
    }

    /** The reply data to one command, null for none. */
    private byte[] answer(int cmd, byte[] d) {
        switch (cmd) {
            case 0x10:
                return ok(d.length >= 4 && module.UHFSetPower((char) (word(d, 2) / 100)) == 0);
            case 0x70:
                return d.length >= 4 ? ok(module.UHFSetEPCUserMode((char) d[1], d[2] & 0xFF, d[3] & 0xFF, 0) == 0) : null;
            case 0x12: {
                char[] p = module.UHFGetPower();
                int value = p.length > 1 ? p[1] * 100 : 0;
                return p[0] == 0 ? new byte[]{0, 1, (byte) (value >> 8), (byte) value} : new byte[]{1};
            }
            case 0x2C:
                return ok(d.length >= 2 && module.UHFSetFrequency_EX((char) (d[1] & 0xFF)) == 0);
            case 0x2E: {
                char[] r = module.UHFGetFrequency_Ex();
                return r[0] == 0 ? new byte[]{1, (byte) r[1]} : new byte[]{0};
            }
            case 0x6E: {
                int bits = word(d, 4);
                return ok(module.UHFSetFilter_Ex((char) d[0], (char) d[1], word(d, 2), bits, chars(d, 6, 6 + (bits + 7) / 8)) == 0);
            }
            case 0xC8:
                return ok(module.UHFSetEPCUserMode((char) 1, 0, 0, 0) == 0);
            case 0x82:
                return ok(module.UHFInventory_EX_cnt((char) 0, (char) 0, (char) 0) == 0);
            case 0xE0:
                return tagsSeen(d);
            default:
                return access(cmd, d);
        }
    }

    /** The request index, the count, then per tag: length, PC, EPC, read data, RSSI, antenna. */
    private byte[] tagsSeen(byte[] d) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(d.length > 0 ? d[0] : 0);
        out.write(d.length > 1 ? d[1] : 0);
        out.write(0);
        int count = 0;
        byte[] buf = new byte[512];
        int n;
        while (count < 255 && (n = module.UHFGetReceived_EX2(buf)) > 0) {
            int epcLen = buf[0] & 0xFF;
            int dataLen = word(buf, 1 + epcLen);
            int entry = epcLen + dataLen + 3;
            out.write(entry);
            out.write(buf, 1, epcLen);
            out.write(buf, 3 + epcLen, dataLen + 2);
            out.write(buf[5 + epcLen + dataLen]);
            count++;
        }
        byte[] r = out.toByteArray();
        r[2] = (byte) count;
        return r;
    }

    /** Tag access: access password, select filter (bank, bit pointer, bit count, data), then the operation's fields. */
    private byte[] access(int cmd, byte[] d) {
        if (d.length < 9) {
            return null;
        }
        char[] pwd = chars(d, 0, 4);
        char fBank = (char) d[4];
        int fPtr = word(d, 5);
        int fBits = word(d, 7);
        int at = 9 + (fBits + 7) / 8;
        char[] fData = chars(d, 9, at);
        switch (cmd) {
            case 0x84: {
                int words = word(d, at + 3);
                char[] r = module.UHFReadData_Ex2(pwd, fBank, fPtr, fBits, fData, (char) d[at], word(d, at + 1), words);
                if (r[0] != 0) {
                    return new byte[]{0, (byte) r[0]};
                }
                byte[] out = new byte[4 + r[1]];
                out[0] = 1;
                out[2] = (byte) (words >> 8);
                out[3] = (byte) words;
                for (int k = 0; k < r[1]; k++) {
                    out[4 + k] = (byte) r[2 + k];
                }
                return out;
            }
            case 0x86:
            case 0x93: {
                int words = word(d, at + 3);
                char[] data = chars(d, at + 5, Math.min(d.length, at + 5 + words * 2));
                return status(cmd == 0x86
                        ? module.UHFBlockWriteData(pwd, fBank, fPtr, fBits, fData, (char) d[at], word(d, at + 1), words, data)
                        : module.UHFWriteData_Ex2(pwd, fBank, fPtr, fBits, fData, (char) d[at], word(d, at + 1), (char) words, data));
            }
            case 0x88:
                return status(module.UHFLockMemEx(pwd, fBank, fPtr, fBits, fData, chars(d, at, Math.min(d.length, at + 3))));
            case 0x8A:
                return status(module.UHFKillTagEx(pwd, fBank, fPtr, (char) fBits, fData));
            default:
                return null;
        }
    }
}
