/*
 * Lists the communication standards by country or region, each with the number exchanged with the
 * protocol layers. Values run from 0 to 79 without gaps in declaration order. So each constant's
 * value equals its Enum.ordinal(), and values()[n] is the constant with value n.
 * CommunicationStandard pairs one of these with a display name.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum COMMUNICATION_STANDARDS {
    /**
     * Value 0 stands for no standard at all, not a country.
     */
    CommStandard_Unspecified(0),
    /**
     * Country entries follow no strict alphabetical order (MEXICO is 28, MALAYSIA 29), so any list
     * shown sorted by name needs its own sort.
     */
    CommunicationsStandard_UNITED_ARAB_EMIRATES(1),
    CommunicationsStandard_ALBANIA(2),
    CommunicationsStandard_ARGENTINA(3),
    CommunicationsStandard_AUSTRALIA(4),
    CommunicationsStandard_BANGLADESH(5),
    CommunicationsStandard_BOLIVIA(6),
    CommunicationsStandard_BOSNIA(7),
    CommunicationsStandard_BRAZIL(8),
    CommunicationsStandard_CANADA(9),
    CommunicationsStandard_CHILE(10),
    CommunicationsStandard_CHINA(11),
    CommunicationsStandard_COLOMBIA(12),
    CommunicationsStandard_COSTA_RICA(13),
    CommunicationsStandard_DOMINICAN_REPUBLIC(14),
    CommunicationsStandard_ECUADOR(15),
    CommunicationsStandard_EL_SALVADOR(16),
    CommunicationsStandard_GEORGIA(17),
    CommunicationsStandard_GUATEMALA(18),
    /**
     * Hong Kong, New Zealand and Vietnam each have two entries, A and B, with distinct values.
     * Code that maps a country to one standard must choose between them.
     */
    CommunicationsStandard_HONG_KONG_A(19),
    CommunicationsStandard_HONG_KONG_B(20),
    CommunicationsStandard_HONDURAS(21),
    CommunicationsStandard_ICELAND(22),
    CommunicationsStandard_INDIA(23),
    CommunicationsStandard_INDONESIA(24),
    CommunicationsStandard_JAPAN(25),
    CommunicationsStandard_KOREA(26),
    CommunicationsStandard_LIECHTENSTEIN(27),
    CommunicationsStandard_MEXICO(28),
    CommunicationsStandard_MALAYSIA(29),
    CommunicationsStandard_NICARAGUA(30),
    CommunicationsStandard_NEW_ZEALAND_A(31),
    CommunicationsStandard_NEW_ZEALAND_B(32),
    CommunicationsStandard_NORWAY(33),
    CommunicationsStandard_PERU(34),
    CommunicationsStandard_PHILIPPINES(35),
    CommunicationsStandard_PUERTO_RICO(36),
    CommunicationsStandard_RUSSIA(37),
    CommunicationsStandard_SAUDI_ARABIA(38),
    CommunicationsStandard_SINGAPORE(39),
    CommunicationsStandard_SWITZERLAND(40),
    CommunicationsStandard_TAIWAN(41),
    CommunicationsStandard_THAILAND(42),
    CommunicationsStandard_TURKEY(43),
    CommunicationsStandard_UNITED_STATES(44),
    CommunicationsStandard_URUGUAY(45),
    CommunicationsStandard_VENEZUELA(46),
    CommunicationsStandard_VIETNAM_A(47),
    CommunicationsStandard_VIETNAM_B(48),
    /**
     * After SOUTH_AFRICA the list continues with further European countries.
     */
    CommunicationsStandard_SOUTH_AFRICA(49),
    CommunicationsStandard_AUSTRIA(50),
    CommunicationsStandard_BELGIUM(51),
    CommunicationsStandard_BULGARIA(52),
    CommunicationsStandard_CZECH_REPUBLIC(53),
    CommunicationsStandard_CROATIA(54),
    CommunicationsStandard_CYPRUS(55),
    CommunicationsStandard_DENMARK(56),
    CommunicationsStandard_ESTONIA(57),
    CommunicationsStandard_HUNGARY(58),
    CommunicationsStandard_IRELAND(59),
    CommunicationsStandard_LUXEMBOURG(60),
    CommunicationsStandard_MOLDOVA(61),
    CommunicationsStandard_SLOVAKIA(62),
    CommunicationsStandard_SLOVENIA(63),
    CommunicationsStandard_UNITED_KINGDOM(64),
    CommunicationsStandard_FINLAND(65),
    CommunicationsStandard_GERMANY(66),
    CommunicationsStandard_GREECE(67),
    CommunicationsStandard_FRANCE(68),
    CommunicationsStandard_LATVIA(69),
    CommunicationsStandard_LITHUANIA(70),
    CommunicationsStandard_MALTA(71),
    CommunicationsStandard_NETHERLANDS(72),
    CommunicationsStandard_POLAND(73),
    CommunicationsStandard_PORTUGAL(74),
    CommunicationsStandard_ROMANIA(75),
    CommunicationsStandard_SPAIN(76),
    CommunicationsStandard_SWEDEN(77),
    CommunicationsStandard_ITALY(78),
    /**
     * Highest value, 79. A new constant must take 80 and be declared last so that value and
     * Enum.ordinal() stay equal.
     */
    CommunicationsStandard_VIRGIN_ISLANDS(79);

    /**
     * Public and final; holds the protocol value, which here matches Enum.ordinal() only because
     * of the gap-free order.
     */
    public final int ordinal;

    COMMUNICATION_STANDARDS(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
