/*
 * Row object for the bvmjr table: id, value and key map to wqpce, rgifg and vrqyz. RecordDao finds
 * rows by id and key together.
 */
package com.belrorex.app.simpla.model.room.entity;

public class RecordEntity {
    private String value;

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public int getId() {
        return id;
    }

    private String key;

    private int id;


    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setId(int id) {
        this.id = id;
    }
}
