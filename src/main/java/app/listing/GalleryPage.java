package app.listing;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable gallery page. Setters and getters hand over the same list objects without copying
 * them, so a caller's later changes to those lists show up here. Both list types must stay
 * Serializable.
 */
public class GalleryPage implements Serializable {
    private int pageNumber;
    private int pageCount;
    private ArrayList<Integer> ids;
    private ArrayList<String> names;
    private String title;

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageCount() {
        return pageCount;
    }

    public ArrayList<Integer> getIds() {
        return ids;
    }

    public ArrayList<String> getNames() {
        return names;
    }

    public String getTitle() {
        return title;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setIds(ArrayList<Integer> ids) {
        this.ids = ids;
    }

    public void setNames(ArrayList<String> names) {
        this.names = names;
    }
}
