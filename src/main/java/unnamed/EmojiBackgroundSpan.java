/*
 * The fill paint is built lazily on the first indicator draw and cached in a static field, so
 * every span shares one paint whose color is read from EmojiCompat only at that first call.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import androidx.emoji2.text.EmojiCompat;

/**
 * Span that draws an emoji, optionally over an indicator background.
 */
public final class EmojiBackgroundSpan extends EmojiSpanBase {

    public static Paint emojiPaint = null;

    public EmojiBackgroundSpan(EmojiGlyph glyph) {
        super(glyph);
    }

    public static Paint getEmojiPaint() {
        if (emojiPaint == null) {
            int color = EmojiCompat.get().getEmojiSpanIndicatorColor();
            TextPaint tp = new TextPaint();
            tp.setColor(color);
            tp.setStyle(Paint.Style.FILL);
            emojiPaint = tp;
        }
        return emojiPaint;
    }

    @Override
    public void draw(Canvas canvas, @SuppressLint("UnknownNullness") CharSequence text,
            int istart, int iend, float x,
            int top, int y, int bottom, Paint paint
    ) {
        if (EmojiCompat.get().isEmojiSpanIndicatorEnabled()) {
            // The rectangle covers the span's width from x and the whole line box from top to
            // bottom, so the glyph drawn next sits on top of it.
            canvas.drawRect(x, top, x + getWidth(), bottom, getEmojiPaint());
        }
        // The glyph is drawn whether or not the indicator is on, always with the caller's paint
        // rather than the indicator paint.
        getGlyph().draw(canvas, x, y, paint);
    }
}
