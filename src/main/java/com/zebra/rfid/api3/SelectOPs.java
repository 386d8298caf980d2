/*
 * Plain holder of select-operation fields, all public. Only Mask is initialized, to an empty list,
 * while the rest start at zero.
 */
package com.zebra.rfid.api3;

import java.util.ArrayList;
import java.util.List;

public class SelectOPs {
   public byte Action;
   public byte Enable;
   public byte Length;
   public List<Byte> Mask;
   public byte Membank;
   public short Pointer;
   public byte Target;
   public short Truncate;

   public SelectOPs() {
      this.Mask = new ArrayList<>();
   }
}
