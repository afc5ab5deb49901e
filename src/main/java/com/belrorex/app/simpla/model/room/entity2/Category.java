/*
 * Plain holder with no logic: setters fill it after the query and getters read it back, with 0 and
 * null until then.
 */
package com.belrorex.app.simpla.model.room.entity2;

/**
 * Id and localized name of one `nxuab` row, as read by ItemDao2.findCountries.
 */
public class Category {
    private int categoryId;
    private String categoryName;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
