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

/**
 * Converts server JSON arrays into stored rows, and stored rows back into list objects. Each
 * importer collects every element before one DAO call, so a JSONException on any element stores
 * nothing from that array.
 */
public class ContentRepository {

    private final AppDatabase database;

    public ContentRepository(Application sm) {
        this.database = AppDatabase.getDatabase(sm);
    }

    /**
     * Every key except "irwjo" is required, because getString throws JSONException when a key is
     * missing. Without "irwjo" the payload stays null, and loadItem then falls back to
     * findItemBlob.
     */
    public void importItems(JSONArray array) throws JSONException {
        List<BlobRecord> models = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            BlobRecord itemModelData = new BlobRecord();

            itemModelData.setTitle(object.getString("vljhf"));
            itemModelData.setPath(object.getString("llnyj"));
            itemModelData.setUrl(object.getString("fenmq"));
            itemModelData.setEtag(object.getString("xudsm"));
            if (object.has("irwjo")) {
                // Malformed Base64 throws IllegalArgumentException. That is not a JSONException,
                // so it leaves this method unchecked.
                itemModelData.setPayload(Base64.decode(object.getString("irwjo"), Base64.DEFAULT));
            }
            itemModelData.setChecksum(object.getString("xbdmw"));

            models.add(itemModelData);
        }

