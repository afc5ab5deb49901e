package app.listing;

import org.json.JSONObject;

/**
 * Chat message record meant to be filled in one step by the six-argument constructor. There are no
 * setters, so a changed value needs a new instance.
 */
public class PriceInfo {
    private long id;
    private int type;
    private String senderKey;
    private JSONObject payload;
    private int status;
    private long time;

    /**
     * Leaves every field at its default: 0 for the numbers, null for senderKey and payload.
     */
    public PriceInfo() {
    }

    public PriceInfo(long id, int type, String senderKey, JSONObject payload, int status, long time) {
        this.id = id;
        this.type = type;
        this.senderKey = senderKey;
        this.payload = payload;
        this.status = status;
        this.time = time;
    }

    public JSONObject getPayload() {
        return payload;
    }

    public long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public String getSenderKey() {
        return senderKey;
    }

    public int getType() {
        return type;
    }
}
