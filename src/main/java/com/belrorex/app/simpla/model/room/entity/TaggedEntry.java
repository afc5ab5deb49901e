/*
 * Plain holder for an int id, a tag and a name. Strings stay null and id stays 0 until set, and no
 * value is checked.
 */
package com.belrorex.app.simpla.model.room.entity;

public class TaggedEntry {
    private int id;

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    private String tag;

    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setName(String name) {
        this.name = name;
    }
}
