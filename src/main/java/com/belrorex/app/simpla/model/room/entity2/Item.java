/*
 * Mutable holder filled field by field from a cursor row, with hasChildren keeping the 0/1 column
 * as a boolean. Until they are set, id and parentId read 0, label reads null and hasChildren reads
 * false.
 */
package com.belrorex.app.simpla.model.room.entity2;

/**
 * One `hdpgy` row joined with its localized name from `bvmjr`, as read by
 * TrackDao.findSubcategories.
 */
public class Item {
    /**
     * Copied from `hsojf`; parentId below is copied from `lpsif`.
     */
    private int id;
    private String label;
    private int parentId;
    private boolean hasChildren;

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getParentId() {
        return parentId;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }
}
