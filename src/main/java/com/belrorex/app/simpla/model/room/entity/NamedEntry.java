/*
 * Plain holder for a name, a description and an int id. Strings stay null and id stays 0 until
 * their setters are called; no value is checked.
 */
package com.belrorex.app.simpla.model.room.entity;

public class NamedEntry {
    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    private int id;


    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }
}
