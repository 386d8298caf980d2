package pelbero.rfid3;

/**
 * 解析倒进来的指令
 */
public class UhfBleParser extends UhfProtocolParser {
    private static UhfBleParser instance2;
    String logTag2 = "UHFProtocolParseBleFromJava";

    protected UhfBleParser() {
    }

    public static synchronized UhfBleParser getInstance2()
    {
        if (instance2 == null)
        {
            synchronized (UhfBleParser.class) {
                if (instance2 == null) {
                    instance2 = new UhfBleParser();
                }
            }

        }
        return instance2;

    }

    /**
     * Packs Power as two big-endian bytes, keeping only its low 16 bits. For example, 3000 =
     * 0x0BB8 gives {0x0B, 0xB8}, sent as command 0xE0.
     */
    public byte[] buildDataCommand(int Power) {
        int aa, aa1, aa2;
        byte[] dd = new byte[2];

        aa = Power;
        aa1 = aa >> 8;
        aa1 = aa1 & 255;
        aa2 = aa & 255;

        dd[0] = (byte) aa1;
        dd[1] = (byte) aa2;


        return makeSendData(0xe0, dd);

    }
}
