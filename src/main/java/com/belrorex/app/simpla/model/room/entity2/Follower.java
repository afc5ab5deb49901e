/*
 * Mutable holder whose id reads 0 and name null until the setters fill them from a query row.
 */
package com.belrorex.app.simpla.model.room.entity2;

/**
 * Id and name of one `coduj` row, as read by LinkDaoImpl.findBrands.
 */
public class Follower {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
