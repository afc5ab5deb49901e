/*
 * Front for the category tree held by a ContentRepository that this view model creates from the
 * application. saveCategories stores a JSON array. The getters then read one level of the tree at
 * a time, by parent id and language, along with single names and the "any" placeholder.
 */
package com.belrorex.app.simpla.model.room.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.model.room.ContentRepository;

import app.listing.Category;
import app.listing.CategoryItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The stored category tree and its names per language.
 */
public class ItemListViewModel extends AndroidViewModel {
    private final ContentRepository repository;

    public ItemListViewModel(Application application) {
        super(application);
        repository = new ContentRepository(application);
    }

    /**
     * Any JSONException from the repository reaches the caller.
     */
    public void saveCategories(JSONArray array) throws JSONException {
        repository.importCategories(array);
    }

    /**
     * The children of parentId. The list is a new ArrayList, so callers may add to it.
     */
    public List<Category> getSubcategories(int parentId, String language) {
        return repository.loadSubcategories(parentId, language);
    }

    /**
     * The top level of the tree, whose entries were stored without a parent (Integer.MIN_VALUE).
     */
    public List<CategoryItem> getCategories(String language) {
        return repository.loadCategoryItems(Integer.MIN_VALUE, language);
    }

    /**
     * The "any" entry put first in a level's list; its id and parent id are Integer.MIN_VALUE.
     */
    public Category getAnyEntry(Context context) {
        return repository.createPlaceholder(context.getString(R.string.item_any));
    }

    public String getCategoryName(int id, String language) {
        return repository.loadCategoryName(id, language);
    }
}
