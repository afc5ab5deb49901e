/*
 * Mutable row for the choice lists. selected is the only value that changes as the user picks, and
 * nothing here keeps only one row selected in single-choice mode.
 */
package app.listing;

/**
 * A row of the searchable single- or multi-choice lists.
 */
public class ListItem {
    private int id;
    private String title;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
