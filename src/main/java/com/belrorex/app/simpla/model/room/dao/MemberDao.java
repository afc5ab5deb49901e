/*
 * Declares findSizes on top of BaseDao's write methods; MemberDaoImpl implements it over `pbspc`.
 */
package com.belrorex.app.simpla.model.room.dao;

import com.belrorex.app.simpla.model.room.entity.NamedEntry;
import com.belrorex.app.simpla.model.room.entity2.Tag;

import java.util.List;

/**
 * NamedEntry rows, read back by name as Tag id and text pairs.
 */
public abstract class MemberDao extends BaseDao<NamedEntry> {

    public abstract List<Tag> findSizes(String key);

}
