package com.belrorex.app.simpla.model.room.entity2;

/**
 * One `hdpgy` row joined with its localized name from `bvmjr`, as read by TrackDao.findItems.
 */
public class Item {
    private int id;
    private String label;
    private int count;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
