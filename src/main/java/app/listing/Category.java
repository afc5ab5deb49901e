/*
 * Mutable holder for one stored category that the pickers read through CategoryNode like any other
 * level entry. The setters fill the fields, and the getters return them unchanged.
 */
package app.listing;

/**
 * One stored category with its localized label. hasChildren is set when the category has
 * sub-categories; parentId is Integer.MIN_VALUE for the top level and the "any" placeholder.
 */
public class Category implements CategoryNode {
    private int id;
    private String label;
    private int parentId;
    private boolean hasChildren;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        // The node name is the localized label; the class has no separate name field.
        return label;
    }

    @Override
    public boolean hasChildren() {
        return hasChildren;
    }

    @Override
    public int getParentId() {
        return parentId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }
}
