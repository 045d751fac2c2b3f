/*
 * Builds a ColorMatrixColorFilter from four slider values. Brightness, contrast and saturation are
 * clamped to ±100, and hue is taken as degrees clamped to ±180. createFilter starts from the
 * identity and post-concatenates hue, contrast, brightness and saturation in that order. Each step
 * therefore acts on the output of the previous one, and reordering the calls changes the result.
 * Every apply method returns early on zero, leaving the matrix untouched. Otherwise it appends one
 * 4x5 matrix taken from the first 20 of its 25 values.
 */
package org.renvaren.app.android.common.components;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilterHelper {

	/**
	 * Indexed directly by contrast from 0 to 100, one entry per step; for example, contrast 50
	 * reads 1.0.
	 */
	private static double[] CURVE_TABLE = 
	    {0   ,0.01,0.02,0.04,0.05,0.06,0.07,0.08,0.10,0.11,
	    0.12,0.14,0.15,0.16,0.17,0.18,0.20,0.21,0.22,0.24,
	    0.25,0.27,0.28,0.30,0.32,0.34,0.36,0.38,0.40,0.42,
	    0.44,0.46,0.48,0.5 ,0.53,0.56,0.59,0.62,0.65,0.68,
	    0.71,0.74,0.77,0.80,0.83,0.86,0.89,0.92,0.95,0.98,
	    1.0 ,1.06,1.12,1.18,1.24,1.30,1.36,1.42,1.48,1.54,
	    1.60,1.66,1.72,1.78,1.84,1.90,1.96,2.0 ,2.12,2.25,
	    2.37,2.50,2.62,2.75,2.87,3.0 ,3.2 ,3.4 ,3.6 ,3.8,
	    4.0 ,4.3 ,4.7 ,4.9 ,5.0 ,5.5 ,6.0 ,6.5 ,6.8 ,7.0,
	    7.3 ,7.5 ,7.8 ,8.0 ,8.4 ,8.7 ,9.0 ,9.4 ,9.6 ,9.8,
	    10.0};
	
	/**
	 * Limits value to the range -limit to limit, so clamp(150, 100) is 100 and clamp(-150, 100) is
	 * -100.
	 */
	protected static float clamp(float value, float limit) {
	    return Math.min(limit, Math.max(-limit, value));
	};
	
	public static ColorFilter createFilter(int brightness, int contrast, int saturation, int hue) {
		ColorMatrix matrix = new ColorMatrix();
		applyHue(matrix, hue);
		applyContrast(matrix, contrast);
		applyBrightness(matrix, brightness);
		applySaturation(matrix, saturation);
		
		return new ColorMatrixColorFilter(matrix);
	}
	
	public static void applyHue(ColorMatrix outputMatrix, float hue){
	    // Degrees become radians: 90 gives π/2, and anything beyond ±180 is capped first.
	    float angleRadian = clamp(hue, 180) / 180 * (float)Math.PI;
	    
	    // Exit early
	    if (angleRadian == 0) return;

	    // Pre-compute the cos and sine
	    float cosVal = (float) Math.cos(angleRadian);
	    float sinVal = (float) Math.sin(angleRadian);
	    float lumR = 0.213f;
	    float lumG = 0.715f;
	    float lumB = 0.072f;
	    
	    float[] mat = new float[25];
	    // The three weights sum to 1, so every row's coefficients also sum to 1 for any angle and
	    // gray pixels keep their value. At angle 0 the rows reduce to the identity.
	    mat[0] = (lumR + (cosVal * (1 - lumR))) + (sinVal * (-lumR));
	    mat[1] = (lumG + (cosVal * (-lumG))) + (sinVal * (-lumG));
	    mat[2] = (lumB + (cosVal * (-lumB))) + (sinVal * (1 - lumB));
	    mat[3] = 0;
	    mat[4] = 0;
	    mat[5] = (lumR + (cosVal * (-lumR))) + (sinVal * 0.143f);
	    mat[6] = (lumG + (cosVal * (1 - lumG))) + (sinVal * 0.140f);
	    mat[7] = (lumB + (cosVal * (-lumB))) + (sinVal * (-0.283f));
	    mat[8] = 0;
	    mat[9] = 0;
	    mat[10] = (lumR + (cosVal * (-lumR))) + (sinVal * (-(1 - lumR)));
	    mat[11] = (lumG + (cosVal * (-lumG))) + (sinVal * lumG);
	    mat[12] = (lumB + (cosVal * (1 - lumB))) + (sinVal * lumB);
	    mat[13] = 0;
	    mat[14] = 0;
	    mat[15] = 0;
	    mat[16] = 0;
	    mat[17] = 0;
	    mat[18] = 1;
	    mat[19] = 0;
	    mat[20] = 0;
	    mat[21] = 0;
	    mat[22] = 0;
	    mat[23] = 0;
	    mat[24] = 1;

	    ColorMatrix cm = new ColorMatrix(mat);
	    
	    outputMatrix.postConcat(cm);
	};
	
	public static void applyContrast(ColorMatrix outputMatrix, int contrast){
	    // Clamping first also keeps positive values inside the 101-entry table.
	    contrast = (int)clamp(contrast, 100);

	    // exit early
	    if (contrast == 0) return;

	    float c = 0;
	    float x = 0;
	    // Negative contrast maps linearly onto -1 to 0; positive contrast reads the table.
	    if (contrast < 0) {
	        x = contrast / 100f;
	    } else {
	        c = contrast % 1;
	        if (c == 0) {
	            x = (float) CURVE_TABLE[contrast];
	        } else {
	            // Interpolate between neighbouring table values
	            x = ((float) CURVE_TABLE[contrast << 0] * (1 - c)) + 
	                ((float) CURVE_TABLE[(contrast << 0) + 1] * c);
	        }
	    }

	    // For contrast 50, 1.0*127+127 = 254, a scale of 2. For -50, -0.5*127+127 = 63.5, a scale
	    // of 0.5. For -100 the scale is 0 and every channel flattens to 63.5.
	    x = x * 127 + 127;

	    float[] mat = new float[25];
	    // Each color row scales by x/127 and adds 0.5*(127 - x) on the 0 to 255 scale, so a
	    // channel value of 63.5 maps to itself. For x = 254 the offset is -63.5 and 100 becomes
	    // 136.5; the alpha row is left unchanged.
	    mat[0] = x / 127;
        mat[1] = 0;
        mat[2] = 0;
        mat[3] = 0;
        mat[4] = 0.5f * (127 - x);       
        mat[5] = 0;
        mat[6] = x / 127;
        mat[7] = 0;
        mat[8] = 0;
        mat[9] = 0.5f * (127 - x);
        mat[10] = 0;
        mat[11] = 0;
        mat[12] = x / 127;
        mat[13] = 0;
        mat[14] = 0.5f * (127 - x);
        mat[15] = 0;
        mat[16] = 0;
        mat[17] = 0;
        mat[18] = 1;
        mat[19] = 0;
        mat[20] = 0;
        mat[21] = 0;
        mat[22] = 0;
        mat[23] = 0;
        mat[24] = 1;

	    ColorMatrix cm = new ColorMatrix(mat);
	    
	    outputMatrix.postConcat(cm);
	}

	public static void applyBrightness(ColorMatrix outputMatrix, float brightness){
	    brightness = clamp(brightness, 100);

	    // exit early
	    if (brightness == 0) return;
	    
	    // Adds the amount to red, green and blue on the 0 to 255 scale and leaves alpha alone, so
	    // 40 turns a channel value of 100 into 140.
	    float[] mat = new float[25];
	    mat[0] = 1;
	    mat[1] = 0;
	    mat[2] = 0;
	    mat[3] = 0;
	    mat[4] = brightness;        
	    mat[5] = 0;
	    mat[6] = 1;
	    mat[7] = 0;
	    mat[8] = 0;
	    mat[9] = brightness;
	    mat[10] = 0;
	    mat[11] = 0;
	    mat[12] = 1;
	    mat[13] = 0;
	    mat[14] = brightness;
	    mat[15] = 0;
	    mat[16] = 0;
	    mat[17] = 0;
	    mat[18] = 1;
	    mat[19] = 0;
	    mat[20] = 0;
	    mat[21] = 0;
	    mat[22] = 0;
	    mat[23] = 0;
	    mat[24] = 1;
	    
	    ColorMatrix cm = new ColorMatrix(mat);
	    
	    outputMatrix.postConcat(cm);
	};
	
	
	public static void applySaturation(ColorMatrix outputMatrix, float saturation){
	    saturation = clamp(saturation, 100);

	    // exit early
	    if (saturation == 0) return;

	    // Positive input stretches three times faster than negative: 100 gives x = 4, 50 gives
	    // 2.5, -50 gives 0.5 and -100 gives 0.
	    float x = 1 + ((saturation > 0) ? ((3 * saturation / 100)) : (saturation / 100));
	    // These weights sum to 1, so each row sums to 1 and grays are unchanged. At x = 0 all
	    // three rows equal the weights and the image turns fully gray.
	    float lumR = 0.3086f;
	    float lumG = 0.6094f;
	    float lumB = 0.0820f;
	    float[] mat = new float[25];
	    mat[0] = (lumR * (1 - x)) + x;
	    mat[1] = lumG * (1 - x);
	    mat[2] = lumB * (1 - x);
	    mat[3] = 0;
	    mat[4] = 0;
	    mat[5] = lumR * (1 - x);
	    mat[6] = (lumG * (1 - x)) + x;
	    mat[7] = lumB * (1 - x);
	    mat[8] = 0;
	    mat[9] = 0;
	    mat[10] = lumR * (1 - x);
	    mat[11] = lumG * (1 - x);
	    mat[12] = (lumB * (1 - x)) + x;
	    mat[13] = 0;
	    mat[14] = 0;
	    mat[15] = 0;
	    mat[16] = 0;
	    mat[17] = 0;
	    mat[18] = 1;
	    mat[19] = 0;
	    mat[20] = 0;
	    mat[21] = 0;
	    mat[22] = 0;
	    mat[23] = 0;
	    mat[24] = 1;

	    ColorMatrix cm = new ColorMatrix(mat);
	    
	    outputMatrix.postConcat(cm);
	};
}
