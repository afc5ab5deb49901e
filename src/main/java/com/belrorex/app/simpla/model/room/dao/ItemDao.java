/*
 * Declares BlobRecord lookups: a whole row by path, and a stored payload by title.
 */
package com.belrorex.app.simpla.model.room.dao;

import com.belrorex.app.simpla.model.room.entity.BlobRecord;

public abstract class ItemDao extends BaseDao<BlobRecord> {

    public abstract BlobRecord findItem(String path);

    public abstract byte[] findItemBlob(String title);

}
