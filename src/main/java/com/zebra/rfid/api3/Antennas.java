package com.zebra.rfid.api3;

/**
 * Antenna settings. Only the setting holders the protocol layers exchange are here.
 */
public class Antennas {

    /**
     * How tags are singulated: expected tag population, Gen2 session, tag transit time and the
     * state-aware action (SL flag and inventoried state to select).
     */
    public static class SingulationControl {
        public final StateAwareAction Action = new StateAwareAction();
        private short tagPopulation;
        private SESSION session;
        private short tagTransitTime;

        public short getTagPopulation() {
            return tagPopulation;
        }

        public void setTagPopulation(short tagPopulation) {
            this.tagPopulation = tagPopulation;
        }

        public SESSION getSession() {
            return session;
        }

        public void setSession(SESSION session) {
            this.session = session;
        }

        public short getTagTransitTime() {
            return tagTransitTime;
        }

        public void setTagTransitTime(short tagTransitTime) {
            this.tagTransitTime = tagTransitTime;
        }

        /**
         * Which tags an inventory round selects: by SL flag and inventoried state.
         */
        public static class StateAwareAction {
            private SL_FLAG slFlag;
            private INVENTORY_STATE inventoryState;
            private boolean performStateAwareSingulationAction;

            public SL_FLAG getSLFlag() {
                return slFlag;
            }

            public void setSLFlag(SL_FLAG slFlag) {
                this.slFlag = slFlag;
            }

            public INVENTORY_STATE getInventoryState() {
                return inventoryState;
            }

            public void setInventoryState(INVENTORY_STATE inventoryState) {
                this.inventoryState = inventoryState;
            }

            public boolean isPerformStateAwareSingulationActionSet() {
                return performStateAwareSingulationAction;
            }

            public void setPerformStateAwareSingulationAction(boolean perform) {
                this.performStateAwareSingulationAction = perform;
            }
        }
    }
}
