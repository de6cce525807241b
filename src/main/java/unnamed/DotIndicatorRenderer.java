/*
 * Draws one indicator dot per call as a filled circle, picking its radius and color from the
 * shared indicator configuration and from a per-dot DotStyle. Dots that match none of the tracked
 * positions keep the configured radius and unselected color.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DotIndicatorRenderer extends BaseDrawer {

    public DotIndicatorRenderer(Paint paint, IndicatorConfig config) {
        super(paint, config);
    }

    public void drawDot(Canvas canvas, DotState state, int position, int x, int y) {
        // Any state that is not a DotStyle draws nothing.
        if(!DotStyle.class.isInstance(state)){
            return;
        }

        DotStyle config = (DotStyle) state;
        float radius = this.config.getRadius();
        int color = this.config.getUnselectedColor();

        int selectedPosition = this.config.getSelectedPosition();
        int selectingPosition = this.config.getSelectingPosition();
        int unselectedPosition = this.config.getUnselectedPosition();

        // In interactive mode the position being selected gets the style values and the
        // still-selected one the reverse values; e.g. selecting 2 while 1 is selected draws dot 2
        // with getRadius and dot 1 with getRadiusReverse. Otherwise the selected and unselected
        // positions take those roles.
        if(this.config.isInteractive()){
            if(position == selectingPosition) {
                radius = config.getRadius();
                color = config.getColor();
            }
            else if(position == selectedPosition){
                radius = config.getRadiusReverse();
                color = config.getColorReverse();
            }
        }
        else {
            if(position == selectedPosition) {
                radius = config.getRadius();
                color = config.getColor();
            }
            else if(position == unselectedPosition){
                radius = config.getRadiusReverse();
                color = config.getColorReverse();
            }
        }

        // The paint belongs to the base drawer and is reused, so its color is set again on every
        // call.
        this.paint.setColor(color);
        canvas.drawCircle(x, y, radius, this.paint);
    }
}
