/*
 * Read-only view that the pickers use to list, name and descend category levels; Category
 * implements it.
 */
package app.listing;

/**
 * One entry of a category level as the pickers read it. getParentId is Integer.MIN_VALUE for the
 * top level and for the "any" entry put first in a level.
 */
public interface CategoryNode {

    boolean hasChildren();

    String getName();

    int getId();

    int getParentId();
}
