/*
 * Declares the lookup of one TaggedEntry text by row id and tag, returned as a string.
 */
package com.belrorex.app.simpla.model.room.dao;

import com.belrorex.app.simpla.model.room.entity.TaggedEntry;

/**
 * TaggedEntry rows, looked up by id and tag.
 */
public abstract class NameDao extends BaseDao<TaggedEntry> {

    public abstract String findCountryName(int id, String tag);

}
