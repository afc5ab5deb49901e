package app.listing;

/**
 * Mutable holder for one colour choice: a selected flag, the colour's name, its id as text and
 * its hex value. It only keeps what callers set.
 */
public class AuthInfo {
    private boolean selected;
    private String name;
    private String id;
    private String hexColor;

    public boolean isSelected() {
        return selected;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getHexColor() {
        return hexColor;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setHexColor(String hexColor) {
        this.hexColor = hexColor;
    }
}