        // Rows are written with INSERT OR REPLACE. A record that arrives without a payload
        // therefore overwrites a stored blob with NULL.
        database.getDownloadDao().upsert(models);
    }

    public List<Category> loadSnippets(int key, String code) {
        List<Category> list = new ArrayList<>();
        List<Item> historyModels = database.getHistoryDao().findItems(key, code);

        for (Item historyModel : historyModels) {
            Category f = new Category();
            f.setId(historyModel.getId());
            f.setLabel(historyModel.getLabel());
            f.setParentId(historyModel.getCount());
            f.setHasChildren(historyModel.isSelected());
            list.add(f);
        }

        return list;
    }

    public void importTags(JSONArray array, String path) throws JSONException {
        List<CachedPage> models = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);

            CachedPage offLineModel = new CachedPage();

            offLineModel.setId(object.getInt("uygcu"));
            offLineModel.setLabel(object.getString("ycdco"));
            offLineModel.setData(object.getString("fngxe"));
            offLineModel.setKey(path);

            models.add(offLineModel);
        }

        database.getOfflineDao().upsert(models);
    }

    /**
     * Each object carries a nested "klsmx" array. It must be present even when empty, or
     * getJSONArray throws.
     */
    public void importChapters(JSONArray array) throws JSONException {
        List<SettingsEntry> dataModels = new ArrayList<>();
        List<TaggedEntry> infoModels = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);

            SettingsEntry dataModel = new SettingsEntry();
            dataModel.setId(object.getInt("tklsu"));
            dataModel.setKey(object.getString("zxgmo"));
            dataModel.setTitle(object.getString("bwihz"));
            // The array is kept as its JSON text. For example, [1,2] is stored as "[1,2]" and must
            // be parsed again by whoever reads it.
            dataModel.setSummary(object.getJSONArray("ggbli").toString());
            dataModel.setValue(object.getString("ckzlz"));
            dataModel.setEnabled(object.getBoolean("fdjjo"));
            dataModel.setVisible(object.getBoolean("qvxvf"));
            dataModels.add(dataModel);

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

        // Settings entries and tagged entries are passed together. The two lists are not linked by
        // id here.
        database.getChapterDao().saveAll(database, dataModels, infoModels);
    }

    public String loadChapterTitle(int id) {
        return database.getChapterDao().getTitle(id);
    }

    public List<ListItem> loadOptions(String secretToken) {
        List<Tag> categoryModels = database.getSettingsDao().findByKey(secretToken);
        List<ListItem> data = new ArrayList<>();

        for (Tag categoryModel : categoryModels) {
            ListItem toolItem = new ListItem();
            toolItem.setId(categoryModel.getTagId());
            toolItem.setTitle(categoryModel.getTagName());
            toolItem.setSelected(false);
            data.add(toolItem);
        }

        return data;
    }

    public List<ListItem> loadLinks(String listID) {
        List<Follower> models = database.getFavoriteDao().findLinks(listID);
        List<ListItem> data = new ArrayList<>();

        for (Follower m : models) {
            ListItem f = new ListItem();
            f.setId(m.getUserId());
            f.setTitle(m.getUserName());
            f.setSelected(false);
            data.add(f);
        }

        return data;
    }

    /**
     * The returned text is plain. Entities are resolved and markup is dropped by
     * Html.fromHtml(...).toString().
     */
    public String loadHtmlText(int chapterId) {
        String text = database.getChapterDao().getSubtitle(chapterId);

        // A plain number is turned into an HTML character reference
        try {
            // A text that parses as an int is treated as a character code. For example, "65"
            // becomes "&#65;", which renders as "A".
            Integer.parseInt(text);
            text = "&#" + text + ";";
        } catch (NumberFormatException ignored) {
        }

        return Html.fromHtml(text).toString();
    }

    public List<AuthInfo> loadSnippetRows(String secretToken) {
        List<Note> models = database.getOfflineDao().findSummariesByKey(secretToken);
        List<AuthInfo> l = new ArrayList<>();

        for (Note m : models) {
            AuthInfo i = new AuthInfo();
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
    public PhotoItem loadItem(String listId) {
        BlobRecord model = database.getDownloadDao().findItem(listId);
        if (model == null) {
            return null;
        }

        PhotoItem l = new PhotoItem();
        l.setUrl(model.getTitle());
        l.setThumbnailUrl(model.getUrl());
        l.setLocalPath(model.getEtag());

        byte[] imageData = model.getPayload();

        if (imageData == null) {
            // Falls back to any other row with the same title that holds a non-null payload.
            imageData = database.getDownloadDao().findItemBlob(l.getUrl());
        }

        if (imageData != null) {
            try {
                // decodeByteArray returns null for bytes it cannot decode. An OutOfMemoryError is
                // caught, which leaves the bitmap unset rather than crashing.
                l.setBitmap(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        try {
            // The checksum column is URL-decoded into the label. For example, "a%20b" and "a+b"
            // both become "a b".
            l.setLabel(URLDecoder.decode(model.getChecksum(), "UTF-8"));
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return l;
    }

    /**
     * Integer.MIN_VALUE marks id and parent id as absent. It is the same sentinel importBookmarks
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

    public String loadVariant(int accountId, String wrapper) {
        return database.getCacheDao().findData(accountId, wrapper);
    }

    public void importBookmarks(JSONArray array) throws JSONException {
        List<StatusEntry> models = new ArrayList<>();
        List<RecordEntity> infoModels = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);

            StatusEntry model = new StatusEntry();
            int accountId = object.getInt("hsojf");
            // "lpsif" is optional. When it is missing, the count is stored as Integer.MIN_VALUE.
            int accountCount = object.has("lpsif") ? object.getInt("lpsif") : Integer.MIN_VALUE;

            model.setId(object.getInt("hsojf"));
            model.setCount(accountCount);
            model.setActive(object.getBoolean("hjfos"));
            model.setVersion(object.getInt("thgtm"));
            models.add(model);

            JSONArray walletArray = object.getJSONArray("yrcxk");

            for (int i1 = 0; i1 < walletArray.length(); i1++) {
                JSONObject walletObject = walletArray.getJSONObject(i1);
                RecordEntity infoModel = new RecordEntity();

                // Child records take the parent's "hsojf" value as their id. Several records can
                // therefore share one id, and they are tied to their parent through it.
                infoModel.setId(accountId);
                infoModel.setValue(walletObject.getString("rgifg"));
                infoModel.setKey(walletObject.getString("vrqyz"));
                infoModels.add(infoModel);
            }
        }

        database.getHistoryDao().saveAll(database, models, infoModels);
    }

    public List<CityItem> loadNotes(String listId) {
        List<com.belrorex.app.simpla.model.room.entity2.Category> models = database.getChapterDao().findByKey(listId);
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
     * The order is fixed: index 0 is enabled, index 1 is muted.
     */
    public boolean[] loadFlags(int chapterId) {
        FeatureFlags flags = database.getChapterDao().getFlags(chapterId);
        return new boolean[] {flags.isEnabled(), flags.isMuted()};
    }

    public String loadPageText(int accountId, String category) {
        return database.getUserDao().findValue(accountId, category);
    }

    /**
     * Every row gets listId as its name, so a batch is grouped under that one value.
     */
    public void importNotes(JSONArray array, String listId) throws JSONException {
        List<NamedEntry> models = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);

            NamedEntry model = new NamedEntry();
            model.setId(object.getInt("sjlpq"));
            model.setDescription(object.getString("hjmwo"));
            model.setName(listId);

            models.add(model);
        }

        database.getSettingsDao().upsert(models);
    }

    /**
     * Runs the same query as loadSnippets, but keeps only id and label.
     */
    public List<CategoryItem> loadPageRefs(int id, String searchQuery) {
        List<Item> models = database.getHistoryDao().findItems(id, searchQuery);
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
     * "jvicn" is the column findLinks filters on. The value stored here decides which list a row
     * appears in.
     */
    public void importSections(JSONArray array) throws JSONException {
        List<ValueEntry> models = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);

            ValueEntry model = new ValueEntry();
            model.setId(object.getInt("lnofq"));
            model.setName(object.getString("blohi"));
            model.setValue(object.getString("jvicn"));
            models.add(model);
        }

        database.getFavoriteDao().upsert(models);
    }

}
