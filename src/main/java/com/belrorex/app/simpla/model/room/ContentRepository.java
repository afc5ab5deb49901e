/*
 * Moves data between JSON payloads and the Room database. Each import method walks a JSONArray,
 * copies named keys into entity objects, and hands the whole batch to the database in one call
 * after the loop. Each load method queries a DAO and maps the rows into app.listing view objects.
 * Imports and loads are linked by shared values, such as the language passed to both importColors
 * and loadColors, or the path passed to loadPhotoItem. A missing required key throws JSONException
 * before any database call, so one bad element leaves the whole batch unwritten.
 */
package com.belrorex.app.simpla.model.room;

import android.app.Application;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Base64;

import com.belrorex.app.simpla.model.room.entity.BlobRecord;
import com.belrorex.app.simpla.model.room.entity.CachedPage;
import com.belrorex.app.simpla.model.room.entity.NamedEntry;
import com.belrorex.app.simpla.model.room.entity.RecordEntity;
import com.belrorex.app.simpla.model.room.entity.SettingsEntry;
import com.belrorex.app.simpla.model.room.entity.StatusEntry;
import com.belrorex.app.simpla.model.room.entity.TaggedEntry;
import com.belrorex.app.simpla.model.room.entity.ValueEntry;
import com.belrorex.app.simpla.model.room.entity2.FeatureFlags;
import com.belrorex.app.simpla.model.room.entity2.Follower;
import com.belrorex.app.simpla.model.room.entity2.Item;
import com.belrorex.app.simpla.model.room.entity2.Note;
import com.belrorex.app.simpla.model.room.entity2.Tag;

