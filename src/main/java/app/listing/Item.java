/*
 * Mutable holder for one inbox row, filled field by field through setters and read back unchanged
 * by getters. It does no parsing or validation of its own, so content stays the raw JSON text of
 * the last message and is parsed only by whoever shows it. Every field keeps Java's default (0,
 * false or null) until it is set.
 */
package app.listing;

/**
 * One conversation row of the inbox: the other member, the listing it is about, the unread count
 * and the last message (content is its JSON text).
 */
public class Item {
    private long conversationId;
    private String userName;
    private boolean mine;
    /**
     * Thumbnail id and version form a pair, as the photo id and version arrays do in
     * ItemDetailActivity; the listing thumbnail below is kept the same way.
     */
    private long userThumbId;
    private long userThumbVersion;
    /**
     * Kept as a code string rather than a numeric category id.
     */
    private String categoryCode;
    private long listingThumbId;
    private long listingThumbVersion;
    /**
     * Plain int with no range check; the holder accepts whatever value is set.
     */
    private int unreadCount;
    private int messageType;
    /**
     * JSON text that is never parsed here, so malformed text only shows up when a reader parses
     * it.
     */
    private String content;
    /**
     * Member ids kept as strings, like the member key that ChatActivity compares sender logins
     * against.
     */
    private String currentUserId;
    private String senderId;
    private String recipientId;
    /**
     * Plain int with no range check, held exactly as set.
     */
    private int readStatus;
    /**
     * Held as a long with no unit conversion done here.
     */
    private long timestamp;

    public long getConversationId() {
        return conversationId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isMine() {
        return mine;
    }

    public long getUserThumbId() {
        return userThumbId;
    }

    public long getUserThumbVersion() {
        return userThumbVersion;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public long getListingThumbId() {
        return listingThumbId;
    }

    public long getListingThumbVersion() {
        return listingThumbVersion;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getContent() {
        return content;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public void setUserThumbId(long userThumbId) {
        this.userThumbId = userThumbId;
    }

    public void setUserThumbVersion(long userThumbVersion) {
        this.userThumbVersion = userThumbVersion;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setListingThumbId(long listingThumbId) {
        this.listingThumbId = listingThumbId;
    }

    public void setListingThumbVersion(long listingThumbVersion) {
        this.listingThumbVersion = listingThumbVersion;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
