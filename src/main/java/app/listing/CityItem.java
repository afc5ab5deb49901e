/*
 * Mutable id and name pair for one city or country row. The fields stay 0 and null until the
 * setters run.
 */
package app.listing;

/**
 * Id and name of a city or country in the location pickers. Integer.MIN_VALUE as id marks the
 * "no suggestion" row.
 */
public class CityItem {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
