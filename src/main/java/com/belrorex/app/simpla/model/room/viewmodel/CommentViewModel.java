/*
 * Passes a JSON array to the repository for storage and reads the stored rows back for one list
 * id. Each instance builds its own ContentRepository from the application, so this class shares no
 * state between instances.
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
 * Selectable rows stored per list id.
 */
public class CommentViewModel extends AndroidViewModel {
    private final ContentRepository repository;

    public CommentViewModel(Application application) {
        super(application);
        repository = new ContentRepository(application);
    }

    public void saveItems(JSONArray array) throws JSONException {
        repository.importBrands(array);
    }

    public List<ListItem> getItems(String listId) {
        return repository.loadBrands(listId);
    }
}
