/*
 * Draws a pair of concentric stroked circles for each data item that is a HighlightItem. The
 * colour, radius and stroke come from the shared chart settings or from the item, depending on the
 * item's index in the selection state.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

public class CircleIndicatorRenderer extends BaseRenderer {

    /**
     * This one Paint is reused on every draw call, and its colour and width are reset before each
     * circle.
     */
    public Paint strokePaint;

    public CircleIndicatorRenderer(Paint itemPaint, ChartData chartData) {
        super(itemPaint, chartData);

        this.strokePaint = new Paint();
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setAntiAlias(true);
    }

    public void drawHighlight(Canvas canvas, DataItem dataItem, int index, int cx, int cy) {
        if (!(dataItem instanceof HighlightItem)) {
            return;
        }

        int highlightColor = chartData.getUnselectedColor();
        float highlightRadius = chartData.getRadius();
        int highlightStroke = chartData.getStrokeWidth();

        int selectedItem = chartData.getSelectedPosition();
        int middleItem = chartData.getSelectingPosition();
        int firstItem = chartData.getLastSelectedPosition();

        HighlightItem highlightItem = (HighlightItem) dataItem;

        boolean isVisible = chartData.isInteractiveAnimation();

        // With interactive animation on, the item being selected gets the item's forward values
        // and the selected item gets the reverse values. Otherwise the selected item gets forward
        // values and the last selected item gets reverse values. Any other index keeps the
        // unselected colour and the base radius and stroke. If an index matches both positions,
        // the first branch wins.
        if (isVisible) {
            if (index == middleItem) {
                highlightColor = highlightItem.getColor();
                highlightRadius = highlightItem.getRadius();
                highlightStroke = highlightItem.getStroke();
            } else if (index == selectedItem) {
                highlightColor = highlightItem.getColorReverse();
                highlightRadius = highlightItem.getRadiusReverse();
                highlightStroke = highlightItem.getStrokeReverse();
            }
        } else {
            if (index == selectedItem) {
                highlightColor = highlightItem.getColor();
                highlightRadius = highlightItem.getRadius();
                highlightStroke = highlightItem.getStroke();
            } else if (index == firstItem) {
                highlightColor = highlightItem.getColorReverse();
                highlightRadius = highlightItem.getRadiusReverse();
                highlightStroke = highlightItem.getStrokeReverse();
            }
        }

        // Both circles use the chosen colour.
        strokePaint.setColor(highlightColor);

        // The first ring always uses the chart's base width and radius, and the second ring then
        // uses the chosen stroke and radius. With the default values the two rings cover the same
        // spot.
        strokePaint.setStrokeWidth(chartData.getStrokeWidth());
        canvas.drawCircle(cx, cy, chartData.getRadius(), strokePaint);

        strokePaint.setStrokeWidth(highlightStroke);
        canvas.drawCircle(cx, cy, highlightRadius, strokePaint);
    }
}
