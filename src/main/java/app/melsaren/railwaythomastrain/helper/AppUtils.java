/*
 * Bundles small helpers around one Context: a counter kept in a private SharedPreferences file
 * named from the package plus "_PREF", a random number, a network check, and saving or applying
 * asset images. incrementActionCount and setActionsLeft share the key "action_left_run", and both
 * write through commit(), so the value is stored by the time they return. The image helpers read
 * from the app's assets, report results with Toasts and print caught I/O errors instead of passing
 * them on.
 */
package app.melsaren.railwaythomastrain.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class AppUtils {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Context context;

    public AppUtils(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences(this.context.getPackageName() + "_PREF", Context.MODE_PRIVATE);
    }

    private void storeActionsLeft(int count) {
        editor = prefs.edit();
        editor.putInt("action_left_run", count);
        editor.commit();
    }

    /**
     * The result lies in [min, max): randomInt(3, 7) returns 3, 4, 5 or 6. max must exceed min,
     * because nextInt throws IllegalArgumentException for a bound of 0 or less.
     */
    public int randomInt(int min, int max) {
        return new Random().nextInt(max - min) + min;
    }

    public void setActionsLeft(int count) {
        editor = prefs.edit();
        editor.putInt("action_left_run", count);
        editor.commit();
    }

    public void saveImageToPictures(String src) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            // Writes to a Pictures folder under the external storage root. mkdirs returns false
            // when the folder already exists, and its result is not checked.
            File pictureDir = new File(Environment.getExternalStorageDirectory().toString() + "/Pictures");

            pictureDir.mkdirs();
            try {
                FileOutputStream outputStream;
                Bitmap bitmap = BitmapUtils.loadBitmapFromAssets(context, src);
                // The output name is the third '/'-separated part of src: "puzzles/level1/a.jpg"
                // gives "a.jpg". src needs at least three parts, or split[2] throws
                // ArrayIndexOutOfBoundsException.
                String[] split = src.split("/");
                outputStream = new FileOutputStream(pictureDir.toString() + "/" + split[2]);
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(outputStream);
                    // Always re-encodes as JPEG at quality 100, whatever format the asset had.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();
                    Toast.makeText(context, "Image saved to : " + pictureDir.toString() + "/" + split[2], Toast.LENGTH_SHORT).show();
                } catch (FileNotFoundException e) {
                    Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } catch (IOException e) {
                    Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } catch (FileNotFoundException e) {
                Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "SD card was not detected", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and all three
        // conditions must hold for true.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
    }

    public int incrementActionCount() {
        // The count defaults to 0, so the first call on a fresh install stores and returns 1.
        int count = prefs.getInt("action_left_run", 0);
        count += 1;
        storeActionsLeft(count);
        return count;
    }

    public void setWallpaperFromAssets(String path) {
        // try-with-resources closes the asset stream. On an error only the stack trace is printed
        // and no Toast appears.
        try (InputStream inputStream = context.getAssets().open(path)) {
            context.setWallpaper(inputStream);
            Toast.makeText(context, "Wallpaper set", Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
