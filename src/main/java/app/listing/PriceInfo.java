package app.listing;

import org.json.JSONObject;

/**
 * Price record meant to be filled in one step by the six-argument constructor. There are no
 * setters, so a changed value needs a new instance.
 */
public class PriceInfo {
    private long timestamp;
    private int level;
    private String label;
    private JSONObject extras;
    private int rank;
    private long amount;

    /**
     * Leaves every field at its default: 0 for the numbers, null for label and extras.
     */
    public PriceInfo() {
    }

    public PriceInfo(long timestamp, int level, String label, JSONObject extras, int rank, long amount) {
        this.timestamp = timestamp;
        this.level = level;
        this.label = label;
        this.extras = extras;
        this.rank = rank;
        this.amount = amount;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getAmount() {
        return amount;
    }

    public int getRank() {
        return rank;
    }

    public String getLabel() {
        return label;
    }

    public int getLevel() {
        return level;
    }
}
