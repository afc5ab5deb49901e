/*
 * Plain holder for settings keyed by id and key, with a dialing code, currency and summary text
 * plus two formatting flags. Nothing is validated: strings stay null, id stays 0 and both flags
 * stay false until set.
 */
package com.belrorex.app.simpla.model.room.entity;

public class SettingsEntry {
    private String dialingCode;
    private String currency;

    public String getDialingCode() {
        return dialingCode;
    }

    public String getCurrency() {
        return currency;
    }

    private String summary;

    public String getSummary() {
        return summary;
    }

    private String key;

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    /**
     * Defaults to 0 until setId is called, so an unset entry cannot be told apart from one whose
     * id really is 0.
     */
    private int id;

    /**
     * spaced and symbolFirst are independent flags; nothing here ties one to the other.
     */
    private boolean spaced;

    private boolean symbolFirst;

    public boolean isSymbolFirst() {
        return symbolFirst;
    }

    public boolean isSpaced() {
        return spaced;
    }

    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Stores the flag as given; no other field is touched.
     */
    public void setSymbolFirst(boolean symbolFirst) {
        this.symbolFirst = symbolFirst;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSpaced(boolean spaced) {
        this.spaced = spaced;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
