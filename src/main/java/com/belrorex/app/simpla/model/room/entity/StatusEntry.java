package com.belrorex.app.simpla.model.room.entity;

/**
 * Plain holder; until set, id, parentId and sortOrder are 0 and hasChildren is false. No range is
 * checked, so negative values are kept as given.
 */
public class StatusEntry {
    public int getId() {
        return id;
    }

    private int id;

    private boolean hasChildren;

    private int parentId;

    private int sortOrder;

    public int getParentId() {
        return parentId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
