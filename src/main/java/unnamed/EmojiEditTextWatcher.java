/*
 * Watches an EditText and runs EmojiCompat over newly typed text so that emoji sequences get emoji
 * spans. If EmojiCompat has not loaded, it registers a callback that holds the EditText weakly and
 * processes the whole text once loading succeeds. setEnabled drops that callback and reprocesses
 * the text when turning on. Whole-text processing saves and restores the selection.
 */
package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class EmojiEditTextWatcher implements TextWatcher {

    public final EditText editText;
    public EmojiCompat.InitCallback emojiCallback;
    /**
     * When false, processing is skipped unless EmojiCompat is configured; when true, the
     * configured check is not made.
     */
    public final boolean emojiEnabledFlag;
    public int maxEmojiCount = Integer.MAX_VALUE;
    public int defaultFlags = 0;
    public boolean enabled;

    public EmojiEditTextWatcher(EditText editText, boolean emojiEnabledFlag) {
        this.editText = editText;
        this.emojiEnabledFlag = emojiEnabledFlag;
        this.enabled = true;
    }

    /**
     * 1 is EmojiCompat's succeeded load state, and every other state does nothing.
     */
    public static void processEditText(EditText editText, int loadState) {
        if (loadState != 1) {
            return;
        } else {
            if (editText != null) {
                // A null editor, for example from a cleared weak reference, or one not attached to
                // a window is skipped.
                if (editText.isAttachedToWindow()) {
                    final Editable editable = editText.getEditableText();
                    final int selectionStart = Selection.getSelectionStart(editable);
                    final int selectionEnd = Selection.getSelectionEnd(editable);
                    EmojiCompat.get().process(editable);
                    // Restores the cursor only when the editable had a selection, that is when
                    // both ends are non-negative.
                    if (selectionStart >= 0 && selectionEnd >= 0) Selection.setSelection(editable, selectionStart, selectionEnd);
                    return;
                }
            }
        }
    }

    /**
     * Created once and reused, so registering and unregistering work on the same object.
     */
    public final EmojiCompat.InitCallback getInitCallback() {
        if (emojiCallback == null) {
            emojiCallback = new WeakEditTextCallback(editText);
        }

        return emojiCallback;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
    }

    @Override
    public void beforeTextChanged(final CharSequence text, final int start, final int count, final int after) {
    }

    public void setEnabled(final boolean enabled) {
        // Any real toggle unregisters the pending callback, even when enabling. Enabling then
        // processes the whole text if EmojiCompat is already loaded.
        if (this.enabled != enabled) {
            if (emojiCallback != null) {
                EmojiCompat.get().unregisterInitCallback(emojiCallback);
            }

            this.enabled = enabled;
            if (enabled) {
                processEditText(editText, EmojiCompat.get().getLoadState());
            }
        }
    }

    public final boolean shouldSkipEmoji() {
        return !enabled || !emojiEnabledFlag && !EmojiCompat.isConfigured();
    }

    @Override
    public void onTextChanged(final CharSequence text, int start, final int before, final int count) {
        if (editText.isInEditMode()) {
            return;
        } else {
            if (!shouldSkipEmoji()) {
                // Only edits that do not shrink the text are processed; deletions are skipped.
                if (before <= count) {
                    if (text instanceof Spannable) {
                        switch (EmojiCompat.get().getLoadState()) {
                            // States 0 (loading) and 3 (default) wait for initialization; state 2
                            // (failed) does nothing.
                            case 0:
                            case 3:
                                EmojiCompat.get().registerInitCallback(this.getInitCallback());
                                return;
                            case 1:
                                final Spannable spannable = (Spannable) text;
                                // Only the inserted range is processed. For example, two
                                // characters typed at index 5 give range 5 to 7. The case then
                                // falls through to return.
                                EmojiCompat.get().process(spannable, start, start + count, maxEmojiCount, defaultFlags);
                            case 2:
                            default:
                                return;
                        }
                    }
                }
            }

            return;
        }
    }

    /**
     * The weak reference keeps a pending EmojiCompat callback from holding the EditText in memory.
     */
    public static class WeakEditTextCallback extends EmojiCompat.InitCallback {

        public final Reference<EditText> editTextRef;

        public WeakEditTextCallback(EditText editText) {
            editTextRef = new WeakReference<>(editText);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            // 1 is passed directly because EmojiCompat calls onInitialized only after a successful
            // load.
            EmojiEditTextWatcher.processEditText(editTextRef.get(), 1);
        }
    }
}
