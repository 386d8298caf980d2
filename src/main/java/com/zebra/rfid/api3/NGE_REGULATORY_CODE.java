/*
 * Numbers the regulatory regions the built-in radio can be set to, 0 to 44 with no gaps; 0 means
 * no region is set. Several countries appear twice, once per standard family named in the suffix,
 * so a country alone does not pick one constant. Because the numbers start at 0 in declaration
 * order, getValue() equals Enum.ordinal() here. Inserting a constant mid-list would shift only
 * ordinal(), not these numbers.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum NGE_REGULATORY_CODE {
    NO_REGULATORY_SET(0),
    ETSI_EU(1),
    FCC_USA(2),
    AUSTRALIA_FCC(3),
    BANGLADESH_FCC(4),
    URUGUAY_FCC(5),
    BRAZIL_FCC(6),
    CHILE_FCC(7),
    CHINA_FCC(8),
    COLOMBIA_FCC(9),
    COSTARICA_FCC(10),
    CAMBODIA_ETSI(11),
    HONGKONG_ETSI(12),
    HONGKONG_FCC(13),
    HONDURAS_FCC(14),
    INDIA_ETSI(15),
    INDONESIA_FCC(16),
    JAPAN_FCC_250MW(17),
    SOUTHKOREA_FCC(18),
    ETSI_EU_800M_900M_2_CHANNEL(19),
    MALAYSIA_FCC(20),
    NEWZEALAND_FCC(21),
    NEWZEALAND_ETSI(22),
    ETSI_EU_800M_900M_3_CHANNEL(23),
    PERU_FCC(24),
    PHILIPPINES_FCC(25),
    RUSSIA_ETSI_800M_900M_3_CHANNEL(26),
    SINGAPORE_FCC(27),
    TAIWAN_FCC(28),
    VENEZUELA_FCC(29),
    VIETNAM_FCC(30),
    VIETNAM_ETSI(31),
    JAPAN_FCC_LBT(32),
    RUSSIA_ETSI(33),
    SRILANKA_FCC(34),
    ISRAEL_FCC(35),
    ALGERIA_FCC(36),
    EGYPT_ETSI(37),
    KAZAKHSTAN_ETSI(38),
    KUWAIT_ETSI(39),
    UKRAINE_ETSI(40),
    PAKISTAN_ETSI(41),
    LAOS_ETSI(42),
    LAOS_FCC(43),
    MACAO_FCC(44);

    public final int ordinal;

    NGE_REGULATORY_CODE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
