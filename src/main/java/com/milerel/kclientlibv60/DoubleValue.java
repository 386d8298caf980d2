/*
 * Holds a single double in a field the package can change.
 */
package com.milerel.kclientlibv60;

 public class DoubleValue
 {
     double value;

     public DoubleValue(double value)
     {
         this.value = value;
     }
 }
