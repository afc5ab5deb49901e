/*
 * Stores a JSON array of rows under a language and reads them back for that language, through a
 * ContentRepository owned by this instance. saveItems passes any JSONException from the repository
 * up to the caller instead of handling it.
 */
package com.belrorex.app.simpla.model.room.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.belrorex.app.simpla.model.room.ContentRepository;

import app.listing.ListItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Selectable rows stored per language.
 */
public class FollowerViewModel extends AndroidViewModel {
    private final ContentRepository repository;

    public FollowerViewModel(Application application) {
        super(application);
        repository = new ContentRepository(application);
    }

    public void saveItems(JSONArray array, String language) throws JSONException {
        repository.importSizes(array, language);
    }

    public List<ListItem> getItems(String language) {
        return repository.loadSizes(language);
    }
}
