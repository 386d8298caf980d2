package pelbero.reader;

/**
 * The antenna ports of a multi-antenna UHF module, ANT1 to ANT16; getValue() is the port number.
 */
public enum AntennaId {
    ANT1(1), ANT2(2), ANT3(3), ANT4(4), ANT5(5), ANT6(6), ANT7(7), ANT8(8),
    ANT9(9), ANT10(10), ANT11(11), ANT12(12), ANT13(13), ANT14(14), ANT15(15), ANT16(16);

    private final int value;

    AntennaId(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
