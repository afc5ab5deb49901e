/*
 * Row object for the veiio table: id, key, label and data map to uygcu, xawpr, ycdco and fngxe. id
 * and key together are what PageDaoImpl matches when updating.
 */
package com.belrorex.app.simpla.model.room.entity;

public class CachedPage {
    private int id;

    public String getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    private String key;

    private String data;

    private String label;

    public void setData(String data) {
        this.data = data;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
