/*
 * Gives a chart view one entry point that hands each call to a helper. Drawing, touch, the
 * listener and highlighting go to the renderer, measuring goes to the value calculator, and XML
 * attributes go to the configurator. The renderer and configurator hold the same ChartData object
 * that the controller keeps, so attribute settings read into it can show up in what the renderer
 * draws.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;

public class ChartController {

    public ValueCalculator calculator;
    public ChartConfigurator configurator;
    public ChartRenderer renderer;
    public ChartData chartData;

    /**
     * The chart data must be built first, because the renderer and configurator each receive it in
     * their constructors.
     */
    public ChartController() {
        this.chartData = new ChartData();
        this.renderer = new ChartRenderer(this.chartData);
        this.calculator = new ValueCalculator();
        this.configurator = new ChartConfigurator(this.chartData);
    }

    public void draw(Canvas canvas) {
        this.renderer.draw(canvas);
    }

    public ChartData getChartData() {
        if (this.chartData == null) {
            this.chartData = new ChartData();
        }

        return this.chartData;
    }

    public void applyAttributes(Context context, AttributeSet attrs) {
        this.configurator.readAttributes(context, attrs);
    }

    /**
     * Returns the width and height the calculator works out from the current chart data and the
     * parent's size.
     */
    public Pair<Integer, Integer> measure(int parentWidth, int parentHeight) {
        return this.calculator.measure(this.chartData, parentWidth, parentHeight);
    }

    public void setListener(ChartRenderer.Listener listener) {
        this.renderer.setListener(listener);
    }

    public void onTouch(MotionEvent event) {
        this.renderer.onTouch(event);
    }

    public void highlight(DataItem item) {
        this.renderer.highlight(item);
    }
}
