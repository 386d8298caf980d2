/*
 * Mutable wrapper that lets a method return an array of symbology codes through its argument.
 */
package com.milerel.kclientlibv60;

/**
 * Holds a list of barcode symbology codes.
 */
public class SymbologyHolder
{
  /** A reference to the symbologies list */
  int[] symbologies;

  public SymbologyHolder( int[] symbologies )
  {
    this.symbologies = symbologies;
  }
}
