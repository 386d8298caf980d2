/*
 * Region codes run from 0 upward with no gaps, in the order they are declared, so getValue()
 * equals ordinal() for every constant; for example, GERMANY is the sixty-fourth constant and both
 * calls return 63. REGION_CONFIG_DATA pairs each code with its country, standard and regulatory
 * code.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum REGION_CODE {
    /**
     * The value 0 stands for no region; it is declared first, so it is also ordinal() 0.
     */
    NO_REGION_SET(0),
    UNITED_ARAB_EMIRATES(1),
    ALBANIA(2),
    ARGENTINA(3),
    AUSTRALIA(4),
    BANGLADESH(5),
    BOLIVIA(6),
    BOSNIA_HERZENGOVINA(7),
    BRAZIL(8),
    CANADA(9),
    CHILE(10),
    CHINA(11),
    COLOMBIA(12),
    COSTA_RICA(13),
    DOMINICAN_REPUBLIC(14),
    ECUADOR(15),
    EL_SALVADOR(16),
    GEORGIA(17),
    GUATEMALA(18),
    HONG_KONG(19),
    HONDURAS(20),
    ICELAND(21),
    INDIA(22),
    INDONESIA(23),
    JAPAN(24),
    KOREA(25),
    LIECHTENSTEIN(26),
    MEXICO(27),
    MALAYSIA(28),
    NICARAGUA(29),
    NEW_ZEALAND(30),
    NORWAY(31),
    PERU(32),
    PHILIPPINES(33),
    PUERTO_RICO(34),
    RUSSIA(35),
    SAUDI_ARABIA(36),
    SINGAPORE(37),
    SWITZERLAND(38),
    TAIWAN(39),
    THAILAND(40),
    TURKEY(41),
    UNITED_STATES(42),
    URUGUAY(43),
    VENEZUELA(44),
    VIETNAM(45),
    SOUTH_AFRICA(46),
    AUSTRIA(47),
    BELGIUM(48),
    BULGARIA(49),
    CZECH_REPUBLIC(50),
    CROATIA(51),
    CYPRUS(52),
    DENMARK(53),
    ESTONIA(54),
    HUNGARY(55),
    IRELAND(56),
    LUXEMBOURG(57),
    MOLDOVA(58),
    SLOVAKIA(59),
    SLOVENIA(60),
    UNITED_KINGDOM(61),
    FINLAND(62),
    GERMANY(63),
    GREECE(64),
    FRANCE(65),
    LATVIA(66),
    LITHUANIA(67),
    MALTA(68),
    NETHERLANDS(69),
    POLAND(70),
    PORTUGAL(71),
    ROMANIA(72),
    SPAIN(73),
    SWEDEN(74),
    ITALY(75),
    VIRGIN_ISLANDS(76),
    /**
     * At 77, this is one past VIRGIN_ISLANDS (76), the highest country value.
     */
    MAX_REGION(77);

    /**
     * This field hides Enum's ordinal; because the numbering has no gaps, both hold the same
     * number here.
     */
    public final int ordinal;

    REGION_CODE(int value) {
        this.ordinal = value;
    }

    /**
     * To turn a protocol number back into a constant, compare against getValue(), since there is
     * no lookup helper.
     */
    public int getValue() {
        return ordinal;
    }

}
