/*
 * Declares a query for the id and name of ValueEntry rows that share one jvicn value, returned as
 * Follower objects.
 */
package com.belrorex.app.simpla.model.room.dao;

import com.belrorex.app.simpla.model.room.entity.ValueEntry;
import com.belrorex.app.simpla.model.room.entity2.Follower;

import java.util.List;

public abstract class LinkDao extends BaseDao<ValueEntry> {

    public abstract List<Follower> findBrands(String listId);

}
