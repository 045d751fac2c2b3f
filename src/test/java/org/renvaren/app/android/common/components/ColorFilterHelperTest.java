/*
 * Checks the colour matrices ColorFilterHelper builds: clamping of brightness and saturation, the
 * scale and offset of contrast, and that a hue turn keeps grey.
 */
package org.renvaren.app.android.common.components;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorFilterHelperTest {

	@Test
	public void createFilterClampsBrightnessAndLeavesZeroesOut() {
		ColorMatrix matrix = new ColorMatrix();
		((ColorMatrixColorFilter) ColorFilterHelper.createFilter(150, 0, 0, 0)).getColorMatrix(matrix);

		ColorMatrix expected = new ColorMatrix();
		expected.set(new float[] {1, 0, 0, 0, 100,  0, 1, 0, 0, 100,  0, 0, 1, 0, 100,  0, 0, 0, 1, 0});
		assertArrayEquals(expected.getArray(), matrix.getArray(), 0f);
	}

	@Test
	public void contrastAndSaturationFollowTheirSign() {
		ColorMatrix raised = new ColorMatrix();
		ColorFilterHelper.applyContrast(raised, 50);
		assertEquals(2f, raised.getArray()[0], 1e-5f);
		// Contrast 50 doubles the scale, and the offset is (1 - scale) * 63.5, so -63.5 here and
		// 31.75 for scale 0.5.
		assertEquals(-63.5f, raised.getArray()[4], 1e-3f);

		ColorMatrix lowered = new ColorMatrix();
		ColorFilterHelper.applyContrast(lowered, -50);
		assertEquals(0.5f, lowered.getArray()[6], 1e-5f);
		assertEquals(31.75f, lowered.getArray()[9], 1e-3f);

		// -100 saturation is grey: every colour row takes the luminance weights
		ColorMatrix grey = new ColorMatrix();
		// -150 is clamped to -100.
		ColorFilterHelper.applySaturation(grey, -150);
		float[] m = grey.getArray();
		for (int row = 0; row < 3; row++) {
			assertArrayEquals(new float[] {0.3086f, 0.6094f, 0.0820f}, new float[] {m[row * 5], m[row * 5 + 1], m[row * 5 + 2]}, 1e-5f);
		}
	}

	@Test
	public void hueTurnsColoursButKeepsGrey() {
		ColorMatrix matrix = new ColorMatrix();
		ColorFilterHelper.applyHue(matrix, 120);
		float[] m = matrix.getArray();
		for (int row = 0; row < 3; row++) {
			// Each colour row sums to 1, so equal red, green and blue stay equal; at 120 degrees
			// the red coefficient is about -0.365.
			assertEquals(1f, m[row * 5] + m[row * 5 + 1] + m[row * 5 + 2], 1e-5f);
		}
		assertEquals(-0.365f, m[0], 1e-3f);
	}
}
