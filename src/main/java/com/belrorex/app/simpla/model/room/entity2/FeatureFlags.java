/*
 * Plain holder for two booleans filled through setters; both read false until set, because Java
 * defaults boolean fields to false.
 */
package com.belrorex.app.simpla.model.room.entity2;

/**
 * The two currency flags of one `hlfjh` row: symbol first is `fdjjo`, spaced is `qvxvf`.
 */
public class FeatureFlags {
    private boolean symbolFirst;
    private boolean spaced;

    public boolean isSymbolFirst() {
        return symbolFirst;
    }

    public boolean isSpaced() {
        return spaced;
    }

    public void setSymbolFirst(boolean symbolFirst) {
        this.symbolFirst = symbolFirst;
    }

    public void setSpaced(boolean spaced) {
        this.spaced = spaced;
    }
}
