/*
 * One public field, null until assigned; nothing here creates it.
 */
package com.zebra.rfid.api3;

/**
 * Parameters of a pre-filter's action.
 */
public class FILTER_ACTION_PARAMS {
    public STATE_AWARE_ACTION_PARAMS stateAwareParams;
}
