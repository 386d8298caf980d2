/*
 * Link profile tables per regulatory region, each a public static array of LINK_PROFILE_DATA built
 * with the same ten-argument constructor. The FCC Part 15 and ETSI 302 208 tables hold identical
 * entries. The Japan 9600 table repeats them but with 0 in place of 1 as the fifth argument. The
 * Japan 7500 table holds one entry.
 */
package com.zebra.rfid.api3;

public class NGELinkProfiles
{

    /**
     * Three profiles, with third arguments 60000, 160000 and 80000 and final short values 202, 808
     * and 908. Each array element is a separate object.
     */
    public static LINK_PROFILE_DATA[] ngeLinkProfileData_FCC_Part_15 = new LINK_PROFILE_DATA[]
    {
            new LINK_PROFILE_DATA((byte)0, EC1G2SpectralMaskIndicator.C1G2SpectralMaskIndicator_DI,   60000, (byte)2,  (byte)1,
                        2000, 25000, 25000, 0, (short)202),
            new LINK_PROFILE_DATA((byte)0, EC1G2SpectralMaskIndicator.C1G2SpectralMaskIndicator_DI,  160000, (byte)1,  (byte)1,
                        2000, 18800, 18800, 0, (short)808),
            new LINK_PROFILE_DATA((byte)0, EC1G2SpectralMaskIndicator.C1G2SpectralMaskIndicator_DI,   80000, (byte)2,  (byte)1,
                        2000, 18800, 18800, 0, (short)908),
    };

    public static LINK_PROFILE_DATA[] ngeLinkProfileData_ETSI_302_208 = new LINK_PROFILE_DATA[]
    {
            new LINK_PROFILE_DATA((byte)0, EC1G2SpectralMaskIndicator.C1G2SpectralMaskIndicator_DI,   60000, (byte)2,  (byte)1,
                        2000, 25000, 25000, 0, (short)202),
            new LINK_PROFILE_DATA((byte)0, EC1G2SpectralMaskIndicator.C1G2SpectralMaskIndicator_DI,  160000, (byte)1,  (byte)1,
                        2000, 18800, 18800, 0, (short)808),
            new LINK_PROFILE_DATA((byte)0, EC1G2SpectralMaskIndicator.C1G2SpectralMaskIndicator_DI,   80000, (byte)2,  (byte)1,
                        2000, 18800, 18800, 0, (short)908),
    };


    /**
     * Same numbers as the FCC and ETSI tables except for the fifth argument, which is 0 in every
     * entry.
     */
    public static LINK_PROFILE_DATA[] ngeLinkProfileData_Japan_9600 = new LINK_PROFILE_DATA[]
    {
            new LINK_PROFILE_DATA((byte)0, EC1G2SpectralMaskIndicator.C1G2SpectralMaskIndicator_DI,   60000, (byte)2,  (byte)0,
                        2000, 25000, 25000, 0, (short)202),
            new LINK_PROFILE_DATA((byte)0, EC1G2SpectralMaskIndicator.C1G2SpectralMaskIndicator_DI,  160000, (byte)1,  (byte)0,
                        2000, 18800, 18800, 0, (short)808),
            new LINK_PROFILE_DATA((byte)0, EC1G2SpectralMaskIndicator.C1G2SpectralMaskIndicator_DI,   80000, (byte)2,  (byte)0,
                        2000, 18800, 18800, 0, (short)908),
    };


    /**
     * Single profile that differs from the first FCC entry in its sixth argument (1500 against
     * 2000) and final value (201 against 202).
     */
    public static LINK_PROFILE_DATA[] ngeLinkProfileData_Japan_7500 = new LINK_PROFILE_DATA[]
    {
            new LINK_PROFILE_DATA((byte)0x00, EC1G2SpectralMaskIndicator.C1G2SpectralMaskIndicator_DI,   60000, (byte)2,  (byte)1,
                        1500, 25000, 25000, 0, (short)(201)),
    };

}
