package com.belrorex.app.simpla.model.room.entity;

/**
 * Plain holder; until set, id, count and version are 0 and active is false. No range is checked,
 * so negative values are kept as given.
 */
public class StatusEntry {
    public int getId() {
        return id;
    }

    private int id;

    private boolean active;

    private int count;

    private int version;

    public int getCount() {
        return count;
    }

    public int getVersion() {
        return version;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
