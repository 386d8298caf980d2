// Stand-in for the AltBeacon Android beacon library (org.altbeacon:android-beacon-library, renamed by the
// app's packer into pelbero.ti/aj/xi), which the registries do not serve. A beacon identifier: a run of bytes.
package pelbero.ti;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

public class k {
    private final byte[] value;

    k(byte[] value) {
        this.value = value;
    }

    /** From a UUID (16 bytes). */
    public static k f(UUID uuid) {
        return new k(ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array());
    }

    /** From a number 0..65535 (2 bytes). */
    public static k c(int number) {
        if (number < 0 || number > 0xFFFF) {
            throw new IllegalArgumentException("Identifiers can only be 0..65535");
        }
        return new k(new byte[] { (byte) (number >> 8), (byte) number });
    }

    /** From "0x" and hex digits, a UUID text, or a decimal number. */
    public static k h(String text) {
        if (text.startsWith("0x")) {
            String hex = text.substring(2);
            if (hex.length() % 2 != 0) {
                hex = "0" + hex;
            }
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new k(bytes);
        }
        if (text.contains("-")) {
            return f(UUID.fromString(text));
        }
        return c(Integer.parseInt(text));
    }

    /** As a UUID; only a 16-byte identifier is one. */
    public UUID p() {
        if (value.length != 16) {
            throw new UnsupportedOperationException("Only 16-byte identifiers can be a UUID");
        }
        ByteBuffer buffer = ByteBuffer.wrap(value);
        return new UUID(buffer.getLong(), buffer.getLong());
    }

    /** As "0x" and lower-case hex digits. */
    public String n() {
        StringBuilder sb = new StringBuilder("0x");
        for (byte b : value) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /** As a number; only identifiers of up to 2 bytes are one. */
    public int o() {
        if (value.length > 2) {
            throw new UnsupportedOperationException("Only identifiers of up to 2 bytes can be a number");
        }
        int number = 0;
        for (byte b : value) {
            number = (number << 8) | (b & 0xFF);
        }
        return number;
    }

    public byte[] l() {
        return value.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof k && Arrays.equals(((k) other).value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }
}
