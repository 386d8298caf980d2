/*
 * Holds a single boolean in a field the package can change.
 */
package com.milerel.kclientlibv60;

 public class BooleanValue
 {
     boolean flag;

     public BooleanValue(boolean flag)
     {
         this.flag = flag;
     }
 }
