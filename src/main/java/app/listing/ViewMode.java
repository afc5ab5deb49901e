/*
 * Holds three static int codes: LIST 0, GRID 1 and MAP 2.
 */
package app.listing;

public class ViewMode {
    public static int LIST = 0;
    public static int GRID = 1;
    public static int MAP = 2;
}
