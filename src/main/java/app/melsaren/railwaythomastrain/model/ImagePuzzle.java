/*
 * Value object describing one puzzle image: title, asset path, lock state, level, rating, an ads
 * flag and a color string. Rating, ads and color are fixed at construction, while title, path,
 * level and lock state have setters.
 */
package app.melsaren.railwaythomastrain.model;

public class ImagePuzzle {
    private String title;
    private String path;
    private boolean locked = true;
    private int level;
    private int rating;
    private boolean ads;
    private String color;

    public ImagePuzzle(String title, String path, boolean locked,int level,int rating,boolean ads,String color) {
        this.title = title;
        this.path = path;
        this.locked = locked;
        this.level = level;
        this.rating=rating;
        this.ads=ads;
        this.color=color;
    }

    public boolean getAds() {
        return ads;
    }

    public String getColor() {
        return color;
    }

    public String getFullPath() {
        return "file:///android_asset/" + path;
    }

    public int getLevel() {
        return level;
    }

    public String getPath() {
        return path;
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
