package app.listing;

/**
 * One stored category with its localized label. hasChildren is set when the category has
 * sub-categories; kind is Integer.MIN_VALUE for the "any" placeholder.
 */
public class Category implements CategoryNode {
    private int id;
    private String label;
    private int kind;
    private boolean hasChildren;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return label;
    }

    @Override
    public boolean hasChildren() {
        return hasChildren;
    }

    @Override
    public int getKind() {
        return kind;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }
}
