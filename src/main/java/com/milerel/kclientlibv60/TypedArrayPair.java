package com.milerel.kclientlibv60;

import com.androidplot.xy.XYSeries;

/**
 * Pairs a chart series with the int values (bar colours) that belong to it.
 */
class TypedArrayPair
{
  public XYSeries target;
  public int[] values;

  public TypedArrayPair(XYSeries target, int[] values)
  {
    this.target = target;
    this.values  = values;
  }
}