import app.listing.AuthInfo;
import app.listing.Category;
import app.listing.CategoryItem;
import app.listing.CityItem;
import app.listing.ListItem;
import app.listing.PhotoItem;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentRepository {

    /**
     * Set once in the constructor. Every method reaches its DAOs through it.
     */
    private final AppDatabase database;

    public ContentRepository(Application sm) {
        this.database = AppDatabase.getDatabase(sm);
    }

    /**
     * Every key except "irwjo" is required, because getString throws JSONException when a key is
     * missing. Without "irwjo" the payload stays null, and loadPhotoItem then falls back to
     * findItemBlob.
     */
    public void importPhotoItems(JSONArray array) throws JSONException {
        List<BlobRecord> models = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            BlobRecord itemModelData = new BlobRecord();

            itemModelData.setTitle(object.getString("vljhf"));
            itemModelData.setPath(object.getString("llnyj"));
            itemModelData.setUrl(object.getString("fenmq"));
            itemModelData.setEtag(object.getString("xudsm"));
            if (object.has("irwjo")) {
                // Base64.DEFAULT expects the standard alphabet. Malformed input makes
                // Base64.decode throw IllegalArgumentException, which is not caught here.
                itemModelData.setPayload(Base64.decode(object.getString("irwjo"), Base64.DEFAULT));
            }
            itemModelData.setChecksum(object.getString("xbdmw"));

            models.add(itemModelData);
        }

        // All rows go in one batch call. An empty array still calls upsert, with an empty list.
        database.getPhotoItemDao().upsert(models);
    }

    public List<Category> loadSubcategories(int parentId, String language) {
        List<Category> list = new ArrayList<>();
        List<Item> historyModels = database.getCategoryDao().findSubcategories(parentId, language);

        // Each Item is copied onto a new Category with its id, label, parent id and children flag.
        // Nothing else from the row is kept.
        for (Item historyModel : historyModels) {
            Category f = new Category();
            f.setId(historyModel.getId());
            f.setLabel(historyModel.getLabel());
            f.setParentId(historyModel.getParentId());
            f.setHasChildren(historyModel.hasChildren());
            list.add(f);
        }

        return list;
    }

    public void importColors(JSONArray array, String language) throws JSONException {
        List<CachedPage> models = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);

            CachedPage offLineModel = new CachedPage();

            offLineModel.setId(object.getInt("uygcu"));
            offLineModel.setLabel(object.getString("ycdco"));
            offLineModel.setData(object.getString("fngxe"));
            // Each row takes the caller's language as its key rather than a value from the JSON.
            offLineModel.setKey(language);

            models.add(offLineModel);
        }

        database.getColorDao().upsert(models);
    }

    public void importCountries(JSONArray array) throws JSONException {
        List<SettingsEntry> dataModels = new ArrayList<>();
        List<TaggedEntry> infoModels = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);

            SettingsEntry dataModel = new SettingsEntry();
            dataModel.setId(object.getInt("tklsu"));
            dataModel.setKey(object.getString("zxgmo"));
            dataModel.setDialingCode(object.getString("bwihz"));
            // The nested array is kept as its JSON text. For example, the array [1,2] is stored as
            // the string "[1,2]".
            dataModel.setSummary(object.getJSONArray("ggbli").toString());
            dataModel.setCurrency(object.getString("ckzlz"));
            dataModel.setSymbolFirst(object.getBoolean("fdjjo"));
            dataModel.setSpaced(object.getBoolean("qvxvf"));
            dataModels.add(dataModel);

            // Nested entries from all objects are flattened into one list. Each takes its id from
            // its own "fyuwe" key, not from the enclosing object's "tklsu".
            JSONArray infoArray = object.getJSONArray("klsmx");

            for (int i1 = 0; i1 < infoArray.length(); i1++) {
                JSONObject infoObject = infoArray.getJSONObject(i1);
                TaggedEntry infoModel = new TaggedEntry();

                infoModel.setId(infoObject.getInt("fyuwe"));
                infoModel.setName(infoObject.getString("szagw"));
                infoModel.setTag(infoObject.getString("jakvn"));
                infoModels.add(infoModel);
            }
        }

        // Both lists go to saveAll together, which writes the settings entries before the tagged
        // entries.
        database.getCountryDao().saveAll(database, dataModels, infoModels);
    }

    public String loadDialingCode(int id) {
        return database.getCountryDao().getDialingCode(id);
    }

    public List<ListItem> loadSizes(String language) {
        List<Tag> categoryModels = database.getSizeDao().findSizes(language);
        List<ListItem> data = new ArrayList<>();

        for (Tag categoryModel : categoryModels) {
            ListItem toolItem = new ListItem();
            toolItem.setId(categoryModel.getTagId());
            toolItem.setTitle(categoryModel.getTagName());
            // Items start unselected, so any selection is left to the caller.
            toolItem.setSelected(false);
            data.add(toolItem);
        }

        return data;
    }

    public List<ListItem> loadBrands(String prefix) {
        List<Follower> models = database.getBrandDao().findBrands(prefix);
        List<ListItem> data = new ArrayList<>();

        // Each row becomes an unselected ListItem holding its id and name.
        for (Follower m : models) {
            ListItem f = new ListItem();
            f.setId(m.getId());
            f.setTitle(m.getName());
            f.setSelected(false);
            data.add(f);
        }

        return data;
    }

    public String loadCurrency(int countryId) {
        String text = database.getCountryDao().getCurrency(countryId);

        // A plain number is turned into an HTML character reference
        try {
            // A text that parses as an int is treated as a character code. For example, "65"
            // becomes "&#65;", which renders as "A".
            Integer.parseInt(text);
            text = "&#" + text + ";";
        } catch (NumberFormatException ignored) {
        }

        // Html.fromHtml also decodes named entities and drops markup, so a stored "&amp;" comes
        // back as "&".
        return Html.fromHtml(text).toString();
    }

    public List<AuthInfo> loadColors(String language) {
        List<Note> models = database.getColorDao().findColors(language);
        List<AuthInfo> l = new ArrayList<>();

        for (Note m : models) {
            AuthInfo i = new AuthInfo();
            // The int id becomes its decimal text, so 12 becomes "12". The stored data text is
            // passed on unchanged as the hex color.
            i.setId(String.valueOf(m.getId()));
            i.setHexColor(m.getData());
            i.setName(m.getLabel());
            i.setSelected(false);
            l.add(i);
        }

        return l;
    }

    /**
     * The row is looked up by path. Its title is then exposed as the url, its url as the thumbnail
     * url, and its etag as the local path. Null when no row has been stored for the path.
     */
    public PhotoItem loadPhotoItem(String path) {
        BlobRecord model = database.getPhotoItemDao().findItem(path);
        if (model == null) {
            return null;
        }

        PhotoItem l = new PhotoItem();
        l.setUrl(model.getTitle());
        l.setThumbnailUrl(model.getUrl());
        l.setLocalPath(model.getEtag());

        byte[] imageData = model.getPayload();

        // A row without its own payload borrows the first non-null payload of any row with the
        // same title. getUrl returns the title that was copied in above.
        if (imageData == null) {
            imageData = database.getPhotoItemDao().findItemBlob(l.getUrl());
        }

        if (imageData != null) {
            // decodeByteArray returns null for bytes it cannot decode. On OutOfMemoryError the
            // bitmap also stays unset, and the item is still returned with its other fields.
            try {
                l.setBitmap(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        try {
            // URLDecoder turns %XX escapes and '+' into characters, so "a%20b+c" becomes "a b c".
            l.setLabel(URLDecoder.decode(model.getChecksum(), "UTF-8"));
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return l;
    }

    /**
     * Integer.MIN_VALUE marks id and parent id as absent. It is the same sentinel importCategories
     * stores when "lpsif" is missing.
     */
    public Category createPlaceholder(String text) {
        Category f = new Category();
        f.setHasChildren(false);
        f.setId(Integer.MIN_VALUE);
        f.setParentId(Integer.MIN_VALUE);
        f.setLabel(text);
        return f;
    }

    public String loadCountryName(int countryId, String language) {
        return database.getCountryNameDao().findCountryName(countryId, language);
    }

    public void importCategories(JSONArray array) throws JSONException {
        List<StatusEntry> models = new ArrayList<>();
        List<RecordEntity> infoModels = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);

            StatusEntry model = new StatusEntry();
            // Read once, so that every name row below can carry the same id.
            int categoryId = object.getInt("hsojf");
            // "lpsif" is optional. When it is missing, the parent id is stored as
            // Integer.MIN_VALUE.
            int parentId = object.has("lpsif") ? object.getInt("lpsif") : Integer.MIN_VALUE;

            model.setId(object.getInt("hsojf"));
            model.setParentId(parentId);
            model.setHasChildren(object.getBoolean("hjfos"));
            model.setSortOrder(object.getInt("thgtm"));
            models.add(model);

            JSONArray nameArray = object.getJSONArray("yrcxk");

            for (int i1 = 0; i1 < nameArray.length(); i1++) {
                JSONObject nameObject = nameArray.getJSONObject(i1);
                RecordEntity infoModel = new RecordEntity();

                // Every name row carries the enclosing category's id. An object with "hsojf" 7 and
                // two entries in "yrcxk" yields one StatusEntry with id 7 and two RecordEntity
                // rows with id 7.
                infoModel.setId(categoryId);
                infoModel.setValue(nameObject.getString("rgifg"));
                infoModel.setKey(nameObject.getString("vrqyz"));
                infoModels.add(infoModel);
            }
        }

        database.getCategoryDao().saveAll(database, models, infoModels);
    }

    public List<CityItem> loadCountries(String language) {
        // The entity2 Category is written out in full because app.listing.Category is already
        // imported under that simple name.
        List<com.belrorex.app.simpla.model.room.entity2.Category> models = database.getCountryDao().findCountries(language);
        List<CityItem> data = new ArrayList<>();

        for (com.belrorex.app.simpla.model.room.entity2.Category m : models) {
            CityItem i = new CityItem();
            i.setId(m.getCategoryId());
            i.setName(m.getCategoryName());
            data.add(i);
        }

        return data;
    }

    /**
     * The order is fixed: index 0 is symbol first, index 1 is spaced.
     */
    public boolean[] loadCurrencyFlags(int countryId) {
        FeatureFlags flags = database.getCountryDao().getCurrencyFlags(countryId);
        return new boolean[] {flags.isSymbolFirst(), flags.isSpaced()};
    }

    public String loadCategoryName(int categoryId, String language) {
        return database.getCategoryNameDao().findCategoryName(categoryId, language);
    }

    /**
     * Every row gets language as its name, so a batch is grouped under that one value.
     */
    public void importSizes(JSONArray array, String language) throws JSONException {
        List<NamedEntry> models = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);

            NamedEntry model = new NamedEntry();
            model.setId(object.getInt("sjlpq"));
            model.setDescription(object.getString("hjmwo"));
            model.setName(language);

            models.add(model);
        }

        database.getSizeDao().upsert(models);
    }

    /**
     * Runs the same query as loadSubcategories, but keeps only id and label.
     */
    public List<CategoryItem> loadCategoryItems(int parentId, String language) {
        List<Item> models = database.getCategoryDao().findSubcategories(parentId, language);
        List<CategoryItem> data = new ArrayList<>();

        for (Item m : models) {
            CategoryItem l = new CategoryItem();
            l.setId(m.getId());
            l.setName(m.getLabel());
            data.add(l);
        }

        return data;
    }

    /**
     * "jvicn" is the column findBrands filters on. The value stored here decides which list a row
     * appears in.
     */
    public void importBrands(JSONArray array) throws JSONException {
        List<ValueEntry> models = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);

            ValueEntry model = new ValueEntry();
            model.setId(object.getInt("lnofq"));
            model.setName(object.getString("blohi"));
            model.setValue(object.getString("jvicn"));
            models.add(model);
        }

        database.getBrandDao().upsert(models);
    }

}
