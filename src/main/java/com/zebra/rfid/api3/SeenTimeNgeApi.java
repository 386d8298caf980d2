/*
 * Pairs an UpTime and a UTCTime created at construction; the getters return those same objects.
 */
package com.zebra.rfid.api3;

import com.zebra.rfid.api3.common.UTCTime;

public class SeenTimeNgeApi {
   private UpTime m_UpTime = new UpTime();
   private UTCTime m_UTCTime = new UTCTime();

   public UTCTime getUTCTime() {
      return this.m_UTCTime;
   }

   public UpTime getUpTime() {
      return this.m_UpTime;
   }
}
