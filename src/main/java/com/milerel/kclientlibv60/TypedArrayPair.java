package com.milerel.kclientlibv60;

import runtime.data.TypedArray;

/**
 * Pairs a TypedArray with the int values that belong to it.
 */
class TypedArrayPair
{
  public TypedArray target;
  public int[] values;

  public TypedArrayPair(TypedArray target, int[] values)
  {
    this.target = target;
    this.values  = values;
  }
}
