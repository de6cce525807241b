/*
 * Extends RenderableLayer with canvas drawing that returns a boolean, plus prepare and destroy
 * hooks.
 */
package unnamed;

import android.graphics.Canvas;

public interface CanvasRenderer extends RenderableLayer {

    boolean draw(Canvas canvas);

    void prepare();

    void destroy();
}
