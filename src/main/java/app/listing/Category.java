package app.listing;

/**
 * One stored category with its localized label. selected is set when the category has
 * sub-categories; count holds the kind (Integer.MIN_VALUE for the "any" placeholder).
 */
public class Category implements CategoryNode {
    private int id;
    private String label;
    private int count;
    private boolean selected;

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
        return selected;
    }

    @Override
    public int getKind() {
        return count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
