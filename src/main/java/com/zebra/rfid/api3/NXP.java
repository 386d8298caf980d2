/*
 * Nests the parameter classes as inner, non-static classes, so each needs an NXP instance to
 * create, as in nxp.new SetEASParams(password, true).
 */
package com.zebra.rfid.api3;

/**
 * NXP tag features; each parameter class is the top-level class of the same name where one
 * exists.
 */
public class NXP {
    public class SetEASParams extends com.zebra.rfid.api3.SetEASParams {
        public SetEASParams(long accessPassword, boolean setEAS) {
            super(accessPassword, setEAS);
        }
    }

    public class ReadProtectParams {
    }

    public class ResetReadProtectParams {
    }

    public class ChangeConfigParams {
    }
}
