/*
 * Converts between screen pixels and density-independent pixels (dp) using the display density of
 * the context's resources. It can also measure the distance between two points in dp.
 */
package app.melsaren.railwaythomastrain.pustaka.puzzle.level;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Density utility related methods.
 */
public class DensityUtils {

	private static final Point scratchPoint = new Point();

	public static float distanceDp(float x1, float y1, float x2,
			float y2, Context context) {

		float dx = x1 - x2;
		float dy = y1 - y2;

		// This is the straight-line distance in pixels, converted to dp. For example, (0,0) and
		// (30,40) are 50 px apart, which is 25 dp at density 2.
		float pxDist = (float) Math.sqrt(dx * dx + dy * dy);
		return pxToDp(context, pxDist);

	}

	public static float dpToPx(Context context, float dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return dp * metrics.density;

	}

	public static float pxToDp(Context context, float px) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return px / metrics.density;
	}
}
