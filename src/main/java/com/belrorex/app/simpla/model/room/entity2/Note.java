/*
 * Mutable holder with no logic: the setters fill id, label and data from one query row, and the
 * getters return them unchanged, reading null or 0 until set.
 */
package com.belrorex.app.simpla.model.room.entity2;

/**
 * Id, label and data of one `veiio` row, as read by PageDaoImpl.findColors.
 */
public class Note {
    private int id;
    private String label;
    private String data;

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getData() {
        return data;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setData(String data) {
        this.data = data;
    }
}
