package app.listing;

/**
 * Plain record of one attachment. size and createdAt stay 0 until set, and this class fixes no
 * unit for either value.
 */
public class Attachment {
    private String title;
    private String url;
    private long size;
    private long createdAt;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
