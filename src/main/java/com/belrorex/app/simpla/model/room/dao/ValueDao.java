/*
 * Declares the lookup of one RecordEntity text by row id and group, returned as a string.
 */
package com.belrorex.app.simpla.model.room.dao;

import com.belrorex.app.simpla.model.room.entity.RecordEntity;

/**
 * RecordEntity rows, looked up by id and group.
 */
public abstract class ValueDao extends BaseDao<RecordEntity> {

    public abstract String findCategoryName(int id, String group);

}
