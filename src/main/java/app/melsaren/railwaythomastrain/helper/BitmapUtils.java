/*
 * Static helpers that turn image assets into bitmaps and fit a bitmap to a fixed size.
 * loadBitmapFromAssets returns null rather than throwing when the asset can't be opened or
 * decoded. centerCrop passes a null source through as null, so the result of one can go straight
 * into the other.
 */
package app.melsaren.railwaythomastrain.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    public static Bitmap loadBitmapFromAssets(Context context, String pathName) {
        AssetManager assetManager = context.getAssets();

        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = assetManager.open(pathName);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
        } finally {
            // closeQuietly also accepts the null stream left when open fails, and hides any close
            // error.
            IOUtils.closeQuietly(inputStream);
        }

        return bitmap;
    }

    public static Bitmap centerCrop(Bitmap srcBitmap, int destiny_width,
                                    int destiny_height) {

        Bitmap dstBitmap = null;

        if (srcBitmap != null) {
            int source_width = srcBitmap.getWidth();
            int source_height = srcBitmap.getHeight();

            dstBitmap = Bitmap.createBitmap(destiny_width, destiny_height,
                    Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            // Takes the larger ratio so the scaled image covers the whole target. For a 200x100
            // source into 100x100, scale is max(1, 0.5) = 1, so the image is drawn at 200x100 with
            // x = -50 and y = 0, and only the middle 100 columns remain.
            float scale = Math.max((float) destiny_height
                    / source_height, (float) destiny_width
                    / source_width);
            int scaledWidth = (int) (source_width * scale);
            int scaledHeight = (int) (source_height * scale);

            Canvas canvas = new Canvas(dstBitmap);
            int x = (destiny_width - scaledWidth) / 2;
            int y = (destiny_height - scaledHeight) / 2;

            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setDither(false);
            Rect targetRect = new Rect(x, y, scaledWidth + x, scaledHeight
                    + y);
            canvas.drawBitmap(srcBitmap, null, targetRect, paint);
            // The source is recycled, so the caller must not draw or read it after this call.
            srcBitmap.recycle();
        }

        return dstBitmap;
    }
}
