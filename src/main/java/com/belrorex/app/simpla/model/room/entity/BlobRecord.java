/*
 * Mutable holder for a downloaded item's title, url, path, checksum, etag and raw payload bytes,
 * with every field null until set. getPayload and setPayload hand over the array itself, not a
 * copy, so a caller who changes those bytes changes this object's payload too.
 */
package com.belrorex.app.simpla.model.room.entity;

public class BlobRecord {
    private String title;

    public String getTitle() {
        return title;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getEtag() {
        return etag;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getPayload() {
        return payload;
    }
    public String getPath() {
        return path;
    }

    private String url;

    private byte[] payload;

    private String checksum;

    private String path;

    private String etag;
    public void setUrl(String url) {
        this.url = url;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }
}
