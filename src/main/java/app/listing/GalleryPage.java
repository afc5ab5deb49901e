package app.listing;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable current value handed to a picker: an int value, a text (plain or JSON), the
 * category id and id and name lists. Setters and getters hand over the same list objects without
 * copying them, so a caller's later changes to those lists show up here. Both list types must stay
 * Serializable.
 */
public class GalleryPage implements Serializable {
    private int value;
    private int categoryId;
    private ArrayList<Integer> ids;
    private ArrayList<String> names;
    private String text;

    public int getValue() {
        return value;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public ArrayList<Integer> getIds() {
        return ids;
    }

    public ArrayList<String> getNames() {
        return names;
    }

    public String getText() {
        return text;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setIds(ArrayList<Integer> ids) {
        this.ids = ids;
    }

    public void setNames(ArrayList<String> names) {
        this.names = names;
    }
}
