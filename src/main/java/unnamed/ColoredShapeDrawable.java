/*
 * Base for drawables that fill one shape with a single color whose alpha is the color's own alpha
 * scaled by the drawable's alpha. Subclasses only draw the shape with the prepared Paint.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;

public abstract class ColoredShapeDrawable extends BaseDrawable {
  public int computedColor;
  public Paint paint;

  public int baseColor;

  public ColoredShapeDrawable() {
    // setColor only sets color fields, so it can run before the Paint exists; the Paint takes
    // computedColor next.
    setColor(Color.WHITE);
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(computedColor);
  }

  public abstract void drawShape(Canvas canvas, Paint paint);

  public final void updateColor() {
    // Shifting left and then unsigned right by 8 clears the top byte and keeps the RGB bits.
    int compensatedColor = baseColor << 8 >>> 8; /* Remove existing alpha */
    // Adding alpha>>7 maps 0..255 onto 0..256, so full alpha keeps the color's alpha. For example,
    // 200*256>>8 = 200, and at alpha 128, 200*129>>8 = 100.
    int computedAlpha = (baseColor >>> 24) * (getAlpha() + (getAlpha() >> 7)) >> 8;
    computedColor = compensatedColor | (computedAlpha << 24);
  }

  @Override
  public final void drawContent(Canvas canvas) {
    paint.setColor(computedColor);
    drawShape(canvas, paint);
  }

  @Override
  public int getColor() {
    return baseColor;
  }

  @Override
  public void setAlpha(int alpha) {
    super.setAlpha(alpha);
    updateColor();
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  @Override
  public void setColor(int color) {
    baseColor = color;
    updateColor();
  }
}
