package com.milerel.kclientlibv60;

import com.androidplot.ui.SeriesRenderer;
import com.androidplot.xy.BarFormatter;
import com.androidplot.xy.XYPlot;

/**
 * Bar formatter whose renderer is a ColorMapper sharing the items array given to the constructor.
 */
class ItemFactory extends BarFormatter {
  
  TypedArrayPair[] items;

  public ItemFactory(int MinFunc, int MaxFunc, TypedArrayPair[] items) {
    super(MinFunc, MaxFunc);
    this.items = items;
  }
  @Override
  public Class<? extends SeriesRenderer> getRendererClass() {
    return ColorMapper.class;
  }

  @Override
  public SeriesRenderer doGetRendererInstance(XYPlot aParent) {
    return new ColorMapper(aParent, items);
  }
}
