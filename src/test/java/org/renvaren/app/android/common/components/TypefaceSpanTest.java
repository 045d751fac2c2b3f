/*
 * Checks that TypefaceSpan sets its typeface and turns on subpixel text both when text is drawn
 * and when it is measured.
 */
package org.renvaren.app.android.common.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TypefaceSpanTest {

	@Test
	public void spanSetsTypefaceAndSubpixelFlagWhenDrawnAndMeasured() {
		SpannableString text = new SpannableString("Hello");
		text.setSpan(new TypefaceSpan(Typeface.MONOSPACE), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Fetching the span back through its MetricAffectingSpan type proves it takes part in
		// measuring as well as drawing.
		MetricAffectingSpan span = text.getSpans(0, text.length(), MetricAffectingSpan.class)[0];

		// Starting with anti-alias set shows that the span adds the subpixel flag while keeping
		// the flags already there.
		TextPaint drawn = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		span.updateDrawState(drawn);
		TextPaint measured = new TextPaint();
		span.updateMeasureState(measured);

		assertSame(Typeface.MONOSPACE, drawn.getTypeface());
		assertEquals(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG, drawn.getFlags() & (Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG));
		assertSame(Typeface.MONOSPACE, measured.getTypeface());
		assertEquals(Paint.SUBPIXEL_TEXT_FLAG, measured.getFlags() & Paint.SUBPIXEL_TEXT_FLAG);
	}
}
