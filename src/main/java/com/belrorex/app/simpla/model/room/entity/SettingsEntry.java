package com.belrorex.app.simpla.model.room.entity;

/**
 * Plain holder; until set, id is 0, both flags are false and the strings are null.
 */
public class SettingsEntry {
    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    private String summary;

    public String getSummary() {
        return summary;
    }

    private String key;

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    private int id;

    /**
     * visible and enabled are independent flags; nothing here ties one to the other.
     */
    private boolean visible;

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
