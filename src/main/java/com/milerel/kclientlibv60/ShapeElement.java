/*
 * Represents one form shape (a line, rectangle, ellipse or circle) whose geometry lives in two
 * per-orientation slots indexed by form.orientation, and is copied into the local left, top, width
 * and height fields by the setters and requestLayout. drawShape paints the shape using the form's
 * unit scaling, filling with backgroundColor and stroking with foregroundColor, while clipToShape
 * limits a canvas to the shape's interior. The generic element setters are reused: setText sets
 * the fill colour, setCaption the stroke colour, and setHelp and setDefaultValue store the keys
 * that getValue and getText return. create binds a CanvasView to this element and places it in an
 * AbsoluteLayout.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.AbsoluteLayout;

/// Renders a line, rectangle, ellipse or circle shape.

public class ShapeElement extends FormElement {

    // Local form state

    /// Left edge.
    int left;
    /// Top edge.
    int top;
    /// Width.
    int width;
    /// Height.
    int height;
    /// 1 = line, 2 = rectangle, 3 = ellipse, 4 = circle.
    int shapeType;
    /// Line width.
    int lineWidth;
    /// 2 = dashed line.
    int dashStyle;

    /// Selects how the border is drawn.<br>
    /// - "1111" = draw all four edges.<br>
    /// - Otherwise string should have four characters corresponding to the left,
    /// top, right, and bottom edges respectively "0" = don't draw, "1" = draw.
    public String border_pattern;

    /// Selected state.<br>
    boolean selected = false;

    /// Specifies how corners are drawn.
    public enum CornerStyle { NONE, RADIUS, ROUNDED_TOPS }

    /// CornerStyle
    CornerStyle cornerStyle = CornerStyle.NONE;

    /// Corner radii for rounded rectangles and the
    /// depth of rounded top parts.<br>
    /// Dimension [orientation]
    int[] cornerRadii = null;

    /// Stroke inset flag.
    public boolean insetStroke = false;

    /// The real graphical element.
    CanvasView view = null;

    // Methods

    public static CornerStyle cornerStyleOf(int cornerStyle) {
        // Maps a numeric code to a style: 1 gives RADIUS, 2 gives ROUNDED_TOPS, and every other
        // value, including 0 and negatives, gives NONE.
        switch (cornerStyle) {
            case 1:
                return CornerStyle.RADIUS;
            case 2:
                return CornerStyle.ROUNDED_TOPS;
            default:
                return CornerStyle.NONE;
        }
    }

    public ShapeElement() {
        super();
        type = ElementType.SHAPE;

        // Starts on form index 0 with two fresh slots, one per orientation, so
        // slots[form.orientation] and cornerRadii[form.orientation] are valid only for orientation
        // 0 or 1.
        formIndex = 0;

        // Allocate slots for the first two forms.
        slots = new DrawRect[2];
        slots[0] = new DrawRect();
        slots[1] = new DrawRect();

        // Both orientations start with a corner radius of 5 form units; requestLayout overwrites
        // the current one with half the slot height when the style is ROUNDED_TOPS.
        cornerRadii = new int[2];
        cornerRadii[0] = 5;
        cornerRadii[1] = 5;

        dataPath = "";
    }

    public void clipToShape(Canvas canvas) {
        // A non-positive lineWidth is used as is, and the inset is clamped below. Example:
        // lineWidth -3 gives floor(-1.5) = -2, or -1 after the extra unit for ellipses, and either
        // becomes 0.
        int usableLineWidth = lineWidth;

        if (usableLineWidth <= 0 && lineWidth > 0)
            usableLineWidth = 1;

        Path clip_path = new Path();

        switch (shapeType) {

            case 2:
            case 3:
            case 4:
                // Inset by half the line width, and by one more unit for
                // ellipses and rounded corners.
                int inset = (int) Math.floor(usableLineWidth / 2.0);

                // Example: lineWidth 3 gives floor(1.5) = 1, and an ellipse, circle or rounded
                // rectangle adds one more for an inset of 2 form units, which scaleToPixels
                // converts uniformly before it is taken off every side.
                if ((shapeType == 3) || (shapeType == 4) || (cornerStyle != CornerStyle.NONE))
                    inset += 1;

                if (inset < 0)
                    inset = 0;

                // Apply a line width inset.

                int insetPixels = form.scaleToPixels(inset);

                // Axis 1 of toPixels is used for horizontal values and axis 2 for vertical ones,
                // so the rectangle spans the element's own scaled box, shrunk on each side by the
                // uniform pixel inset.
                Rect sizeRect = new Rect(
                        form.toPixels(0, 1) + insetPixels,
                        form.toPixels(0, 2) + insetPixels,
                        form.toPixels(width, 1) - insetPixels,
                        form.toPixels(height, 2) - insetPixels);

                // Circles are trimmed to a centred square on the shorter side. Example: 100 by 80
                // pixels gives diff 20, so 10 comes off each side; with diff 21 the left or top
                // side loses 11 and the right or bottom side loses 10.
                if (shapeType == 4) {
                    if (sizeRect.width() > sizeRect.height()) {
                        // Adjust width so that it equals the height...
                        int diff = sizeRect.width() - sizeRect.height();
                        int diff1 = diff / 2;
                        int diff2 = diff - diff1;
                        sizeRect.set(sizeRect.left + diff2, sizeRect.top, sizeRect.right - diff1, sizeRect.bottom);
                    } else if (sizeRect.width() < sizeRect.height()) {
                        // Adjust height so that it equals the width...
                        int diff = sizeRect.height() - sizeRect.width();
                        int diff1 = diff / 2;
                        int diff2 = diff - diff1;
                        sizeRect.set(sizeRect.left, sizeRect.top + diff2, sizeRect.right, sizeRect.bottom - diff1);
                    }
                }

                float clipTopLeftScalingAdjust = form.scaleToPixels(usableLineWidth);

                RectF rectf = new RectF(sizeRect);

                RectF clip_rect = new RectF(sizeRect);

                // Shrink the clip rectangle by half the scaled line width.
                float halfLineWidth = clipTopLeftScalingAdjust / 2.0F;
                // The clip is pulled in by a further half of the uniformly scaled stroke width so
                // it lies inside the stroke's inner edge; a 4 pixel stroke moves each side 2
                // pixels.
                clip_rect.left += halfLineWidth;
                clip_rect.top += halfLineWidth;
                clip_rect.right -= halfLineWidth;
                clip_rect.bottom -= halfLineWidth;

                if (shapeType != 3 && shapeType != 4) {
                    float radius = 0;
                    if (cornerStyle != CornerStyle.NONE) {
                        int use_radius = 0;
                        // ROUNDED_TOPS converts the radius along the vertical axis while RADIUS
                        // uses the uniform scale; the half stroke is then subtracted so the clip's
                        // corners follow the stroke's inner curve, and a negative result becomes
                        // 0, which gives a plain rectangle.
                        if (cornerStyle == CornerStyle.ROUNDED_TOPS)
                            use_radius = form.toPixels(cornerRadii[form.orientation], 2);
                        else
                            use_radius = form.scaleToPixels(cornerRadii[form.orientation]);

                        radius = use_radius - halfLineWidth;

                        if (radius < 0)
                            radius = 0;
                    }

                    if (radius > 0) {
                        clip_path.addRoundRect(clip_rect, radius, radius, Path.Direction.CW);
                    } else {
                        clip_path.addRect(clip_rect, Path.Direction.CW);
                    }
                } else {
                    // Ellipses and circles clip to the oval inscribed in the shrunk rectangle.
                    clip_path.addOval(clip_rect, Path.Direction.CW);
                }

            default:
        }

        // Lines and other shape types clip to an empty path.

        canvas.clipPath(clip_path);
    }

    /**
     * Changes the paint's colour, style, stroke width, caps and joins, and for dashed lines its
     * path effect, so the caller's paint is left modified; for lines it also overwrites the height
     * field.
     */
    public void drawShape(Canvas canvas, Paint paint) {
        int border_width = lineWidth;

        if (border_width <= 0 && lineWidth > 0)
            border_width = 1;

        switch (shapeType) {

            case 1:
                // Dashes are 10 line widths on and 8 off; example: line width 2 gives a 20 on, 16
                // off pattern.
                if (dashStyle == 2)
                    paint.setPathEffect(new DashPathEffect(new float[]{border_width * 10, border_width * 8}, 0));
                else
                    paint.setStyle(Paint.Style.STROKE);

                paint.setColor(CUtil.parseColorOrBlack(foregroundColor, form.subProjectPrefix));

                // A line whose width is at least its line width is drawn horizontally; otherwise
                // it is drawn vertically.
                if (width >= border_width) {
                    // The horizontal line's centre sits half a line width below the top, so the
                    // stroke, whose thickness is the line width scaled on the vertical axis, stays
                    // inside the view; line width 3 puts the centre 1 unit down.
                    int vpadfloor = (int)Math.floor(border_width/2.0);
                    if (vpadfloor < 0)
                        vpadfloor = 0;

                    // height is zero for horizontal lines.
                    height = 0;

                    paint.setStrokeWidth(form.toPixels(border_width,2));
                    canvas.drawLine(
                            form.toPixels(0, 1),
                            form.toPixels(vpadfloor,2),
                            form.toPixels(width, 1),
                            form.toPixels(height+vpadfloor,2),
                            paint);
                } else {
                    // For the vertical line the element's width serves as the stroke thickness,
                    // scaled horizontally; the line runs at half that width from the top down to a
                    // length equal to the line width now stored in height.
                    int hpadfloor = (int)Math.floor(width/2.0);
                    if (hpadfloor < 0)
                        hpadfloor = 0;

                    // For a vertical line the height takes the line width.
                    height = border_width;

                    paint.setStrokeWidth(form.toPixels(width,1));
                    canvas.drawLine(
                            form.toPixels(hpadfloor,1),
                            form.toPixels(0, 2),
                            form.toPixels(hpadfloor,1),
                            form.toPixels(height, 2),
                            paint);
                }
                break;

            case 2:
            case 3:
            case 4:
                // Inset by half the line width, and by one more unit for
                // ellipses and rounded corners.
                int inset = (int) Math.floor(border_width / 2.0);

                if ((shapeType == 3) || (shapeType == 4) || (cornerStyle != CornerStyle.NONE))
                    inset += 1;

                if (inset < 0)
                    inset = 0;

                // Apply a line width inset.

                int insetPixels = form.scaleToPixels(inset);

                // Built with the same formula as in clipToShape, so the clip and the drawing share
                // one rectangle.
                Rect sizeRect = new Rect(
                        form.toPixels(0, 1) + insetPixels,
                        form.toPixels(0, 2) + insetPixels,
                        form.toPixels(width, 1) - insetPixels,
                        form.toPixels(height, 2) - insetPixels);

                // Ellipses and circles get round joins and caps, and rectangles get mitred joins
                // and square caps.
                if (shapeType == 3 || shapeType == 4) {
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                } else {
                    paint.setStrokeJoin(Paint.Join.MITER);
                    paint.setStrokeCap(Paint.Cap.SQUARE);
                }

                // Same centred squaring as in clipToShape.
                if (shapeType == 4) {
                    if (sizeRect.width() > sizeRect.height()) {
                        // Adjust width so that it equals the height...
                        int diff = sizeRect.width() - sizeRect.height();
                        int diff1 = diff / 2;
                        int diff2 = diff - diff1;
                        sizeRect.set(sizeRect.left + diff2, sizeRect.top, sizeRect.right - diff1, sizeRect.bottom);
                    } else if (sizeRect.width() < sizeRect.height()) {
                        // Adjust height so that it equals the width...
                        int diff = sizeRect.height() - sizeRect.width();
                        int diff1 = diff / 2;
                        int diff2 = diff - diff1;
                        sizeRect.set(sizeRect.left, sizeRect.top + diff2, sizeRect.right, sizeRect.bottom - diff1);
                    }
                }

                // Now fill if fill selected.

                int fillColorInt = CUtil.StringToInt(backgroundColor);
                // The fill is drawn only when CUtil.StringToInt of backgroundColor gives a
                // non-negative number; the colour itself is then parsed separately with the
                // sub-project prefix.
                if (fillColorInt >= 0) {
                    // The fill is painted before the border so the stroke covers the fill's edges.
                    paint.setStyle(Paint.Style.FILL);

                    paint.setColor(CUtil.parseColorOrBlack(backgroundColor, form.subProjectPrefix));

                    paint.setStrokeWidth(1);

                    // Set up round-rect if rounded corners are selected.

                    if (shapeType == 3 || shapeType == 4) {
                        canvas.drawOval(new RectF(sizeRect), paint);
                    } else if (cornerStyle != CornerStyle.NONE) {
                        int use_radius = 0;
                        if (cornerStyle == CornerStyle.ROUNDED_TOPS)
                            use_radius = form.toPixels(cornerRadii[form.orientation], 2);
                        else
                            use_radius = form.scaleToPixels(cornerRadii[form.orientation]);

                        RectF fillRectf = new RectF(sizeRect);
                        canvas.drawRoundRect(fillRectf, use_radius, use_radius, paint);
                    } else {
                        // border_pattern is dereferenced here and again for the border, so
                        // rectangles need it non-null, and any value other than "1111" must have
                        // at least four characters for the charAt calls.
                        if (border_pattern.equals("1111")) {
                            // Optimize this common (and easy) case.
                            canvas.drawRect(sizeRect, paint);
                        } else {
                            // Shrink the fill by half the difference between the
                            // per-axis scaled and the uniformly scaled line width.
                            int pixel_line_width = form.scaleToPixels(border_width);

                            // A partial border's fill uses the full unshrunk box, pulled in by
                            // half the gap between each axis's scaled line width and the uniform
                            // one. Example: 6 pixels horizontally against 4 uniform gives x_adjust
                            // 1; equal values leave that edge in place.
                            int actual_line_width_x = form.toPixels(border_width, 1);
                            int actual_line_width_y = form.toPixels(border_width, 2);

                            int x_adjust = 0;
                            int y_adjust = 0;

                            if (actual_line_width_x != pixel_line_width)
                                x_adjust = (actual_line_width_x - pixel_line_width) / 2;

                            if (actual_line_width_y != pixel_line_width)
                                y_adjust = (actual_line_width_y - pixel_line_width) / 2;

                            Rect fill_rect = new Rect(
                                    form.toPixels(0, 1) + x_adjust,
                                    form.toPixels(0, 2) + y_adjust,
                                    form.toPixels(width, 1) - x_adjust,
                                    form.toPixels(height, 2) - y_adjust);

                            canvas.drawRect(fill_rect, paint);
                        }
                    }
                }

                // Now draw the border.
                paint.setColor(CUtil.parseColorOrBlack(foregroundColor, form.subProjectPrefix));

                // The border is stroked with the uniformly scaled line width, centred on
                // sizeRect's edges.
                paint.setStyle(Paint.Style.STROKE);

                float clipTopLeftScalingAdjust = form.scaleToPixels(border_width);

                paint.setStrokeWidth(clipTopLeftScalingAdjust);

                RectF rectf = new RectF(sizeRect);
                if (insetStroke) {
                    RectF insetRectf = new RectF(sizeRect);
                    insetRectf.left += (clipTopLeftScalingAdjust / 2);
                    insetRectf.top += (clipTopLeftScalingAdjust / 2);
                    insetRectf.right -= (clipTopLeftScalingAdjust / 2);
                    insetRectf.bottom -= (clipTopLeftScalingAdjust / 2);
                }

                // Ovals and full rectangles are stroked in one call; partial patterns draw only
                // the flagged edges, read as left, top, right, bottom.
                if (shapeType == 3 || shapeType == 4) {
                    canvas.drawOval(rectf, paint);
                } else if (border_pattern.equals("1111")) {
                    if (cornerStyle != CornerStyle.NONE) {
                        int use_radius = 0;
                        if (cornerStyle == CornerStyle.ROUNDED_TOPS)
                            use_radius = form.toPixels(cornerRadii[form.orientation], 2);
                        else
                            use_radius = form.scaleToPixels(cornerRadii[form.orientation]);

                        canvas.drawRoundRect(rectf, use_radius, use_radius, paint);
                    } else {
                        canvas.drawRect(sizeRect, paint);
                    }
                } else {
                    if (cornerStyle != CornerStyle.NONE) {
                        // We want the edges to meet in the corners, so we use a path...

                        Path path = new Path();

                        // The path starts at the bottom-left corner and walks clockwise; each
                        // flagged edge is a lineTo and each unflagged one a moveTo, so consecutive
                        // drawn edges join at their shared corner. Example: "1101" draws left and
                        // top as one stroke, skips the right edge, then draws the bottom from
                        // bottom-right back to bottom-left.
                        path.setLastPoint(sizeRect.left, sizeRect.bottom);

                        if (border_pattern.charAt(0) == '1')
                            path.lineTo(sizeRect.left, sizeRect.top);
                        else
                            path.moveTo(sizeRect.left, sizeRect.top);

                        if (border_pattern.charAt(1) == '1')
                            path.lineTo(sizeRect.right, sizeRect.top);
                        else
                            path.moveTo(sizeRect.right, sizeRect.top);

                        if (border_pattern.charAt(2) == '1')
                            path.lineTo(sizeRect.right, sizeRect.bottom);
                        else
                            path.moveTo(sizeRect.right, sizeRect.bottom);

                        if (border_pattern.charAt(3) == '1')
                            path.lineTo(sizeRect.left, sizeRect.bottom);
                        else
                            path.moveTo(sizeRect.left, sizeRect.bottom);

                        // Draw the path.
                        canvas.drawPath(path, paint);
                    } else {
                        // Without corner styling, each flagged edge is a separate line drawn with
                        // the square caps set earlier.
                        if (border_pattern.charAt(0) == '1')
                            canvas.drawLine(sizeRect.left, sizeRect.top, sizeRect.left, sizeRect.bottom, paint);

                        if (border_pattern.charAt(1) == '1')
                            canvas.drawLine(sizeRect.left, sizeRect.top, sizeRect.right, sizeRect.top, paint);

                        if (border_pattern.charAt(2) == '1')
                            canvas.drawLine(sizeRect.right, sizeRect.top, sizeRect.right, sizeRect.bottom, paint);

                        if (border_pattern.charAt(3) == '1')
                            canvas.drawLine(sizeRect.left, sizeRect.bottom, sizeRect.right, sizeRect.bottom, paint);
                    }
                }
                break;

            default:
        }
    }

    @Override
    public void setText(String text) {
        // The text carries the fill colour: it is resolved through ResourceLoader with the
        // sub-project prefix, and a bound view is redrawn.
        backgroundColor = ResourceLoader.resolveIfResource(text, form.subProjectPrefix);

        if (view != null)
            view.invalidate();
    }

    @Override
    public void invalidate() {
    }

    @Override
    public void setLayoutMode(LayoutMode layout) {
        this.layoutMode = layout;
    }

    @Override
    public void setHelp(String text) {
        // The help text is kept as dataKey, which getValue returns.
        dataKey = text;
    }

    @Override
    public void setEnabled2(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setHeight2(int pixel) {
        // The superclass call must run first because the height is then read back from the current
        // orientation's slot; types 2 to 4 take it as their height, and lines and any other type
        // take it as lineWidth.
        super.setHeight2(pixel);

        int h = slots[form.orientation].getHeight();

        if (shapeType == 2)
            this.height = h;
        else if (shapeType == 3)
            this.height = h;
        else if (shapeType == 4)
            this.height = h;
        else
            this.lineWidth = h;

        if (view != null)
            view.invalidate();
    }

    @Override
    public void setAlignment(FormElement.Alignment align) {
        this.alignment = align;
    }

    @Override
    public void setCaption(String caption) {
        // The caption carries the stroke colour used for lines and borders.
        this.foregroundColor = caption;

        if (view != null)
            view.invalidate();
    }

    @Override
    public void setFormat(String format) {
    }

    @Override
    public void setDefaultValue(String defaultValue) {
        // The default value is kept as uniqueKey, which getText returns.
        this.uniqueKey = defaultValue;
    }

    @Override
    public void setWidth2(int pixel) {
        // As in setHeight2, the width is read back from the slot after the superclass call.
        super.setWidth2(pixel);

        this.width = slots[form.orientation].getWidth();

        if (view != null)
            view.invalidate();
    }

    @Override
    public void setLeft(int left) {
        // The local edge comes from the slot's edge getter, not from the argument.
        super.setLeft(left);

        this.left = slots[form.orientation].getLeftEdge();
    }

    @Override
    public void setTop(int top) {
        super.setTop(top);

        this.top = slots[form.orientation].getTopEdge();
    }

    // Renderer's OVERRIDES

    @Override
    public void updateView() {
    }

    /// Creates or reuses the view and adds it to, or repositions it in, the layout.
    /// Returns true.
    @Override
    public boolean create(AbsoluteLayout layout, int viewID, Context context, View view) {
        // Calls releaseView only to drop the reference to the previous view before rebinding.
        if (this.view != null)
            releaseView();
        // If the view doesn't yet exist...
        if (view == null) {
            // Create it...
            this.view = new CanvasView(this, context);
            this.view.setPadding(0, 0, 0, 0);
        }
        // It exists...
        else {
            // Restore it...
            this.view = (CanvasView) view;
            // A reused view is pointed back at this element.
            this.view.renderer = this;
        }

        reapplyAll();

        // If the view doesn't yet exist...
        if (view == null) {
            // Add the view to the layout...
            setViewId(viewID);
            // AbsoluteLayout.LayoutParams takes width, height, x and y in that order, each
            // converted from form units on its own axis.
            layout.addView(getView(), viewID, new AbsoluteLayout.LayoutParams(
                    form.toPixels(slots[form.orientation].getWidth(), 1),
                    form.toPixels(slots[form.orientation].getHeight(), 2),
                    form.toPixels(slots[form.orientation].getLeft(), 1),
                    form.toPixels(slots[form.orientation].getTop(), 2)));
        } else {
            // Reposition the view...
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) this.view.getLayoutParams();
            // A reused view keeps its existing layout params object, which is updated in place and
            // set again so the layout picks up the change.
            lp.x = form.toPixels(slots[form.orientation].getLeft(), 1);
            lp.y = form.toPixels(slots[form.orientation].getTop(), 2);
            lp.width = form.toPixels(slots[form.orientation].getWidth(), 1);
            lp.height = form.toPixels(slots[form.orientation].getHeight(), 2);
            this.view.setLayoutParams(lp);
        }

        // Success!
        return true;
    }

    /// Drops the saved view. Returns true.
    @Override
    public boolean releaseView() {
        view = null;
        return true;
    }

    /// Returns dataKey.
    @Override
    public String getValue() {
        return dataKey;
    }

    /// Returns 0.
    @Override
    public int getCount() {
        return 0;
    }

    /// Returns the saved view.
    @Override
    public View getView() {
        return view;
    }

    /// Returns uniqueKey.
    @Override
    public String getText() {
        return uniqueKey;
    }

    /// Request that this view lay out again.
    @Override
    public void requestLayout() {
        // Update the view's position and size...

        int p = form.orientation;

        // All four fields are refreshed from the current orientation's slot before the view is
        // touched, so later drawing sees the new geometry.
        left = slots[p].getLeftEdge();
        top = slots[p].getTopEdge();
        width = slots[p].getWidth();
        height = slots[p].getHeight();

        // ROUNDED_TOPS stores half the slot height as the radius, which the drawing code converts
        // on the vertical axis; example: height 40 gives a radius of 20 form units.
        if (cornerStyle == CornerStyle.ROUNDED_TOPS)
            cornerRadii[p] = slots[p].getHeight() / 2;

        // Unlike create, this builds a fresh LayoutParams from the slot's edge getters.
        if (view != null) {
            // Update the style...
            updateView();

            // Update the position...
            view.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    form.toPixels(slots[p].getWidth(), 1),
                    form.toPixels(slots[p].getHeight(), 2),
                    form.toPixels(slots[p].getLeftEdge(), 1),
                    form.toPixels(slots[p].getTopEdge(), 2)));
        }
    }

}
