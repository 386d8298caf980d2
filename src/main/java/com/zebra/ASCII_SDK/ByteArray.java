/*
 * Static helpers convert between byte arrays, hex strings and arrays of four-bit nibbles, each in
 * a single pass that returns a new result.
 */
package com.zebra.ASCII_SDK;

public class ByteArray {
    public static String byteArrayToHexString(byte[] bytes) {
        if(bytes == null){
            return "";
        }
        StringBuffer sb = new StringBuffer(bytes.length);
        for (int i=0;i<bytes.length;i++) {
            // Bytes are not zero-padded: each gives one or two digits, so {0x05, 0xAB} yields
            // "5AB".
            sb.append(Integer.toHexString(0xFF & bytes[i]));
        }
        return sb.toString().toUpperCase();	}

    public static Object byteArrayTwoNibbleArray(byte[] b)
    {
        byte[] out = new byte[b.length*2];
        for(int i =0,j=0; i<b.length;i++)
        {
            // Masking before the shift drops sign extension, so 0xAB splits into 0x0A then 0x0B.
            out[j++] = (byte)((b[i]&0xf0)>>4);
            out[j++] = (byte)(b[i]&0x0f);
        }
        return out;
    }

    public static String byteArrayTwoNibbleToHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length*2);
        for (int i=0;i<bytes.length;i++) {
            sb.append(Integer.toHexString((0xf0 &bytes[i]) >> 4));
            sb.append(Integer.toHexString(0x0f &bytes[i]));
        }
        return sb.toString().toUpperCase();	}

    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len];
        for (int i = 0; i < len; ) {
            // Each character becomes one byte holding its digit value 0 to 15, so "A3" gives {10,
            // 3}; a non-hex character gives -1.
            data[i] = (byte)(Character.digit(s.charAt(i), 16) );
            i++;
        }
        return data;
    }

    public static Object hexStringToByteArrayDouble(String hexStr) {
        StringBuffer strBuff=new StringBuffer(hexStr);
        // An odd-length string gets a trailing '0', so "ABC" becomes {0xAB, 0xC0}.
        if(hexStr.length()%2!=0){
            strBuff.append('0');
        }
        int len = strBuff.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte)((Character.digit(strBuff.charAt(i), 16) << 4)
                    + Character.digit(strBuff.charAt(i+1), 16));
        }
        return data;
    }

}
