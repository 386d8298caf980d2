/*
 * Both fields start null and are set directly by whoever builds the pre-filter.
 */
package com.zebra.rfid.api3;

/**
 * State-aware action of a pre-filter: which flag it acts on and what it does to matching and non-matching tags.
 */
public class STATE_AWARE_ACTION_PARAMS {
    public TARGET target;
    public STATE_AWARE_ACTION stateAwareAction;
}
