/*
 * Extends the AppCompat auto-complete field with one hook that clears the picked item of a
 * SuggestionAdapter whenever the text changes.
 */
package com.belrorex.app.simpla.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.belrorex.app.simpla.core.SuggestionAdapter;

/**
 * Auto-complete field over a SuggestionAdapter, inflated from XML.
 */
public class FilterAutoComplete extends AppCompatAutoCompleteTextView {

    /**
     * Only the constructor used by layout inflation exists.
     */
    public FilterAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called on every text change: typed text no longer matches the picked suggestion, so the
     * adapter's selection is cleared until an item is picked or validated again.
     */
    public void onTextEdited() {
        // With any other adapter, or none, nothing happens: getAdapter() is null before one is
        // set, and instanceof is false for null.
        if (getAdapter() instanceof SuggestionAdapter) {
            ((SuggestionAdapter) getAdapter()).setSelectedItem(null);
        }
    }
}
