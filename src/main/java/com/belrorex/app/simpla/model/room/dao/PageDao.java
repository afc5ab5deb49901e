/*
 * Page storage: the inherited upsert for CachedPage rows, plus a lookup that returns Note rows for
 * a key.
 */
package com.belrorex.app.simpla.model.room.dao;

import com.belrorex.app.simpla.model.room.entity.CachedPage;
import com.belrorex.app.simpla.model.room.entity2.Note;

import java.util.List;

public abstract class PageDao extends BaseDao<CachedPage> {
    public abstract List<Note> findColors(String key);

}
