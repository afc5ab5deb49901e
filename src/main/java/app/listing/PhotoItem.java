/*
 * Mutable holder for one photo: a remote URL and a thumbnail URL, a label, a local file path and a
 * decoded Bitmap. The class neither loads the bitmap from the URL or path nor checks that these
 * fields refer to the same image.
 */
package app.listing;

import android.graphics.Bitmap;

public class PhotoItem {
    private String url;
    private String thumbnailUrl;

    private String label;
    private String localPath;
    /**
     * Holds a reference to the Bitmap, not a copy, so the caller of the setter and this item share
     * the same pixels.
     */
    private Bitmap bitmap;

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getLabel() {
        return label;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
