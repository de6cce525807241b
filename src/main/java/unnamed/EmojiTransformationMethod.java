/*
 * Wraps another TransformationMethod and, once emoji support has loaded, runs the wrapped result
 * through EmojiCompat so emoji spans are added to the displayed text. Focus changes pass straight
 * to the wrapped method; a null delegate means the text is used as given.
 */
package unnamed;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

public class EmojiTransformationMethod implements TransformationMethod {
    public final TransformationMethod delegate;

    public EmojiTransformationMethod(TransformationMethod transformationMethod) {
        this.delegate = transformationMethod;
    }

    public TransformationMethod getDelegate() {
        return this.delegate;
    }

    @Override
    public CharSequence getTransformation(CharSequence text, View view) {
        CharSequence textWithEmojiSpan = text;
        // Layout previews skip both the delegate and EmojiCompat and show the raw text.
        if (view.isInEditMode()) {
            return text;
        }
        if (this.delegate != null) {
            textWithEmojiSpan = this.delegate.getTransformation(text, view);
        }
        if (textWithEmojiSpan != null) {
            // Only load state 1 triggers processing; in every other state the text is returned
            // unprocessed.
            switch (EmojiCompat.get().getLoadState()) {
                case 1:
                    return EmojiCompat.get().process(textWithEmojiSpan);
                default:
                    break;
            }
        }
        return textWithEmojiSpan;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        if (this.delegate != null) {
            this.delegate.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}
