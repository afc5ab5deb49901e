/*
 * Mutable holder for an id and a text, filled by its setters from one query row and read back
 * unchanged.
 */
package com.belrorex.app.simpla.model.room.entity2;

/**
 * Id and text of one `pbspc` row, as read by MemberDaoImpl.findSizes.
 */
public class Tag {
    private int tagId;
    private String tagName;

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
