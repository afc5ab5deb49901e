/*
 * Plain holder for an id with a name and a value string. Fields keep their Java defaults, 0 and
 * null, until the matching setter runs.
 */
package com.belrorex.app.simpla.model.room.entity;

public class ValueEntry {
    private String name;

    private String value;


    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    private int id;

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setId(int id) {
        this.id = id;
    }
}
