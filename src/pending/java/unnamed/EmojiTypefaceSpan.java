/*
 * Draws one emoji by swapping in the repository's typeface on the paint, drawing two chars from
 * the shared array, and restoring the previous typeface.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public final class EmojiTypefaceSpan extends EmojiSpan {
    public EmojiTypefaceSpan(EmojiSpanState EmojiSpanState) {
        super(EmojiSpanState);
    }

    @Override
    public final void draw(Canvas canvas, @SuppressLint("UnknownNullness") CharSequence charSequence, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {
        // getClass() on the singleton throws NullPointerException before any drawing if the
        // instance is absent.
        androidx.emoji2.text.c.a().getClass();
        EmojiSpanState state = this.b;
        Typeface typeface = state.repo.typeface;
        Typeface previousTypeface = paint.getTypeface();
        paint.setTypeface(typeface);
        // each emoji occupies two chars in the shared char array
        int charIndex = state.index * 2;
        // E.g. index 5 draws chars 10 and 11.
        canvas.drawText(state.repo.emojiChars, charIndex, 2, x, y, paint);
        paint.setTypeface(previousTypeface);
    }
}
