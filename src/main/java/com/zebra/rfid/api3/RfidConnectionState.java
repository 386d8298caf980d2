/*
 * Fixed set of five connection states, each pairing a display name, returned by toString, with an
 * integer code from 0 to 4. The private constructor keeps these constants the only instances.
 */
package com.zebra.rfid.api3;

class RfidConnectionState {
   public static final RfidConnectionState CONNECTION_IDLE = new RfidConnectionState("CONNECTION_IDLE", 0);
   public static final RfidConnectionState CONNECTED = new RfidConnectionState("CONNECTED", 1);
   public static final RfidConnectionState READER_EXCEPTION = new RfidConnectionState("READER_EXCEPTION", 2);
   public static final RfidConnectionState CONNECTION_LOST = new RfidConnectionState("CONNECTION_LOST", 3);
   public static final RfidConnectionState READER_INITIATED_DISCONNECTION = new RfidConnectionState("READER_INITIATED_DISCONNECTION",
      4);
   private final String name;
   public final int ordinal;

   private RfidConnectionState(String name, int ordinal) {
      this.name = name;
      this.ordinal = ordinal;
   }

   /**
    * Compares only the integer code, so CONNECTED.equals(1) is true. It overloads rather than
    * overrides Object.equals, so comparing two state objects still uses identity.
    */
   public boolean equals(int value) {
      boolean result;
      if (value == this.ordinal) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public int getValue() {
      return this.ordinal;
   }

   public String toString() {
      return this.name;
   }
}
