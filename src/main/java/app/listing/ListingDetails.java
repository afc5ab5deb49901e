/*
 * Mutable record of one listing's detail view: title, a whole-number price, image URLs, address,
 * floor, counts, several time values and two hash strings. It keeps only what callers set, and
 * isVerified is the one method that computes anything, by comparing the two hashes.
 */
package app.listing;

public class ListingDetails {
    private String title;
    /**
     * A long, unlike Listing's double price, so a fractional amount has no place here.
     */
    private long price;
    private String thumbnailUrl;
    private String photoUrl;

    /**
     * createdAt, lastSeen and expiresAt are raw longs; no method converts or compares them.
     */
    private long createdAt;
    private long lastSeen;
    private long expiresAt;

    /**
     * expectedHash has a getter, while currentHash has none and is read only by isVerified.
     */
    private String expectedHash;
    private String currentHash;

    private int status;
    private String address;
    private String description;
    private int floor;
    /**
     * No method checks that endTime comes after startTime.
     */
    private long startTime;
    private long endTime;
    /**
     * Written only by setUpdatedAt2 and read only by getUpdatedAt2.
     */
    private long updatedAt;

    private int roomCount;
    private int viewCount;

    public String getTitle() {
        return title;
    }

    public long getPrice() {
        return price;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getAddress() {
        return address;
    }

    public int getFloor() {
        return floor;
    }

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public int getRoomCount() {
        return roomCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public String getExpectedHash() {
        return expectedHash;
    }

    /**
     * True only when both hashes are equal strings, compared case-sensitively. currentHash must be
     * set first, since equals is called on it and a null currentHash throws NullPointerException;
     * a null expectedHash just gives false.
     */
    public boolean isVerified() {
        return currentHash.equals(expectedHash);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setThumbnailUrl(String thumbnailUrl) {

    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setExpectedHash(String expectedHash) {
        this.expectedHash = expectedHash;
    }

    public void setCurrentHash(String currentHash) {
        this.currentHash = currentHash;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setRoomCount(int roomCount) {
        this.roomCount = roomCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setUpdatedAt(long updatedAt) {

    }

    public void setUpdatedAt2(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getUpdatedAt2() {
        return this.updatedAt;
    }
}
