/*
 * Draws a circle for each data item at the given center, choosing radius and color from the item's
 * position against indices held in chartData. One index gets the selected style, another the
 * unselected style and all others the chart defaults. Items without DotStyle are not drawn.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ScaleDotRenderer extends BaseRenderer {

    public ScaleDotRenderer(final Paint paint, final ChartData chartData) {
        super(paint, chartData);
    }

    public void drawDot(Canvas canvas, DataItem item, int position, int x, int y) {
        if (item instanceof DotStyle) {
            DotStyle style = (DotStyle) item;
            float radius = this.chartData.getDefaultRadius();
            int color = this.chartData.getDefaultColor();
            int firstIndex = this.chartData.getFirstIndex();
            int lastIndex = this.chartData.getLastIndex();
            int secondIndex = this.chartData.getSecondIndex();
            // When reversed, lastIndex is selected and firstIndex unselected; otherwise firstIndex
            // is selected and secondIndex unselected. For example, with firstIndex 2 and
            // secondIndex 3 not reversed, position 2 is selected, 3 unselected and 4 uses the
            // defaults.
            if (this.chartData.isReversed()) {
                if (position != lastIndex) {
                    if (position == firstIndex) {
                        radius = style.getUnselectedRadius();
                        color = style.getUnselectedColor();
                    }
                } else {
                    radius = style.getSelectedRadius();
                    color = style.getSelectedColor();
                }
            } else if (position != firstIndex) {
                if (position == secondIndex) {
                    radius = style.getUnselectedRadius();
                    color = style.getUnselectedColor();
                }
            } else {
                radius = style.getSelectedRadius();
                color = style.getSelectedColor();
            }

            this.paint.setColor(color);
            canvas.drawCircle((float) x, (float) y, radius, this.paint);
        }
    }
}
