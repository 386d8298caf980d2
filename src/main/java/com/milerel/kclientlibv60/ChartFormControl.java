/*
 * Shows a chart inside a form using the androidplot library. Type 1 is a pie, types 2 and 3 are
 * single-series bar and line charts, and types 4 to 7 draw several series as bars (4, 6) or lines
 * (5, 7). loadData builds a SQL statement from the column properties or a query expression and
 * reads the rows into the parallel arrays labelStrings, valueStrings, seriesColors and, for
 * multi-series types, seriesKeys. It then calls buildChart, which turns those arrays into plot
 * series through form.handler. create makes or reuses the widget and its frame, while the setters
 * and updateView restyle it, picking fonts, steps and layout slots by form.orientation.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.AbsoluteLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Arrays;
import java.util.List;

/** Grafico, dentro da tela */
public class ChartFormControl extends FormElement
   { com.androidplot.Plot chartWidget;

     /**
      * chartType selects the drawing: 1 pie, 2 bar, 3 line, 4 to 7 multi-series. selectedIndex is
      * the font size used for tick labels and legend text. dataSourceType 2 reads a table and 3
      * runs a query; any other value loads no rows.
      */
     int chartType, borderColor, selectedIndex, dataSourceType;
     /**
      * recordCount is the number of filled entries in the value, label and color arrays.
      * maxSeriesCount is the length of the longest series after buildChart. uniqueSeriesCount is
      * how many entries of uniqueSeries are in use.
      */
     int maxSeriesCount, recordCount, uniqueSeriesCount;
     int[] seriesColors;
     /**
      * colorField, when not empty, replaces the per-row color column for every chart type except 6
      * and 7.
      */
     String colorField, databaseName, tableName4, seriesColumn;
     String categoryColumn, valueColumn, whereExpression;
     String orderByExpression, sourceName, queryExpression;
     /**
      * labelStrings, valueStrings, seriesColors and seriesKeys are parallel arrays indexed by row
      * entry. uniqueSeries lists distinct series keys in first-seen order. seriesNames holds the
      * domain labels taken from the longest series.
      */
     String[] seriesNames, seriesKeys, labelStrings, valueStrings, uniqueSeries;
     String labelColumn, domainLabel, rangeLabel;
     String rangeMinimum, rangeMaximum;
     String serverVersion;

     /**
      * One range step per orientation, read as stepValues[form.orientation]; zero leaves the step
      * to the plot.
      */
     double[] stepValues;
     /**
      * Largest absolute data value from the last load, used with the range limits to size the left
      * label padding.
      */
     double maxValue3;
     /**
      * Only the value 2 keeps the range grid lines visible; any other value paints them
      * transparent.
      */
     int gridMode;

     /**
      * Strings start empty and arrays null, so the equals("") and length() checks elsewhere work
      * before any property is set. slots and stepValues have two entries each, so form.orientation
      * must be 0 or 1 when they are indexed.
      */
     public ChartFormControl()
       { super();

         this.type=ElementType.CHART;

         chartWidget=null; selectedIndex= 0;
         formIndex=0; colorField=""; dataSourceType=0;
         tableName4=""; databaseName=""; seriesColumn="";
         categoryColumn=""; valueColumn=""; labelColumn="";
         serverVersion=""; whereExpression=""; orderByExpression="";
         sourceName=""; queryExpression="";
         recordCount=0; valueStrings=null; labelStrings=null; seriesColors=null;
         seriesKeys=null; maxSeriesCount=0; seriesNames=null; uniqueSeries=null;
         uniqueSeriesCount=0;
         domainLabel=""; rangeLabel="";
         rangeMinimum=""; rangeMaximum=""; stepValues=new double[2];
         gridMode=2; maxValue3=0;

         this.slots=new DrawRect[2];
         this.slots[0]=new DrawRect();
         this.slots[1]=new DrawRect();
         stepValues[0]= 0;
         stepValues[1]= 0;
         this.dataPath="";
       }

     // Devolve a cor da serie, registando-a se ainda nao existir
     private int indexOfSeries(String idx, String color, int[] colors)
       {
         // Linear search over the registered keys. A match returns the color stored at the same
         // position in colors, so a key keeps the color it got first. uniqueSeries and colors must
         // have room for one more entry, which loadData ensures by sizing both to recordCount.
         for (int i=0; i < uniqueSeriesCount; ++i)
            { if (idx.equals(this.uniqueSeries[i]))
                 return colors[i];
            }

         int c;
         // An empty color asks CUtil.pickColor for the color at the next series position against
         // the background color; otherwise the given color text is parsed.
         if (color.equals(""))
            c=CUtil.pickColor(this.uniqueSeriesCount,
                              CUtil.parseColorOrBlack(this.backgroundColor, form.subProjectPrefix));
         else
            c=CUtil.parseColorOrBlack(color, this.form.subProjectPrefix);
         // Key and color are stored at the same index before the counter advances, which keeps
         // uniqueSeries and colors aligned.
         this.uniqueSeries[this.uniqueSeriesCount]=idx;
         colors[this.uniqueSeriesCount]=c;
         ++this.uniqueSeriesCount;
         return c;
       }

     /**
      * Rebuilds every series from the arrays filled by loadData, posting the work through
      * form.handler. Nothing happens without a widget. With recordCount 0 the plot is only cleared
      * and no redraw is requested, because redraw sits inside the recordCount check.
      */
     private void buildChart()
       {
	 CUtil.runOnHandler(true, form.handler,
         new pelbero.scanner.Action () {
         @Override public void run()
       { if (chartWidget != null)
            { chartWidget.clear();

              // Every branch below reads labelStrings, valueStrings and seriesColors up to
              // recordCount entries, as loadData allocates them.
              if (recordCount != 0)
                 { if (chartType ==1) //pie
                      { for (int i =0; i < recordCount; ++i)
                           { com.androidplot.pie.Segment series1 =
                               new com.androidplot.pie.Segment(labelStrings[i], CUtil.StringToDouble(valueStrings[i]));
                             // Each slice gets its own formatter, so slice i shows labelStrings[i]
                             // with value valueStrings[i] in color seriesColors[i]. The donut size
                             // of zero percent set after the loop draws a solid pie.
                             com.androidplot.pie.SegmentFormatter formatter1 =
                               new com.androidplot.pie.SegmentFormatter(seriesColors[i]);
                             chartWidget.addSeries(series1, formatter1);
                           }
                         ((com.androidplot.pie.PieRenderer)
                          chartWidget.getRenderer(
                            com.androidplot.pie.PieRenderer.class)).setDonutSize(0.0f, com.androidplot.pie.PieRenderer.DonutMode.PERCENT);
                       }
                    else if (chartType ==2 || //bar
                             chartType ==3) //line
                      { com.androidplot.xy.XYPlot grafico2=(com.androidplot.xy.XYPlot)chartWidget;

                        // Values are given as y values only, so x is the row index 0 to
                        // recordCount-1. The bottom label format set below maps that index back to
                        // labelStrings.
                        Number[] series2 =new Number[recordCount];
                        for (int i =0; i < recordCount; ++i)
                            { series2[i]=CUtil.StringToDouble(valueStrings[i]);
                            }
                        com.androidplot.xy.SimpleXYSeries data2=new com.androidplot.xy.SimpleXYSeries(
                                         Arrays.asList(series2), com.androidplot.xy.SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, "");

                        // Bars are drawn against a range origin of zero.
                        if (chartType ==2) //bar
                            { grafico2.setUserRangeOrigin(0);

                              TypedArrayPair[] plotSeries= new TypedArrayPair[1];

                              // ItemFactory receives the series paired with the whole seriesColors
                              // array (one color per row) and BLUE for both of its color
                              // arguments.
                              plotSeries[0]=new TypedArrayPair(data2, seriesColors);

                              grafico2.addSeries(data2,
                               new ItemFactory(Color.BLUE, Color.BLUE, plotSeries));
                            }
                        else if (chartType ==3) //line
                            {
                               // Both the line and its points use the first row's color; the other
                               // row colors are not applied to a line chart.
                               com.androidplot.xy.LineAndPointFormatter formatter2=
                               new com.androidplot.xy.LineAndPointFormatter(seriesColors[0], seriesColors[0], null, null);

                              grafico2.addSeries(data2, formatter2);
                            }

                        // A single series has no legend; updateView also gives the legend zero
                        // height for types up to 3.
                        grafico2.getLegend().setVisible(false);

                        grafico2.setLinesPerRangeLabel(1);

                        // A zero step, the default, leaves the range step to the plot.
                        double defaultStep=stepValues[form.orientation];

                        if (defaultStep !=0)
                           grafico2.setRangeStep(com.androidplot.xy.StepMode.INCREMENT_BY_VAL, defaultStep);

                        if (gridMode !=2)
                           grafico2.getGraph().getRangeGridLinePaint().setColor(Color.TRANSPARENT);

                        // Range limits are optional text. When one is given, it is converted with
                        // StringToInt and fixed, which overrides automatic scaling at that end.
                        if (!rangeMinimum.equals(""))
                           grafico2.setRangeLowerBoundary(CUtil.StringToInt(rangeMinimum),
                             com.androidplot.xy.BoundaryMode.FIXED);

                        if (!rangeMaximum.equals(""))
                           grafico2.setRangeUpperBoundary(CUtil.StringToInt(rangeMaximum),
                             com.androidplot.xy.BoundaryMode.FIXED);

                        grafico2.setRangeLabel(rangeLabel);

                        // One domain tick per index, matching the series whose x values step by 1.
                        // Domain grid and origin lines are hidden.
                        grafico2.setLinesPerDomainLabel(1);
                        grafico2.setDomainStepMode(com.androidplot.xy.StepMode.INCREMENT_BY_VAL);
                        grafico2.setDomainStepValue(1);
                        grafico2.setDomainLabel(domainLabel);
                        grafico2.getGraph().getDomainGridLinePaint().setColor(Color.TRANSPARENT);
                        grafico2.getGraph().getDomainOriginLinePaint().setColor(Color.TRANSPARENT);

                        // Left padding is sized to the widest expected range label. The code takes
                        // the largest of maxValue3 and the absolute range limits, formats it with
                        // formatDoubleFixed, drops the last character and measures it with the
                        // left label paint. With maxValue3 12.5, rangeMaximum "100" and
                        // rangeMinimum "-20", the measured value is 100.
                        String maxStr2=CUtil.formatDoubleFixed(
                         Math.max(Math.max(maxValue3,
                                  Math.abs(CUtil.StringToDouble(rangeMaximum))),
                                  Math.abs(CUtil.StringToDouble(rangeMinimum))),
                                  12,1, true);

                        maxStr2=CUtil.leftChars(maxStr2, maxStr2.length()-1);

                        Paint paint2=grafico2.getGraph().getLineLabelStyle(com.androidplot.xy.XYGraphWidget.Edge.LEFT).getPaint();
                        float maxSize2 = paint2.measureText(maxStr2);
                        grafico2.getGraph().setPaddingLeft(maxSize2);

                        // Bars share 80 percent of the plot width minus graph margins and padding,
                        // and each slot is shrunk to 80 percent. For width 1000 and 100 pixels of
                        // margins and padding: 800-100=700, then 700/7 rows is 100 (integer
                        // division), so the bar width is 80. A line chart instead fixes the domain
                        // from 0 to recordCount-0.8, so 5 points span 0 to 4.2.
                        if (chartType ==2) //bar
                           { int width22=(int)(grafico2.getWidth() *0.80)-
                             ((int) (grafico2.getGraph().getMarginLeft()+grafico2.getGraph().getMarginRight()+
                                     grafico2.getGraph().getPaddingLeft()+grafico2.getGraph().getPaddingRight()));

                             float barWidth = (width22/recordCount)*0.80f;

                             ColorMapper bf =(ColorMapper)
                              grafico2.getRenderer(ColorMapper.class);

                             bf.setBarGroupWidth(com.androidplot.xy.BarRenderer.BarGroupWidthMode.FIXED_WIDTH, barWidth);

                             // The last two insets are half a bar width plus 20, which is 60 for
                             // an 80-pixel bar. This leaves room for bars centred on the first and
                             // last index.
                             grafico2.getGraph().setGridInsets(new com.androidplot.ui.Insets(
                                10, 0, (barWidth /2)+20, (barWidth /2)+20));
                           }
                        else if (chartType ==3) //line
                           grafico2.setDomainBoundaries(0,
                             recordCount-0.80, com.androidplot.xy.BoundaryMode.FIXED);

                        ((com.androidplot.xy.XYPlot)chartWidget).getGraph().getLineLabelStyle(com.androidplot.xy.XYGraphWidget.Edge.BOTTOM).setFormat(new NumberFormat() {

                       // Fractional tick positions are rounded and passed to the long overload, so
                       // a tick at 2.0 shows labelStrings[2].
                       @Override
                       public StringBuffer format(double n,
                              StringBuffer toAppendTo,FieldPosition pos) {

                              return format(Math.round(n),
                                            toAppendTo, pos);
                       }

                       @Override
                       public Number parse(String src, ParsePosition pos) {

                             throw new UnsupportedOperationException (
                                "Not yet implemented.");
                       }

                       // Maps a tick index to its row label; indices at or above recordCount get
                       // an empty label.
                       @Override
                       public StringBuffer format(long n,
                              StringBuffer toAppendTo, FieldPosition pos) {

                          if (n < recordCount) return new StringBuffer(labelStrings[(int)n]);
                          return new StringBuffer("");
                        }
                      }
                     ); //setDomainValueFormat

                        grafico2.getGraph().refreshLayout();
                      }
                   else if (chartType ==4 || chartType== 6 ||
                            chartType ==5 || chartType== 7)
                      { com.androidplot.xy.XYPlot grafico2=(com.androidplot.xy.XYPlot)chartWidget;

                            // Multi-series path: rows are grouped by seriesKeys against the
                            // distinct keys in uniqueSeries, with one TypedArrayPair slot per
                            // series.
                            TypedArrayPair[] plotseries1 =
                                 new TypedArrayPair[uniqueSeriesCount];

                            int posicao;
                            // maxSeriesCount and seriesNames are recomputed on every build; they
                            // drive the domain labels and bar width below.
                            maxSeriesCount=0;
                            for (int i =0; i < uniqueSeriesCount; ++i)
                                { int count=0;
                                  // First pass counts the rows of series i so its arrays can be
                                  // sized exactly.
                                  for (int k =0; k < recordCount; ++k)
                                      { if (uniqueSeries[i].equals(seriesKeys[k]))
                                           count++;
                                      }

                                  // A type 6 series with a single row gets room for a second
                                  // point, which is filled below.
                                  if (chartType== 6 && count==1)
                                     count++;

                                  Number[] series3 =new Number[count];
                                  String[] xLabels2 = new String[count];
                                  int[] colorsTemp=new int[count];
                                  posicao=0;
                                  // Second pass copies the values, labels and colors of series i
                                  // in row order. posicao ends equal to the row count, before any
                                  // padding.
                                  for (int k =0; k < recordCount; ++k)
                                      { if (uniqueSeries[i].equals(seriesKeys[k]))
                                           { series3[posicao]=CUtil.StringToDouble(valueStrings[k]);
                                             xLabels2[posicao]=labelStrings[k];
                                             colorsTemp[posicao]=seriesColors[k];
                                             posicao++;
                                           }
                                      }

                                 // Pads a lone type 6 point with a zero value that shares its
                                 // label and color, so the series holds two points.
                                 if (chartType== 6 && posicao==1)
                                     { series3[1]= 0;
                                       xLabels2[1]= xLabels2[0];
                                       colorsTemp[1]= colorsTemp[0];
                                     }

                                  com.androidplot.xy.SimpleXYSeries data2=new com.androidplot.xy.SimpleXYSeries(
                                         Arrays.asList(series3), com.androidplot.xy.SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, "");

                                  // The series title is its key, which appears in the legend these
                                  // types show.
                                  data2.setTitle(uniqueSeries[i]);

                                  // Bar-style series pass the shared plotseries1 array, filled up
                                  // to the current series, and use the first row color of the
                                  // series. Line-style series use that color for line and points.
                                  if (chartType ==4 ||
                                      chartType== 6)
                                      { plotseries1[i]=new TypedArrayPair(data2, colorsTemp);

                                              grafico2.addSeries(data2,
                                     new ItemFactory(colorsTemp[0] , colorsTemp[0],
                                           plotseries1));
                                      }
                                   else if (chartType ==5 || chartType== 7)
                                      {  com.androidplot.xy.LineAndPointFormatter formatter2=
                                        new com.androidplot.xy.LineAndPointFormatter(colorsTemp[0], colorsTemp[0], null, null);

                                        grafico2.addSeries(data2, formatter2);
                                      }

                                  // The longest series supplies the domain labels, and the first
                                  // one wins on ties. With series of 3, 5 and 5 points, the second
                                  // series is used.
                                  if (posicao > maxSeriesCount)
                                     { maxSeriesCount=posicao;
                                       seriesNames=xLabels2;
                                     }
	                        } // Fim de for

                            // Only bar-style types get a zero range origin.
                            if (chartType ==4||chartType== 6)
                               grafico2.setUserRangeOrigin(0);


                        grafico2.getLegend().setVisible(true);
                        double defaultStep=stepValues[form.orientation];

                        if (defaultStep !=0)
                           grafico2.setRangeStep(com.androidplot.xy.StepMode.INCREMENT_BY_VAL, defaultStep);

                        if (gridMode !=2)
                           grafico2.getGraph().getRangeGridLinePaint().setColor(Color.TRANSPARENT);

                        grafico2.setLinesPerRangeLabel(1);
                        if (!rangeMinimum.equals(""))
                           grafico2.setRangeLowerBoundary(CUtil.StringToInt(rangeMinimum),
                             com.androidplot.xy.BoundaryMode.FIXED);

                        if (!rangeMaximum.equals(""))
                           grafico2.setRangeUpperBoundary(CUtil.StringToInt(rangeMaximum),
                             com.androidplot.xy.BoundaryMode.FIXED);

                        grafico2.setRangeLabel(rangeLabel);

                        grafico2.setLinesPerDomainLabel(1);
                        grafico2.setDomainStepMode(com.androidplot.xy.StepMode.INCREMENT_BY_VAL);
                        grafico2.setDomainStepValue(1);
                        grafico2.setDomainLabel(domainLabel);
                        grafico2.getGraph().getDomainGridLinePaint().setColor(Color.TRANSPARENT);
                        grafico2.getGraph().getDomainOriginLinePaint().setColor(Color.TRANSPARENT);


                        String maxStr2=CUtil.formatDoubleFixed(
                         Math.max(Math.max(maxValue3,
                                  Math.abs(CUtil.StringToDouble(rangeMaximum))),
                                  Math.abs(CUtil.StringToDouble(rangeMinimum))),
                                  12,1, true);

                        // Two characters are dropped here before measuring, where the
                        // single-series branch drops one.
                        maxStr2=CUtil.leftChars(maxStr2, maxStr2.length()-2);

                        Paint paint2=grafico2.getGraph().getLineLabelStyle(com.androidplot.xy.XYGraphWidget.Edge.LEFT).getPaint();
                        float maxSize2 = paint2.measureText(maxStr2);
                        grafico2.getGraph().setPaddingLeft(maxSize2);

                        // Same width rule as the single-series bars, but divided by maxSeriesCount
                        // and shrunk to 90 percent: 700 pixels over 5 positions gives 140 and a
                        // bar width of 126. SIDE_BY_SIDE places the bars of one position next to
                        // each other. Line types fix the domain from 0 to maxSeriesCount-0.8.
                        if (chartType== 4||chartType== 6)
                           { int width22=(int)(grafico2.getWidth() *0.80)-
                             ((int) (grafico2.getGraph().getMarginLeft()+grafico2.getGraph().getMarginRight()+
                                     grafico2.getGraph().getPaddingLeft()+grafico2.getGraph().getPaddingRight()));

                             float barWidth = (width22/maxSeriesCount)*0.90f;

                             ColorMapper bf =(ColorMapper)
                              grafico2.getRenderer(ColorMapper.class);

                             bf.setBarGroupWidth(com.androidplot.xy.BarRenderer.BarGroupWidthMode.FIXED_WIDTH, barWidth);

                             grafico2.getGraph().setGridInsets(new com.androidplot.ui.Insets(
                                10, 0, (barWidth /2)+20, (barWidth /2)+20));

                             ((ColorMapper)grafico2.getRenderer(ColorMapper.class))
                                  .setBarOrientation(com.androidplot.xy.BarRenderer.BarOrientation.SIDE_BY_SIDE);
                           }
                        else if (chartType ==5 || chartType== 7) //line
                           grafico2.setDomainBoundaries(0,
                             maxSeriesCount-0.80, com.androidplot.xy.BoundaryMode.FIXED);

                        ((com.androidplot.xy.XYPlot)chartWidget).getGraph().getLineLabelStyle(com.androidplot.xy.XYGraphWidget.Edge.BOTTOM).setFormat(new NumberFormat() {

                            @Override
                            public StringBuffer format(double n,
                                   StringBuffer toAppendTo,FieldPosition pos) {

                                   return format(Math.round(n),
                                                 toAppendTo, pos);
                            }

                            @Override
                            public Number parse(String src, ParsePosition pos) {

                            throw new UnsupportedOperationException (
                             "Not yet implemented.");
                            }

                            // Labels come from seriesNames of the longest series; indices at or
                            // above maxSeriesCount get an empty label.
                            @Override
                            public StringBuffer format(long n,
                                    StringBuffer toAppendTo, FieldPosition pos) {

                            if (n < maxSeriesCount)
                        return new StringBuffer(seriesNames[(int)n]);
                          return new StringBuffer("");
                           }
		        }
                      ); //setDomainValueFormat

                        grafico2.getGraph().refreshLayout();
                      }

            chartWidget.redraw();
                 }
	      }
	    }
         });
       }

     /**
      * The value is treated as the background color. It is stored first, so setLayoutMode and
      * saveImage can reuse it through backgroundColor.
      */
     @Override
     public void setText(String value) // Define cor do fundo
       {
         backgroundColor=value;
         if (chartWidget != null)
            { int backColor=CUtil.parseColorOrNone(value, form.subProjectPrefix);
              chartWidget.setBackgroundColor(backColor);
              chartWidget.getBackgroundPaint().setColor(backColor);
              chartWidget.setLayerType(View.LAYER_TYPE_SOFTWARE,null);

              // XY types also recolor the grid area and graph background with the same color.
              if (chartType ==2 || //	bar
                  chartType ==3 || //	line
		  chartType ==4 || chartType== 6 ||
                  chartType ==5 || chartType== 7)
                 { ((com.androidplot.xy.XYPlot)chartWidget).getGraph().getGridBackgroundPaint().setColor(backColor);
                   ((com.androidplot.xy.XYPlot)chartWidget).getGraph().getBackgroundPaint().setColor(backColor);
                 }

              // In non-standard layout mode the border takes the background color, which has just
              // changed, so the border is reapplied.
              setLayoutMode(layoutMode);
            }
       }

     /**
      * Standard mode draws the border in borderColor, which create sets to black. Other modes
      * paint the border in the background color.
      */
     @Override
     public void setLayoutMode(LayoutMode info)
       { layoutMode=info;
         if (chartWidget !=null)
            { if (info == LayoutMode.STANDARD)
                 chartWidget.getBorderPaint().setColor(borderColor);
              else
                 chartWidget.getBorderPaint().setColor(
                    CUtil.parseColorOrNone(backgroundColor, form.subProjectPrefix));
            }
       }

     /**
      * The value becomes the chart title and is kept in dataKey. On the handler the title is set
      * and setDimensions is passed boundName, the title size for the current orientation,
      * selectedIndex and sizeParam.
      */
     @Override
     public void setHelp(String value) // Define titulo
       { dataKey=value;
         if (chartWidget !=null)
            CUtil.runOnHandler(true, form.handler,
              new pelbero.scanner.Action () {
              @Override public void run(){
              chartWidget.setTitle(value);
              setDimensions(boundName,
                            dimensions[form.orientation],
                            selectedIndex, sizeParam);
            }});
       }

     /**
      * Only stores the flag; the widget is not changed.
      */
     @Override
     public void setEnabled2(boolean value) // Define se esta ativo ou nao
       { enabled=value;
       }

     /**
      * Only requests focus on the widget; no redraw is asked for.
      */
     @Override
     public void invalidate()
       { if (chartWidget !=null)
            chartWidget.requestFocus();
       }

     @Override
     public void setAlignment(Alignment value)
       { alignment=value;
       }

     /**
      * The value is the text color for the title and, on XY plots, for the axis titles, bottom and
      * left tick labels and legend text. After each paint change the related text is set again to
      * its current value.
      */
     @Override
     public void setCaption(String value) // Define cor do caption
       { foregroundColor=value;
         if (chartWidget != null)
            { Paint titleTextPaint=chartWidget.getTitle().getLabelPaint();
              if (titleTextPaint != null)
                 { titleTextPaint.setColor(
                    CUtil.parseColorOrBlack(value, form.subProjectPrefix));
                   chartWidget.setTitle (chartWidget.getTitle());
                 }

              // Every non-pie type is cast to XYPlot, which matches what create builds for types 2
              // to 7.
              if (chartType !=1) //pie
                 { com.androidplot.xy.XYPlot grafico2= (com.androidplot.xy.XYPlot)chartWidget;

                   Paint domainLabelTextPaint=grafico2.getDomainTitle().getLabelPaint();
                   if (domainLabelTextPaint !=null)
                      { domainLabelTextPaint.setColor(
                           CUtil.parseColorOrBlack(value, this.form.subProjectPrefix));
                        grafico2.setDomainLabel (grafico2.getDomainTitle().getText());
                      }

                   Paint rangeLabelTextPaint=grafico2.getRangeTitle().getLabelPaint();
                   if (rangeLabelTextPaint !=null)
                      { rangeLabelTextPaint.setColor(
                           CUtil.parseColorOrBlack(value, this.form.subProjectPrefix));
                        grafico2.setRangeLabel (grafico2.getRangeTitle().getText());
                      }

                   Paint p2=grafico2.getGraph().getLineLabelStyle(com.androidplot.xy.XYGraphWidget.Edge.BOTTOM).getPaint();
                   if (p2 !=null)
                      { p2.setColor(
                           CUtil.parseColorOrBlack(value, this.form.subProjectPrefix));
                        grafico2.setRangeLabel (grafico2.getRangeTitle().getText());
                      }


                   p2=grafico2.getGraph().getLineLabelStyle(com.androidplot.xy.XYGraphWidget.Edge.LEFT).getPaint();
                   if (p2 !=null)
                      { p2.setColor(
                           CUtil.parseColorOrBlack(value, this.form.subProjectPrefix));
                        grafico2.setRangeLabel (grafico2.getRangeTitle().getText());
                      }


                   p2=grafico2.getLegend().getTextPaint();
                   if (p2 !=null)
                      { p2.setColor(
                           CUtil.parseColorOrBlack(value, this.form.subProjectPrefix));
                        grafico2.setRangeLabel (grafico2.getRangeTitle().getText());
                      }
                 }
            }
       }

     /**
      * Stores the value in uniqueKey and also uses it as the title through setHelp.
      */
     @Override
     public void setDefaultValue(String v)
       { uniqueKey=v;
         setHelp(v);
       }

     /**
      * Applies typeface and sizes, then derives margins from them. Title and axis titles use
      * dimensions[orientation] scaled by form.scaleFontSize; tick labels and legend use
      * selectedIndex scaled the same way. The typeface comes from boundName and sizeParam.
      */
     @Override
     public void updateView()
       {
         if (chartWidget ==null)
            return;

         int idx =form.scaleFontSize(this.dimensions[form.orientation]);
         int idx2=form.scaleFontSize(this.selectedIndex);

         Paint titleTextPaint=chartWidget.getTitle().getLabelPaint();
         if (titleTextPaint !=null)
            { titleTextPaint.setTypeface(
                CUtil.loadTypeface(
                     this.boundName, this.sizeParam, this.form.subProjectPrefix));
              titleTextPaint.setTextSize((float)idx);
              chartWidget.setTitle (chartWidget.getTitle());
             }

         // A pie gets top margin for the title only when dataKey, the title, is not empty.
         if (chartType== 1) //pie
            { com.androidplot.pie.PieChart pie=((com.androidplot.pie.PieChart) chartWidget);
              if (dataKey.length()==0)
                 pie.getPie().setMarginTop(0);
              else
                 pie.getPie().setMarginTop( idx);
            }
         else
            { com.androidplot.xy.XYPlot grafico2;
              grafico2 = (com.androidplot.xy.XYPlot) chartWidget;

              // The graph's top margin is 75 percent of the tick size, plus the title size when a
              // title exists. Title size 20 and tick size 16 give 20+12=32.
              if (dataKey.length()==0)
                 grafico2.getGraph().setMarginTop(
                   (int)((float)idx2*0.75));
              else
                 grafico2.getGraph().setMarginTop(
                   idx+(int)((float)idx2*0.75));

              Paint domainLabelTextPaint=grafico2.getDomainTitle().getLabelPaint();
              if (domainLabelTextPaint !=null)
                 { domainLabelTextPaint.setTypeface(
                     CUtil.loadTypeface(
                        this.boundName, this.sizeParam, this.form.subProjectPrefix));
                   domainLabelTextPaint.setTextSize((float)idx);
                   grafico2.setDomainLabel (grafico2.getDomainTitle().getText());

                   // Without a domain label its title area gets zero height. Otherwise the height
                   // is 1.2 times the title size, e.g. 24 for size 20.
                   if (this.domainLabel.length()==0)
                      grafico2.getDomainTitle().
                        setHeight(0, com.androidplot.ui.SizeMode.ABSOLUTE);
                   else
                      grafico2.getDomainTitle().
                         setHeight((float)idx*1.20f,
                            com.androidplot.ui.SizeMode.ABSOLUTE);
                 }

              Paint rangeLabelTextPaint=grafico2.getRangeTitle().getLabelPaint();
              if (rangeLabelTextPaint !=null)
                 { rangeLabelTextPaint.setTypeface(
                         CUtil.loadTypeface(
                           this.boundName, this.sizeParam, this.form.subProjectPrefix));
                   rangeLabelTextPaint.setTextSize((float)idx);
                   grafico2.setRangeLabel (grafico2.getRangeTitle().getText());

                   // Left margin is reserved for the range label only when one is set.
                   if (this.rangeLabel.length()==0)
                      grafico2.getGraph().
                        setMarginLeft(0.0f);
                   else
                      grafico2.getGraph().
                         setMarginLeft((float)idx);
                 }

              Paint p2=grafico2.getGraph().getLineLabelStyle(com.androidplot.xy.XYGraphWidget.Edge.BOTTOM).getPaint();
              if (p2 != null)
                 { p2.setTypeface(
                     CUtil.loadTypeface(
                       this.boundName, this.sizeParam, this.form.subProjectPrefix));
                   p2.setTextSize((float)idx2);
                   grafico2.setDomainLabel (grafico2.getDomainTitle().getText());
                 }

              p2=grafico2.getGraph().getLineLabelStyle(com.androidplot.xy.XYGraphWidget.Edge.LEFT).getPaint();
              if (p2 !=null)
                 { p2.setTypeface(
                     CUtil.loadTypeface(
                       this.boundName, this.sizeParam, this.form.subProjectPrefix));
                   p2.setTextSize((float)idx2);
                   grafico2.setRangeLabel (grafico2.getRangeTitle().getText());
                 }

              p2=grafico2.getLegend().getTextPaint();
              if (p2 !=null)
                 { p2.setTypeface(
                     CUtil.loadTypeface(
                       this.boundName, this.sizeParam, this.form.subProjectPrefix));
                   p2.setTextSize((float)idx2);
                   grafico2.setRangeLabel (grafico2.getRangeTitle().getText());

                   // The legend is 1.2 times the tick size high for types 4 to 7 and has zero
                   // height for the single-series types.
                   if (this.chartType > 3)
                      grafico2.getLegend().
                         setHeight((float)idx2*1.2f,
                            com.androidplot.ui.SizeMode.ABSOLUTE);
                   else
                      grafico2.getLegend().
                        setHeight(0.0f, com.androidplot.ui.SizeMode.ABSOLUTE);
                 }

                // The bottom margin stacks one tick row, one legend row for types above 3, and the
                // title size when a domain label exists. Type 4 with sizes 20 and 16 and a domain
                // label gives 20+16+16=52; type 2 without one gives 16.
                if (this.domainLabel.length()==0)
                      grafico2.getGraph().
                        setMarginBottom((chartType > 3?idx2:0)
                          +idx2);
                   else
                      grafico2.getGraph().
                         setMarginBottom(idx+
                           (chartType > 3?idx2:0)
                           +idx2);

                grafico2.getGraph().refreshLayout();
              }
       }

     /**
      * On the handler, removes all series and empties the widget's renderer list; does nothing
      * without a widget.
      */
     void clearRenderers()
       { if (chartWidget != null)
            {  CUtil.runOnHandler(true, form.handler,
               new pelbero.scanner.Action () {
                @Override public void run(){
               chartWidget.clear();
	       List<com.androidplot.ui.SeriesRenderer> renderers = chartWidget.getRendererList();
               if (renderers != null)
                  renderers.clear();
               }});
            }
       }

     /**
      * Both flags are reset, then each format token is checked ignoring case: X1 enables click
      * messages, X18 enables long-click messages, and other tokens are ignored. create reads these
      * flags when attaching listeners, so a change takes effect on the next create.
      */
     @Override
     public void setFormat(String format)
       { this.onSelfLinkX1=false;
         this.onSelfLinkX18=false;

         if (!format.equals(""))
            {
              CMyToken tokens=
                new CMyToken(format, CDadosCarregados.tokenSeparator);

              while (tokens.HasTokens())
                {
		  String nextToken=tokens.GetNextToken();

                  if (nextToken.equalsIgnoreCase("X1"))
                     onSelfLinkX1=true;
                  else if (nextToken.equalsIgnoreCase("X18"))
                     onSelfLinkX18=true;
                }
            }
       }

     /**
      * Reads chart data from the configured source and rebuilds the chart. Returns an empty string
      * on success, or an error message after clearing the renderers when configuration loading or
      * execution fails. recordCount and the series bookkeeping are reset first, so earlier data is
      * not mixed in.
      */
     String loadData()  // Carrega os dados do grafico
       { this.recordCount=0;
         DbQuery dbase=new DbQuery();
         ActionContext helper=new ActionContext(this.form);

         TempVars variaveis=new TempVars();
         variaveis.errorState=new pelbero.scanner.ResultInfo();
         variaveis.errorState.index= 0;
         variaveis.errorState.errorCode= 0;
         variaveis.errorState.message="";
         variaveis.errorState.data="";

         // Project variables come from CDadosCarregados.fillLibraryInfo through holder objects and
         // are copied into variaveis for the expression evaluations below.
         variaveis.subProjectPrefix=this.form.subProjectPrefix;
                    pelbero.scanner.StringArrayHolder variaveisTemp1=
                     new pelbero.scanner.StringArrayHolder
                       (null);
                    pelbero.scanner.BooleanArrayHolder variaveisTemp2=
                     new pelbero.scanner.BooleanArrayHolder
                       (null);
                    CDadosCarregados.fillLibraryInfo(this.form.subProjectPrefix, variaveisTemp1,
                                                    variaveisTemp2);
                    variaveis.variaveisProject=variaveisTemp1.values;
                    variaveis.variaveisStringProject=variaveisTemp2.flags;

         // Series are removed before any query, so a failed load leaves an empty chart.
         this.clearRenderers();

         // For types 6 and 7, uniqueSeriesCount also counts series columns below, so it must start
         // at zero.
         this.uniqueSeries=null;
         this.uniqueSeriesCount=0;

         // Type 2 loads the ODBC configuration named by sourceName for the subproject prefix. Type
         // 3 uses databaseName and tableName4.
         if (this.dataSourceType==2 || this.dataSourceType==3)
            { if (this.dataSourceType==2 || this.dataSourceType==3)
                 { if (this.dataSourceType==2)
                      { if (!dbase.loadOdbcConfig(
                                 this.form.subProjectPrefix, "", this.sourceName, true))
                           { this.clearRenderers();
                             return dbase.errorMessage;
                           }
                      }
                   else {
                     if (!dbase.loadOdbcConfig(this.databaseName,
                                               this.tableName4, "", true))
                         { this.clearRenderers();
                           return dbase.errorMessage;
                         }
                   }
                   }

            String commandText2=""; String token;
            String[] mySeries= null;
            String[] myColors= null;
            boolean flag1=false;

            // Table source: the SELECT list is built from the column properties, and with
            // autoQueryFlag every column name is wrapped in double quotes.
            if (this.dataSourceType==2) //table
               { if (this.chartType==6 || this.chartType==7)
                      {
                        // Types 6 and 7 select the category column followed by one column per
                        // token of seriesColumn, counted in uniqueSeriesCount. An empty token
                        // becomes the literal '' column. Tokens A and B give Select category, A, B
                        // and a count of 2.
                        if (dbase.autoQueryFlag)
                           commandText2+="Select \""+this.categoryColumn+"\"";
                        else
                           commandText2+="Select "+this.categoryColumn;

                        CMyToken categories2=
                          new CMyToken(this.seriesColumn, CDadosCarregados.tokenSeparator);
                        while (categories2.HasTokens())
                           { token=categories2.GetNextToken();

                             if (token.length()==0)
                                token="''";
                             else if (dbase.autoQueryFlag)
                                token="\""+token+"\"";

                             commandText2+=", "+token;
                             ++this.uniqueSeriesCount;
                           }

                        // Series names are evaluated from the tokens of labelColumn and colors
                        // from the tokens of valueColumn, one per counted column; each array has
                        // one spare slot.
                        mySeries=new String[this.uniqueSeriesCount+1];
                        myColors=new String[this.uniqueSeriesCount+1];
                        categories2=
                          new CMyToken(this.labelColumn, CDadosCarregados.tokenSeparator);
                        CMyToken colors=
                          new CMyToken(this.valueColumn, CDadosCarregados.tokenSeparator);
                        for (int i= 0; i < this.uniqueSeriesCount; ++i)
                            { mySeries[i]=
                                form.CalculaExpressaoStr(categories2.GetNextToken(), variaveis);
                              myColors[i]=
                                form.CalculaExpressaoStr(
                                 colors.GetNextToken(), variaveis);
                            }

                        flag1=true;
                      }
                   else
                      { flag1 =!this.seriesColumn.equals("");

                        // flag1 records whether a separate series column is given. Types 4 and 5
                        // put labelColumn first. With no series column the category is selected
                        // twice, so the value stays at the same position either way.
                        String commandText3="";
                        if (this.chartType ==4||
                            this.chartType==5)
                           { if (dbase.autoQueryFlag)
                                commandText3="\""+this.labelColumn+"\", ";
                             else
                                commandText3=this.labelColumn+", ";
                           }

                        if (dbase.autoQueryFlag)
                           if (flag1)
                              commandText2=
                                 "Select "+
                                  commandText3+
                                  "\""+this.categoryColumn+"\", "+
                                  "\""+ this.seriesColumn+"\", "+
                                  "\""+this.valueColumn+"\"";
                           else
                              commandText2=
                                "Select "+
                                 commandText3+
                                 "\""+this.categoryColumn+"\", "+
                                 "\""+this.categoryColumn+"\", "+
                                 "\""+this.valueColumn+"\"";
                        else
                        if (flag1)
                           commandText2=
                              "Select "+
                              commandText3+
                               this.categoryColumn+", "+
                               this.seriesColumn+", "+
                               this.valueColumn;
                        else
                           commandText2=
                              "Select "+
                              commandText3+
                               this.categoryColumn+", "+
                               this.categoryColumn+", "+
                               this.valueColumn;

                        // A column property given as the literal '' would have been wrapped in
                        // quotes above; this restores the plain literal.
                        if (dbase.autoQueryFlag)
                           commandText2=
                              commandText2.replace("\"''\"", "''");
                      }

                 // dbPrefix is prepended to the source name, which is quoted only when
                 // autoQueryFlag is set.
                 if (dbase.autoQueryFlag)
                    commandText2+=" From "+dbase.dbPrefix+"\""+this.sourceName+"\"";
                 else
                    commandText2+=" From "+dbase.dbPrefix+this.sourceName;

                 // Adds the SQL Server nolock table hint when noLockFlag is set.
                 if (dbase.noLockFlag)
                    commandText2+=" WITH (nolock)";

                 pelbero.scanner.StringHolder commandHolder=
                    new pelbero.scanner.StringHolder("");
                 // For server version "2.4" both clauses go through translateExpression, which can
                 // also rewrite the command through commandHolder. commandText2 is therefore read
                 // back from the holder before the clauses are appended.
                 if (this.serverVersion.equals("2.4"))
                    { commandHolder.value=commandText2;
                      String orderBy=helper.translateExpression(this.orderByExpression,
                         commandHolder, dbase.autoQueryFlag, dbase.noLockFlag,
                         dbase.dbPrefix, variaveis);
                      String where=helper.translateExpression(this.whereExpression,
                         commandHolder, dbase.autoQueryFlag, dbase.noLockFlag,
                         dbase.dbPrefix, variaveis);
                      commandText2=commandHolder.value;

                      if (!where.equals(""))
                         { String clause=where.trim();
                           // A clausula pode ja trazer ORDER BY ou GROUP BY em vez de condicoes
                           if (!CUtil.leftChars(clause, 8).equalsIgnoreCase("ORDER BY") &&
                               !CUtil.leftChars(clause, 8).equalsIgnoreCase("GROUP BY") &&
                               !CUtil.leftChars(clause, 9).equalsIgnoreCase("ORDER  BY") &&
                               !CUtil.leftChars(clause, 9).equalsIgnoreCase("GROUP  BY"))
                              commandText2+=" Where "+clause;
                           else
                              commandText2+=" "+clause;
                         }

                      if (!orderBy.equals(""))
                         commandText2+=" Order By "+orderBy.trim();
                    }
                 else
                    { if (!this.whereExpression.equals(""))
                         { commandHolder.value=commandText2;
                           // evaluateString may also update the command through commandHolder, so
                           // the command is read back before Where is added. The ORDER BY below is
                           // evaluated without a holder and with fixed flags instead of the dbase
                           // settings.
                           String where=helper.evaluateString(
                              this.whereExpression, variaveis, 1, 1, commandHolder,
                              dbase.autoQueryFlag, dbase.noLockFlag, dbase.dbPrefix,
                              null, 0, null, 0);
                           commandText2=commandHolder.value;
                           if (!where.equals(""))
                              commandText2+=" Where "+where;
                         }

                      if (!this.orderByExpression.equals(""))
                         { String orderBy=helper.evaluateString(
                              this.orderByExpression, variaveis, 1, 1, null, true,
                              false, "", null, 0, null, 0);
                           if (!orderBy.equals(""))
                              commandText2+=" Order By "+orderBy;
                         }
                    }
               }
            else //query
               { commandText2=helper.evaluateString(
                     this.queryExpression, variaveis, 1, 1, null, true,
                     false, "", null, 0, null, 0);

                 // Query source: the whole statement comes from queryExpression. flag1 is true for
                 // every type, so values are read from the column after the label.
                 if (this.chartType==6 || this.chartType==7)
                    { flag1=true;
                      // uniqueSeriesCount is one more than what countFirstCharOf returns for
                      // labelColumn, e.g. a result of 2 gives 3 series. Their names and colors
                      // come from the tokens of labelColumn and valueColumn.
                      this.uniqueSeriesCount=
                        CUtil.countFirstCharOf(this.labelColumn,
                                               CDadosCarregados.tokenSeparator)+1;
                      mySeries=new String[this.uniqueSeriesCount+1];
                      myColors=new String[this.uniqueSeriesCount+1];
                      CMyToken categories=
                         new CMyToken (this.labelColumn,
                                       CDadosCarregados.tokenSeparator);
                      CMyToken categories3=
                         new CMyToken (this.valueColumn,
                                       CDadosCarregados.tokenSeparator);
                      for (int i= 0; i < this.uniqueSeriesCount; ++i)
                         { mySeries[i]=
                                       form.CalculaExpressaoStr(
                              categories.GetNextToken(), variaveis);

                           myColors[i]=
                                       form.CalculaExpressaoStr(
                              categories3.GetNextToken(), variaveis);
                         }
                    }
                 else flag1=true;
               }

            // On failure the connection is freed and the renderers cleared before the message is
            // returned. On success the connection stays open until every row is read.
            if (!dbase.Execute(commandText2))
               { dbase.FreeConnection();
	         this.clearRenderers();
                 return "Error filling a combo box!\r\n"+
                         dbase.errorMessage;
                }

             // Types 6 and 7 store one entry per row per series column, so 3 rows and 2 series
             // give 6 entries.
             if (this.chartType==6 || this.chartType==7)
                this.recordCount+=dbase.GetRecordCount()*
                                  this.uniqueSeriesCount;
             else
                this.recordCount+=dbase.GetRecordCount();

             int[] colorsBySeries=null;
             // Arrays are allocated only when there are rows. With zero rows recordCount stays 0,
             // so buildChart reads none of them.
             if (this.recordCount > 0)
                { this.valueStrings= new String[this.recordCount];
                  this.labelStrings= new String[this.recordCount];
                  this.seriesColors= new int[this.recordCount];

                  // Multi-series types also need seriesKeys, uniqueSeries and colorsBySeries.
                  // Sizing them to recordCount gives indexOfSeries room, since there cannot be
                  // more distinct keys than entries.
                  if (this.chartType ==4 ||
                      this.chartType==5 ||
                      this.chartType==6 || this.chartType== 7)
                     { this.seriesKeys= new String[this.recordCount];
                       this.uniqueSeries= new String[this.recordCount];
                       colorsBySeries= new int[this.recordCount];
                     }
                }

            this.maxValue3= 0;

            pelbero.scanner.IntHolder decimalsHolder=new pelbero.scanner.IntHolder(0);

            // fieldOffset shifts reads by one for types 4 and 5, whose first column is the series
            // key. recordIndex is the next array slot, and pieColorIndex counts slices that needed
            // an automatic color.
            int fieldOffset=0; int recordIndex=0; int pieColorIndex=0;

            int qtdLoop=1;
            if (this.chartType ==4 || this.chartType==5)
               fieldOffset=1;

            // Types 6 and 7 make one pass per series column over all rows. The counter is zeroed
            // so indexOfSeries registers each series again in pass order.
            if (this.chartType==6 || this.chartType==7)
               { qtdLoop=this.uniqueSeriesCount;
                 this.uniqueSeriesCount=0;
               }

            int myColor;
            myColor =Color.BLACK;

            for (int loop= 0; loop<  qtdLoop; ++loop)
                { dbase.MoveFirst();
                  while (!dbase.IsEOF())
                        { if (this.chartType ==4 ||
                              this.chartType==5)
                             { this.seriesKeys[recordIndex]=dbase.GetFieldValueString(0);

                               myColor=this.indexOfSeries(
                                       dbase.GetFieldValueString(0),
                                       dbase.GetFieldValueString(3),
                                       colorsBySeries);
                             }
                          else	if (this.chartType==6 || this.chartType==7)
                             { this.seriesKeys[recordIndex]=mySeries[loop];
                               myColor=this.indexOfSeries(
                                       mySeries[loop],
                                       myColors[loop],
                                       colorsBySeries);
                             }

                          // The label always comes from column fieldOffset: 0, or 1 for types 4
                          // and 5.
                          this.labelStrings[recordIndex]=dbase.GetFieldValueString(fieldOffset);

                          // For types 6 and 7 the value comes from the pass's own column, loop+1.
                          // For other types it comes from the column after the label when flag1 is
                          // set, otherwise from the label column itself.
                          if (this.chartType==6 || this.chartType==7)
                             this.valueStrings[recordIndex]=
                                dbase.GetFieldValueString(loop+1);
                          else if (flag1)
                             this.valueStrings[recordIndex]=
                                      dbase.GetFieldValueString(fieldOffset+1);
                          else
                          this.valueStrings[recordIndex]=
                              dbase.GetFieldValueString(fieldOffset);

                          // maxValue3 keeps the largest absolute value: rows -12 and 5 give 12.
                          this.maxValue3=Math.max(this.maxValue3,
                                                      Math.abs(CUtil.StringToDouble(
                                                         this.valueStrings[recordIndex])));

                          String z8;
                          // Color text is the pass's color for types 6 and 7. For other types it
                          // is colorField if set, otherwise the column two after the label.
                          // Resource references are resolved first.
                          if (this.chartType==6 || this.chartType==7)
                             z8=ResourceLoader.resolveIfResource(myColors[loop], this.form.subProjectPrefix);
                          else
                          z8=ResourceLoader.resolveIfResource(
                               !this.colorField.equals("") ? this.colorField
                                  : dbase.GetFieldValueString(fieldOffset+2),
                               this.form.subProjectPrefix);

                          // Without color text, pie slices get successive automatic colors against
                          // the background, bars and lines get blue, and multi-series rows get
                          // their series color.
                          if ((z8.equals("")))
                              { if (this.chartType ==1) // Pie
                                    { seriesColors[recordIndex]=CUtil.pickColor(pieColorIndex, CUtil.parseColorOrBlack(this.backgroundColor, form.subProjectPrefix));
                                      pieColorIndex++;
                                    }
                                else if (this.chartType ==2) // bar
                                    { seriesColors[recordIndex]=Color.BLUE;
                                    }
                                else if (this.chartType ==3) // Line
                                    { seriesColors[recordIndex]=Color.BLUE;
                                    }
                                else if (this.chartType==4 ||
                                         this.chartType==5 ||
                                         this.chartType==6 || this.chartType== 7)
                                    { seriesColors[recordIndex]=myColor;
                                    }
                              }
                          else
                              { seriesColors[recordIndex]=CUtil.parseColorOrBlack(z8, form.subProjectPrefix);
                              }

	                   ++recordIndex;
                           dbase.MoveNext();
                        }
                }

            // The connection is released only after every pass has read all rows.
            dbase.FreeConnection();
           }

         // buildChart also runs when the source type loads nothing, leaving a cleared chart.
         this.buildChart();

         return "";
       }

     /**
      * Changes the tick and legend font size and reapplies styling immediately.
      */
     public void setSelectedIndex(int idx)
       { this.selectedIndex=idx;
         updateView();
       }

     /**
      * Renders the widget into an ARGB bitmap sized from its layout parameters and writes it in
      * the format chosen by fileType: 1 BMP, 2 JPEG, 4 PCX, 5 PNG. Other values write nothing.
      * Running out of memory is rethrown as an Exception with the error text.
      */
     public void saveImage(String fileName, int fileType) throws Exception
       {
         try
            { Bitmap bitmap;
              bitmap = Bitmap.createBitmap(
                         chartWidget.getLayoutParams().width,
                         chartWidget.getLayoutParams().height,
                         Bitmap.Config.ARGB_8888);

              Canvas canvas=new Canvas(bitmap);

              chartWidget.layout(chartWidget.getLeft(), chartWidget.getTop(),
                        chartWidget.getRight(), chartWidget.getBottom());

              // In standard mode the border is switched to the background color for the drawing
              // and then restored, so the saved image shows no border in another color.
              boolean flag=this.layoutMode !=LayoutMode.STANDARD;
              if (!flag)
                 setLayoutMode(LayoutMode.NONE);

              chartWidget.draw(canvas);

              if (!flag)
                 { setLayoutMode(LayoutMode.STANDARD);
                 }

              File file=new File (fileName);

              switch (fileType)
                { case 4://pcx.

                       CUtil.saveBitmapAsPcx(bitmap, fileName);
                    break;

                  case 2://jpg

                       // JPEG and PNG are compressed at quality 100 into a stream on the file,
                       // which is created first if missing.
                       file.createNewFile();
                       FileOutputStream fOut=new FileOutputStream(file);

                       bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                       fOut.flush();
                       fOut.close();
                       break;

                  case 5://png

                       file.createNewFile();
                       fOut=new FileOutputStream(file);

                       bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                       fOut.flush();
                       fOut.close();
                       break;

                   case 1: //bmp

                        CUtil.saveBitmapBmp(bitmap, fileName, false, false);
                     break;

                  default:
                     break;
                }
             }
          catch (OutOfMemoryError e)
             { throw new Exception("Out of memrory!\r\n"+e.getMessage());
             }
       }

     /**
      * Releases any earlier widget, then either builds a new frame with a fresh plot as its only
      * child or adopts reusedView, whose child 0 must be the plot. Style, title and series are
      * applied from stored properties. Only a new frame is added to parentLayout at index.
      */
     @Override
     public boolean create(AbsoluteLayout parentLayout, int index,
                           Context context, View reusedView)
       { if (this.chartWidget !=null)
            this.releaseView();

         if (reusedView==null)
            { this.dataSource=
                 new FramedLayout(this, true);

              if (chartType ==1) //Pie
                 chartWidget=new com.androidplot.pie.PieChart(context, "");
              else if (chartType ==2 || //bar
                       chartType ==3 || //line
		       chartType ==4 || chartType== 6 ||
                       chartType ==5 || chartType== 7)
                 { chartWidget=new com.androidplot.xy.XYPlot(context, "");

                     // Multi-series types reserve legend height of 1.2 times the legend text size;
                     // the others give the legend zero height.
                     if (chartType ==4 || chartType ==5 ||
                         chartType== 6 || chartType== 7)
                         ((com.androidplot.xy.XYPlot)chartWidget).getLegend().setHeight(
						  ((com.androidplot.xy.XYPlot)chartWidget).getLegend().
                         getTextPaint().getTextSize()*1.20f);
                      else
                         ((com.androidplot.xy.XYPlot)chartWidget).getLegend().setHeight(0);
                 }

              this.dataSource.addView(chartWidget);
            }
         else
            { this.dataSource= (FramedLayout)reusedView;
              this.chartWidget= (com.androidplot.Plot)dataSource.getChildAt(0);
            }

         // Plot margins are zeroed; spacing is then set on the graph by updateView.
         chartWidget.setPlotMargins(0, 0, 0, 0);

         // Border color is reset to black on every create; setLayoutMode uses it in standard mode.
         this.borderColor=Color.BLACK;

         reapplyAll();

         // Reapplies the stored title from dataKey.
         this.setHelp(this.dataKey);

         // Series are rebuilt from the arrays already loaded, so a recreated view shows the last
         // data without a new query.
         buildChart();

         if (reusedView==null)
            { this.setViewId(index);
              parentLayout.addView(getView(), index);
            }

         this.requestLayout();

         // The click listener sends the X1 message when this element's format or its parent
         // enables it.
         if ((this.onSelfLinkX1 || this.onParentLinkX1) &&
              chartWidget !=null)  //x1 chartlink
            { chartWidget.setOnClickListener(
               new View.OnClickListener(){

              @Override
              public void onClick(View v)
                { sendX1Message();
                }});
            }

         // A long click first makes this element the form's selected element, then sends X18;
         // returning true consumes the event.
         if ((this.onSelfLinkX18 || this.onParentLinkX18) &&
              chartWidget != null) //x18 (long click)
            { chartWidget.setOnLongClickListener(
                 new View.OnLongClickListener()
                { @Override
                  public boolean onLongClick(View arg0)
                    {
                       form.setSelectedElement(
                          ChartFormControl.this);
                       sendX18Message();
                       return true;
                    }
                });
            }

         return true;
       }

     /**
      * Removes the listeners attached by create, under the same flag tests, and drops the frame
      * and widget references. The frame is not removed from its parent here.
      */
     @Override
     public boolean releaseView()
       { if (this.chartWidget !=null)
            { if (onSelfLinkX1 || onParentLinkX1)
                 chartWidget.setOnClickListener(null);
            }
         if ((onSelfLinkX18 || onParentLinkX18) &&
              this.chartWidget != null)
            chartWidget.setOnLongClickListener(null);

         this.dataSource=null;
         this.chartWidget=null;

         return true;
       }

     /**
      * Without a widget returns the stored title. With one, a pie returns the widget's title text
      * read on the handler, and other types return an empty string.
      */
     @Override
     public String getValue()
       {
        if (chartWidget==null)
           return dataKey;
        else { final pelbero.scanner.StringHolder result=new pelbero.scanner.StringHolder("");
               CUtil.runOnHandler(true, form.handler,
               new pelbero.scanner.Action () {
                @Override public void run(){
                if (chartType ==1) //Pie
                   result.value=chartWidget.getTitle().getText();
               }});
               return result.value;
             }
       }

     /**
      * Entries loaded by the last loadData; each series column counts separately for types 6 and
      * 7.
      */
     @Override
     public int getCount()
       { return recordCount;
       }

     @Override
     public View getView()
       {
         return dataSource;
       }

     @Override
     public String getText()
       {
         return getValue();
       }

     /**
      * Restyles, then places the frame's children at the slot for the current orientation. Slot
      * values go through form.toPixels with 1 for left edge and width and 2 for top edge and
      * height.
      */
     @Override
     public void requestLayout()
       {
         if (chartWidget !=null)
            {
              updateView();
              int index=form.orientation;
              dataSource.layoutChildren(
                 form.toPixels(this.slots[index].getLeftEdge(), 1),
                 form.toPixels(this.slots[index].getTopEdge(), 2),
                 form.toPixels(this.slots[index].getWidth(), 1),
                 form.toPixels(this.slots[index].getHeight(), 2));
	   }
       }
   }
