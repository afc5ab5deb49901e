/*
 * Stores the values one chat list row needs: view type, status, offer state, whether the row is
 * the user's own, texts for time, price, date label and body, and message and image ids. Nothing
 * here derives one value from another; each setter writes only its own field.
 */
package app.listing;

/**
 * Mutable chat row state. Counters and times default to 0, but messageId does not; see below.
 */
public class SessionInfo {
    /**
     * timeText is display text, separate from the numeric time; setting one does not update the
     * other.
     */
    private String timeText;
    private int viewType;
    private int status;
    private int offerState;
    private boolean mine;
    private String priceText;
    private String dateLabel;
    private String text;

    /**
     * messageId starts at Long.MIN_VALUE, so a row without a message id is distinguishable from
     * message 0.
     */
    private long messageId = Long.MIN_VALUE;
    private long time;
    /**
     * imageId has no sentinel and defaults to 0, so 0 is the only value that can mean no image was
     * set.
     */
    private long imageId;

    public String getTimeText() {
        return timeText;
    }

    public long getImageId() {
        return imageId;
    }

    public int getStatus() {
        return status;
    }

    public boolean isMine() {
        return mine;
    }

    public int getOfferState() {
        return offerState;
    }

    public String getPriceText() {
        return priceText;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public void setDateLabel(String dateLabel) {
        this.dateLabel = dateLabel;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Passing Long.MIN_VALUE returns the row to its no-message state.
     */
    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public void setOfferState(int offerState) {
        this.offerState = offerState;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public String getDateLabel() {
        return dateLabel;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
