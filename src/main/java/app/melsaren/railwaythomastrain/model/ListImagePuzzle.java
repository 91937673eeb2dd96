/*
 * Same puzzle description as ImagePuzzle without the color, plus an Android View supplied at
 * construction and returned by getView, which ties each item to a view.
 */
package app.melsaren.railwaythomastrain.model;

import android.view.View;

public class ListImagePuzzle {
    private String title;
    private String path;
    /**
     * The view passed to the constructor; there is no setter, so it stays fixed for the object's
     * life.
     */
    private View v;
    private boolean locked=true;
    private int level;
    private int rating;
    private boolean ads;

    public ListImagePuzzle(String title, String path, boolean locked, int level, int rating, boolean ads, View view) {
        this.title = title;
        this.path = path;
        this.locked = locked;
        this.level = level;
        this.rating = rating;
        this.ads = ads;
        this.v = view;
    }

    public boolean getAds() {
        return ads;
    }

    public int getLevel() {
        return level;
    }

    public String getPath() {
        return path;
    }

    public String getFullPath() {
        return "file:///android_asset/" + path;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getRating() {
        return rating;
    }

    public String getTitle() {
        return title;
    }

    public View getView() {
        return v;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
