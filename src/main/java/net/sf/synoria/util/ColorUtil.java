package net.sf.synoria.util;

import java.awt.Color;

/**
 * Provides some useful methods for color transformations.
 * 
 */
public final class ColorUtil {

	private ColorUtil() {
	}

	/**
	 * Calculates a new color by mixing the float components of two colors.
	 * 
	 * @param color
	 *            the color to mix.
	 * @param scale
	 *            the first color scale factor.
	 * @param otherColor
	 *            the second color to mix.
	 * @param otherScale
	 *            the second color scale factor.
	 * @return a {@link Color} like result of formula:
	 *         {@code color * scale + otherColor * otherScale}
	 */
	public static Color getMixedColor(final Color color, final float scale,
			final Color otherColor, final float otherScale) {
		// getComponents returns the colour's components with alpha last, so index 3 is always
		// alpha.
		float[] compA = color.getComponents(null);
		float[] compB = otherColor.getComponents(null);

		// No clamping is done: Color's float constructor throws IllegalArgumentException if any
		// result leaves 0..1. For example, white at scale 1 plus grey 0.5 at scale 1 gives 1.5.
		for (int idx = 0; idx < compA.length; idx++) {
			compA[idx] = compA[idx] * scale + compB[idx] * otherScale;
		}

		return new Color(compA[0], compA[1], compA[2], compA[3]);
	}

}
