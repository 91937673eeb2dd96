/*
 * Loads one image from the app's assets on a background thread, center-crops it to the target size
 * and splits it into a Puzzle using the given LevelSpec, then passes the result to a
 * PuzzleLoadListener on the UI thread. The call chain runs doInBackground, then buildPuzzle, then
 * loadBitmap, and the result comes back through onPostExecute and onPuzzleLoaded. If the task is
 * cancelled, the listener gets onLoadCancelled instead. If loading fails, the listener receives a
 * null puzzle.
 */
package app.melsaren.railwaythomastrain.pustaka.puzzle.level;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import app.melsaren.railwaythomastrain.helper.BitmapUtils;
import app.melsaren.railwaythomastrain.pustaka.puzzle.Puzzle;
import app.melsaren.railwaythomastrain.pustaka.puzzle.PuzzleSplitter;

import java.io.InputStream;

/**
 * Loads an asset image in the background, crops it and splits it into a puzzle.
 */
public class AssetBitmapLoader extends AsyncTask {
	private String assetPath;
	private int targetWidth;
	private int targetHeight;
	private AssetManager assets;
	private LevelSpec spec;
	private PuzzleLoadListener listener;

	public AssetBitmapLoader(String assetPath, int targetWidth,
			int targetHeight, AssetManager assets, LevelSpec spec,
			PuzzleLoadListener listener) {
		this.assetPath = assetPath;
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
		this.assets = assets;
		this.spec = spec;
		this.listener = listener;
	}

	/**
	 * Any exception while opening, decoding or cropping makes this return null. The finally block
	 * closes the stream on every path and ignores errors from close().
	 */
	public Bitmap loadBitmap() {
		InputStream is = null;
		try {
			is = assets.open(assetPath);
			Bitmap inputBitmap = BitmapFactory.decodeStream(is);
			return BitmapUtils.centerCrop(inputBitmap, targetWidth,
					targetHeight);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
	}

    protected Puzzle buildPuzzle(Void... args) {
        // Raises the priority of the worker thread that runs this task, not the UI thread.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        Bitmap bmp = loadBitmap();
        Puzzle puzzle = null;
        if (bmp != null) {
            puzzle = PuzzleSplitter.splitWithConfig(bmp, spec);
            // The full-size bitmap is recycled right after splitting, so bmp must not be drawn or
            // read after this line.
            bmp.recycle();
        }
        return puzzle;
    }

    protected void onPuzzleLoaded(Puzzle puzzle) {
        listener.onLoaded(puzzle);
    }

    @Override
    protected Object doInBackground(Object[] arguments) {
        return buildPuzzle();
    }

    @Override
    protected void onCancelled() {
        // When the task is cancelled, AsyncTask calls this instead of onPostExecute, so the
        // listener receives exactly one of the two callbacks.
        listener.onLoadCancelled();
    }

    @Override
    protected void onPostExecute(Object puzzle) {
        onPuzzleLoaded((Puzzle)puzzle);
    }

}
