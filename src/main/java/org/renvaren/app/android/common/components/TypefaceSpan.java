/*
 * Text span that forces one Typeface onto the paint for both measuring and drawing, so text is
 * laid out with the same glyph widths it is drawn with.
 */
package org.renvaren.app.android.common.components;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan extends MetricAffectingSpan {
    private static android.support.v4.util.LruCache<String,Typeface> typefaceCache =
            new android.support.v4.util.LruCache<String,Typeface>(12);
    private Typeface typeface;

    public TypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    private void applyTypeface(TextPaint paint) {
        paint.setTypeface(typeface);
        int oldFlags = paint.getFlags();
        // The subpixel flag is ORed in, keeping the paint's other flags intact.
        int newFlags = oldFlags | Paint.SUBPIXEL_TEXT_FLAG;
        paint.setFlags(newFlags);
    }

    @Override
    public void updateDrawState(TextPaint p) {
        applyTypeface(p);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        applyTypeface(p);
    }
}
