/*
 * Runs a form screen that collects the fields of one listing into the JSON object formData and
 * sends it to the server with RemoteCommandHandler. The intent extra "yikgl" sets the mode: 1
 * preloads a ListingForm, downloads its photos and later sends photo entries under "dqtgo"; 0
 * sends Base64 photos under "upkpf". Choosing a category inflates a layout into a container and
 * binds click handlers. Each handler opens AttributePickerActivity with the current value, and the
 * result comes back through onActivityResult into updateField, which stores the value and sets a
 * label. Slow work runs on TaskExecutor, and view changes are posted to the main-thread handler.
 */
package com.belrorex.app.simpla.core;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.custom.ViewState;
import com.belrorex.app.simpla.model.room.viewmodel.ItemListViewModel;
import com.belrorex.app.simpla.model.room.viewmodel.SettingsViewModel;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.DialogHelper;
import com.belrorex.app.simpla.util.Globals;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.PermissionHelper;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.belrorex.app.simpla.util.TaskExecutor;
import com.belrorex.app.simpla.util.ToastHelper;
import app.listing.GalleryPage;
import app.listing.ListingForm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MessageRouter.SettingsListener so that bridge, which postAd passes to
 * sendWithAuthToken, can deliver the server reply to onPosted, onRequestFailed or onOffline.
 */
public class PostAdActivity extends AppCompatActivity implements MessageRouter.SettingsListener {


    /**
     * Static, so all instances share it. postAd sets it before sending and skips the send while it
     * is true. The shown code clears it only when building the request throws.
     */
    public static boolean sending = false;


    /**
     * Photo slots in display order. total is the slot's place among live photos, or
     * Integer.MIN_VALUE once removed. position is Integer.MIN_VALUE for photos added on this
     * screen. A removed entry with another position stays in the list with a null image, so
     * serializePhotosToJson can still report it.
     */
    List<ViewState> photos;

    /**
     * Starts at 8 and is replaced by buildAttributeFields whenever a category change is accepted.
     */
    int photoLimit = 8;
    /**
     * Holds every field value under short keys. postAd sends the whole object under "tzdis", so
     * any key left here is sent.
     */
    private JSONObject formData;
    /**
     * Category code string. While it is empty, no prefix test in onSubmitClicked matches, so only
     * "lnmnp" and "etoda" are checked, and "lnmnp" is absent until a category is chosen.
     */
    private String category = "";
    LinearLayout photoContainer;
    HorizontalScrollView photoScroll;
    /**
     * Written by createImageFile before the camera starts and read back when request code 2
     * returns.
     */
    private String photoPath;
    /**
     * Read from "yikgl" in onCreate. It is Integer.MIN_VALUE when the extra is absent, and
     * onCreate then closes the screen.
     */
    private int mode;

    /**
     * Created in onCreate with this activity as its settings listener.
     */
    private MessageRouter bridge;

    private AppHelper dataHelper;
    /**
     * Created with the no-argument constructor in onCreate, so it posts to the main thread. Worker
     * threads send every view change through it.
     */
    private Handler handler;


    /**
     * Hands a decoded bitmap to PhotoPreviewTask on the main thread.
     */
    private void postPreview(Bitmap result) {
        handler.post(new PhotoPreviewTask(this, result));
    }

    /**
     * From API 18 the picker can return several images as ClipData. Older versions go through the
     * single-result path.
     */
    private void handleIntent(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            handleClipData(intent);
        } else handleSingleUri(intent);
    }

    /**
     * Builds the price object from price and currency id for categories without a price unit. It
     * posts through updateFieldAsync because loadExistingPost calls it from a worker thread.
     */
    private void updatePriceField(ListingForm row, AppHelper helper) throws JSONException {
        JSONObject price = new JSONObject();
        price.put("tshbd", row.getPrice());
        price.put("yylst", row.getCurrencyId());
        updateFieldAsync("tpsoi", price, row.formatPriceNoUnit(getApplication(), helper));
    }

    /**
     * Names the file "Simpla_" plus day-month-year_hour-minute-second. createTempFile inserts a
     * unique part before ".jpg" in the app's external pictures folder, so two shots in the same
     * second do not collide. photoPath is set before returning, so onActivityResult can decode the
     * file the camera writes.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
        String imageFileName = "Simpla_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        photoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Called from loadExistingPost's worker thread, because each load blocks. Photos are fetched
     * in array order. Each bitmap goes to postPhotoView with its array index, so a failed download
     * is only logged and leaves a gap without shifting later indexes.
     */
    private void downloadImages(JSONArray photos,
                                final String category,
                                final AppHelper helper) throws JSONException {

        for (int i = 0; i < photos.length(); i++) {

            // The query joins the client id, the global session token, the server token, the
            // category code and the i-th photo id read as a long.
            String img = "https://www.listings.example/ayofi/heaje?jh="
                    + helper.getClientId()
                    + "&qw=" + Globals.sessionToken
                    + "&ue=" + RemoteCommandHandler.serverToken
                    + "&us=" + category
                    + "&ot=" + photos.getLong(i);
            // Copied into a final local so the anonymous Runnable can capture the loop value.
            final int index = i;
            try {
                RequestBuilder<Bitmap> result =
                        Glide.with(getApplicationContext()).asBitmap();
                result.load(img);
                // get() blocks until Glide has decoded the bitmap or failed. Failures arrive as
                // ExecutionException and the loop moves on.
                final Bitmap bitmap = result.submit().get();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        postPhotoView(bitmap, index);
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the change, so callers on worker threads such as validateField can use it.
     */
    private void resetLabelColor(final int id) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                TextView view = findViewById(id);
                view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text));
            }
        });
    }

    /**
     * nextPhotoIndex gives the slot after the last live photo. For example, live totals 0, 1 and 2
     * give the new node total 3. Position Integer.MIN_VALUE marks the photo as added here, so
     * serializePhotosToJson uploads it and removePhoto drops it from the list.
     */
    final void addPhoto(Bitmap image, RelativeLayout thumbnail) {
        int number = nextPhotoIndex();
        ViewState node = new ViewState();
        node.setPosition(Integer.MIN_VALUE);
        node.setTotal(number);
        node.setImageAndContainer(image, thumbnail);
        photos.add(node);
    }

    /**
     * The picker returns values as strings. The first group of keys is parsed into a JSONArray,
     * the second into a JSONObject, and any other key is stored as received. A malformed string
     * throws JSONException, which is logged, and the field is left as it was.
     */
    private void handleActivityPayload(String selection, Object value, Object label) {
        try {

            if (selection.equals("qfbei")
                    || selection.equals("zixlr")
                    || selection.equals("animt")
                    || selection.equals("fyofe")
                    || selection.equals("iinsf")) {
                // These keys hold lists of ids or names that the multi-choice pickers read back
                // with getJSONArray.
                value = new JSONArray((String) value);
            } else if (selection.equals("tpsoi")
                    || selection.equals("fvkqh")
                    || selection.equals("dwkyu")
                    || selection.equals("vbrye")
                    || selection.equals("dodda")) {
                // These keys hold compound values that bindPriceClick, bindArea, bindRoomsClick,
                // bindMileage and bindPower pass back to the picker as JSON text.
                value = new JSONObject((String) value);
            }

            updateField(selection, value , label);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on a worker thread because photo downloads and database lookups block. Photos load
     * first. Then buildAttributeFields is posted, followed by updateFieldAsync calls on the same
     * handler. The handler runs posts in order, so the category layout exists before the labels it
     * contains are filled.
     */
    private void loadExistingPost() {

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // The row being edited comes from the "zuuje" extra.
                    final ListingForm row = (ListingForm) getIntent().getSerializableExtra("zuuje");
                    // Set here so the prefix tests below can run. buildAttributeFields sets it
                    // again when it accepts the category.
                    category = dataHelper.getCategoryCodeFromId(row.getCategoryId());

                     // "yzzqx" holds a JSON array of photo ids. When it is absent, no photos are
                     // downloaded.
                     String photos = getIntent().getStringExtra("yzzqx");

                    if(photos != null){
                        JSONArray jsonPhotos = new  JSONArray(photos);
                        // Blocks this thread until every photo has been tried, so the form fields
                        // are filled only after the downloads.
                        downloadImages(jsonPhotos, category , dataHelper);
                    }

                    // Stores the row id under "wlnri", the same key reportPublish uses for the
                    // listing id.
                    formData.put("wlnri", row.getId());
                    ItemListViewModel viewModel = new ItemListViewModel(getApplication());
                    final String label = viewModel.getCategoryName(row.getCategoryId(), dataHelper.getLanguageCode());
                    // Posts the layout build. The "lnmnp" update on the next line is queued after
                    // it, so the category label it sets already exists.
                    buildAttributeFields(row.getCategoryId(), label);
                    updateFieldAsync("lnmnp", row.getCategoryId(), label);

                    // Title, body and country are handled on the main thread because they touch
                    // EditText and TextView views.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                EditText title = findViewById(R.id.Ob);
                                title.setText(row.getTitle());
                                formData.put("etoda", row.getTitle());

                                EditText postBody = findViewById(R.id.ix);
                                postBody.setText(row.getBody());
                                formData.put("polmh", row.getBody());

                                formData.put("uhsjc", row.getCountryId());
                                // Reads the "uhsjc" value stored just above to look up the country
                                // name.
                                loadCountryName();

                                // When the row has no city names, no "iinsf" key is stored and the
                                // label shows the all-cities text.
                                if (row.getCityNames() != null) {
                                    updateFieldAsync("iinsf", row.parseCityIds(), row.getCityNames());
                                } else {
                                    TextView cityLabel = (TextView) findViewById(R.id.mO);
                                    cityLabel.setText(getString(R.string.item_city_all));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Yes/no fields use 1 for yes and 2 for no, the values getYesNoLabel turns
                    // into text. The same encoding appears below for the 0560 options.
                    int negotiable = 2;

                    if (row.isPriceNegotiable()) {
                        negotiable = 1;
                    }

                    updateFieldAsync("vegpj", negotiable, dataHelper.getYesNoLabel(negotiable));

                    // Sizes are restored only for codes starting "01" and only when a description
                    // exists.
                    if (category.startsWith("01") && row.getDescription() != null) {

                        updateFieldAsync("fyofe", row.parseSizes(), row.getDescription());

                    }

                    // Prefixes that use the general attribute layout. "0201", "0801" and "0901"
                    // are listed by full prefix, so a code such as "0860" fails them and is caught
                    // by the next branch.
                    if (category.startsWith("01")
                            || category.startsWith("0201")
                            || category.startsWith("03")
                            || category.startsWith("04")
                            || category.startsWith("07")
                            || category.startsWith("0801")
                            || category.startsWith("0901")
                            || category.startsWith("11")
                            || category.startsWith("12")) {

                        // parseColors is called twice. The colors are stored only when it returns
                        // a list.
                        if (row.parseColors() != null) {
                            updateFieldAsync("qfbei", row.parseColors(), row.getColorNames());
                        }

                        updateFieldAsync("xsitm",
                                row.getState(),
                                dataHelper.getStateLabel(row.getState()));

                        // Integer.MIN_VALUE means no distribution type, so nothing is stored and
                        // the label stays blank.
                        if (row.getDistributionType() != Integer.MIN_VALUE) {
                            updateFieldAsync("jgvoj", row.getDistributionType(),
                                    dataHelper.getDistributionLabel(row.getDistributionType()));
                        }

                        updatePriceField(row, dataHelper);
                    } else if (category.startsWith("0260") || category.startsWith("0860") || category.startsWith("1060")) {
                        // these categories only carry the price
                        updatePriceField(row, dataHelper);
                    }else if (category.startsWith("05")) {

                        // Listing type with the label supplied by the helper.
                        updateFieldAsync("mvpzh", row.getListingType(), dataHelper.getListingTypeLabel(row.getListingType()));
                        updateFieldAsync("nuiaq", row.getSurface(), row.formatMeters(dataHelper));

                        // Area and its unit form one object under "fvkqh". bindArea sends this
                        // object back to the picker as text.
                        JSONObject sizeObj = new JSONObject();
                        sizeObj.put("wcmrv", row.getArea());
                        sizeObj.put("xdkqs", row.getAreaUnit());
                        updateFieldAsync("fvkqh", sizeObj, row.formatArea(dataHelper));

                        // The value is used as its own label.
                        if(row.getVideoUrl() != null){
                            updateFieldAsync("usljs", row.getVideoUrl(), row.getVideoUrl());
                        }

                        // Unlike updatePriceField, this object carries the unit code under
                        // "bheto".
                        JSONObject typeObj = new JSONObject();
                        typeObj.put("tshbd", row.getPrice());
                        typeObj.put("yylst", row.getCurrencyId());
                        typeObj.put("bheto", row.getUnitCode());
                        updateFieldAsync("tpsoi", typeObj, row.formatRealEstatePrice(getApplication(), dataHelper));

                        // Only codes starting "0560" have room and option fields. For other "05"
                        // codes they are not restored.
                        if (category.startsWith("0560")) {

                            // toRoomsJson may return null, and then the rooms field stays unset.
                            JSONObject roomsObj = row.toRoomsJson();

                            if (roomsObj != null) {
                                String text = row.describeRooms(dataHelper);
                                updateFieldAsync("dwkyu", roomsObj, text);
                            }

                            // option is reused for three fields and reset to 2 before each one.
                            int option = 2;

                            if (row.isParking()) {
                                option = 1;
                            }

                            updateFieldAsync("vucwy", option, dataHelper.getYesNoLabel(option));

                            option = 2;

                            if (row.isPetsAllowed()) {
                                option = 1;
                            }

                            updateFieldAsync("rukwl", option, dataHelper.getYesNoLabel(option));

                            option = 2;

                            if (row.isFurnished()) {
                                option = 1;
                            }

                            updateFieldAsync("scwlp", option, dataHelper.getYesNoLabel(option));

                        }
                        // Ends the runnable. Nothing follows the chain except the catch.
                        return;
                    } else if (category.startsWith("06")) {

                        // Vehicles: listing type, brand, state, colors, doors, seats, fuel, gear,
                        // mileage, optional power and the price with its unit.
                        updateFieldAsync("mvpzh", row.getListingType(), dataHelper.getListingTypeLabel(row.getListingType()));

                        updateFieldAsync("tppxw", row.getBrandId(), row.getBrandName());
                        updateFieldAsync("xsitm", row.getState(), dataHelper.getStateLabel(row.getState()));

                        // Interior and exterior colors are stored only when their parsers return a
                        // list.
                        if (row.parseInteriorColors() != null) {
                            updateFieldAsync("animt", row.parseInteriorColors(), row.getInteriorColorNames());
                        }

                        if (row.parseExteriorColors() != null) {
                            updateFieldAsync("zixlr", row.parseExteriorColors(), row.getExteriorColorNames());
                        }

                        // Doors and seats are stored only when positive. Their labels are the
                        // plain number.
                        if (row.getDoorCount() > 0) {
                            updateFieldAsync("ehmxy", row.getDoorCount(), String.valueOf(row.getDoorCount()));
                        }

                        if (row.getSeatCount() > 0) {
                            updateFieldAsync("agzoj", row.getSeatCount(), String.valueOf(row.getSeatCount()));
                        }

                        updateFieldAsync("mvbrm", row.getFuelType(), dataHelper.getFuelTypeLabel(row.getFuelType()));

                        updateFieldAsync("ryqef", row.getGear(), dataHelper.getGearLabel(row.getGear()));

                        // Odometer value and unit form one object under "vbrye". bindMileage sends
                        // it back to the picker.
                        JSONObject mileage = new JSONObject();
                        mileage.put("rfvkm", row.getOdometer());
                        mileage.put("oflmt", row.getOdometerUnit());

                        updateFieldAsync("vbrye", mileage, row.formatOdometer(dataHelper));

                        // No power object is stored unless the amount is above 0.0.
                        if (row.getEnginePower() > 0.0) {

                            JSONObject power = new JSONObject();
                            power.put("twjwd", row.getEnginePower());
                            power.put("ohtul", row.getEnginePowerUnit());

                            updateFieldAsync("dodda", power, row.formatEnginePower(dataHelper));
                        }

                        // Vehicle price object with its unit code, labelled by formatVehiclePrice.
                        JSONObject typeObj = new JSONObject();
                        typeObj.put("tshbd", row.getPrice());
                        typeObj.put("yylst", row.getCurrencyId());
                        typeObj.put("bheto", row.getUnitCode());
                        updateFieldAsync("tpsoi", typeObj, row.formatVehiclePrice(getApplication(), dataHelper));

                        return;
                    } else if (category.startsWith("0960")) {

                        // Date and time both store the same timestamp. Only their labels differ,
                        // one formatted as a date and one as a time.
                        updateFieldAsync("ooswh" ,row.getTimestamp(), row.formatDate(dataHelper));
                        updateFieldAsync("cgogt", row.getTimestamp(), row.formatTime(dataHelper));

                        updatePriceField(row, dataHelper);

                        if(row.getVideoUrl() != null){
                            updateFieldAsync("usljs", row.getVideoUrl(), row.getVideoUrl());
                        }

                        return;
                    } else if (category.startsWith("1001")) {

                        // Jobs: type and experience are stored as ints with labels from the row's
                        // formatters.
                        updateFieldAsync("mdkao", row.getJobType(), row.formatJobType(dataHelper));

                        updateFieldAsync("xncul", row.getExperienceYears(), row.formatExperience(dataHelper));

                        if(row.getVideoUrl() != null){
                            updateFieldAsync("usljs", row.getVideoUrl(), row.getVideoUrl());
                        }

                        // Job price object with its unit code, labelled by formatJobPrice.
                        JSONObject typeObj = new JSONObject();
                        typeObj.put("tshbd", row.getPrice());
                        typeObj.put("yylst", row.getCurrencyId());
                        typeObj.put("bheto", row.getUnitCode());
                        updateFieldAsync("tpsoi", typeObj, row.formatJobPrice(getApplication(), dataHelper));

                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks only that the key is present in formData, not its value. Missing keys turn the label
     * at viewId to the error color and return false. Present keys reset the label. Both cases are
     * posted, so it runs on the worker thread that onSubmitClicked uses.
     */
    private boolean validateField(String key, final int viewId) {
        boolean ok = true;

        if (!formData.has(key)) {
            ok = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    TextView view = findViewById(viewId);
                    view.setTextColor(ContextCompat.getColor(getApplicationContext(),
                            R.color.post_attr_error));
                }
            });
        } else {
            resetLabelColor(viewId);
        }
        return ok;
    }

    /**
     * ClipData is null when the user picks a single image. The path is then read from the intent
     * itself. Each path is resolved on the calling thread, decoding is queued per item, and a uri
     * that gives no path is skipped.
     */
    private void handleClipData(Intent intent) {

        final ClipData clipData = intent.getClipData();
        PermissionHelper helper = new PermissionHelper();
        if (clipData != null) {

            for (int i = 0; i < clipData.getItemCount(); i++) {

                ClipData.Item item = clipData.getItemAt(i);
                Uri uri = item.getUri();

                final String filePath = helper.getFilePathFromUri(getApplicationContext(), uri);
                if (filePath != null)
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            decodeAndAdd(filePath);
                        }
                    });

            }

        } else {
            final String filePath = helper.getFilePathFromIntent(getApplicationContext(), intent);
            if (filePath != null) {

                TaskExecutor.execute(new Runnable() {@Override
                    public void run() {
                        decodeAndAdd(filePath);
                    }
                });
            }

        }
    }

    /**
     * Counts live photos: entries whose total is not Integer.MIN_VALUE and whose image is not
     * null. For example, three entries with one removed count as 2. buildAttributeFields compares
     * this number with a category's limit.
     */
    final int countPhotos() {
        int result = 0;

        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).getTotal() == Integer.MIN_VALUE) continue;
            if (photos.get(i).getImage() == null) continue;
            result++;
        }
        return result;
    }


    /**
     * Uses the same request code 1 as pickImage, so onActivityResult sends both results to
     * handleIntent. If no app can handle the intent, nothing is started.
     */
    private void pickMultipleImages() {
        Intent imagesIntent = new Intent();
        imagesIntent.setType("image/*");
        imagesIntent.setAction(Intent.ACTION_GET_CONTENT);
        imagesIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        if (imagesIntent.resolveActivity(getPackageManager()) != null)
            startActivityForResult(imagesIntent, 1);
    }

    /**
     * Single-image picker for versions before API 18. Its result is read by handleSingleUri.
     */
    private void pickImage() {
        Intent imagesIntent = new Intent();
        imagesIntent.setType("image/*");
        imagesIntent.setAction(Intent.ACTION_PICK);
        if (imagesIntent.resolveActivity(getPackageManager()) != null)
            startActivityForResult(imagesIntent, 1);
    }

    /**
     * Finds the slot by bitmap identity, not by equals. The removed slot's total becomes
     * Integer.MIN_VALUE, and later live totals drop by one to stay contiguous: totals 0, 1, 2, 3
     * with slot 1 removed become 0, MIN, 1, 2. The bitmap is cleared from the ImageView before it
     * is recycled, so the view never draws a recycled bitmap.
     */
    final void removePhoto(ImageView view, Bitmap image) {

        int index = -1;
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).getImage() == image) {
                index = i;
                break;
            }
        }

        if (index >= 0) {

            photos.get(index).setTotal(Integer.MIN_VALUE);
            photos.get(index).setImageAndContainer(null, null);

            // Runs before any removal below, so j still indexes the same entries.
            for (int j = index + 1; j < photos.size(); j++) {
                int total = photos.get(j).getTotal();
                if (total != Integer.MIN_VALUE) photos.get(j).setTotal(total - 1);
            }

            // New photos are dropped from the list. Server photos stay as removed markers for
            // serializePhotosToJson.
            if (photos.get(index).getPosition() == Integer.MIN_VALUE) {
                photos.remove(index);
            }

            if (image != null && !image.isRecycled()) {

                view.setImageBitmap(null);
                image.recycle();
            }
            // A photo was freed, so the add button is shown again.
            findViewById(R.id.ZY).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posted, so worker threads can call it. It shows the toast and then closes the screen.
     */
    private void showOutOfMemory() {

        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showMessage(PostAdActivity.this,
                        getString(R.string.pst_out_of_memory_error), Toast.LENGTH_LONG);
                finish();
            }
        });
    }

    /**
     * Used before API 18, when the result holds a single image.
     */
    private void handleSingleUri(Intent intent) {
        PermissionHelper helper = new PermissionHelper();
        final String filePath = helper.getFilePathFromIntent(getApplicationContext(), intent);

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                decodeAndAdd(filePath);
            }
        });
    }

    /**
     * order is the index from the photo id array. PhotoSlotTask receives it with the bitmap on the
     * main thread.
     */
    private void postPhotoView(Bitmap bitmap, int order) {
        handler.post(new PhotoSlotTask(this, order, bitmap));
    }

    /**
     * Opens the list picker with request code 6. The title goes in "dyilg", the list id in "dlmjt"
     * and the current selection in "vxogo". A null selection opens the picker with nothing chosen.
     * The result returns as "pexve" key, "kogou" value and "qhgok" label to handleActivityPayload.
     */
    private void openListPicker(int id, int titleId, GalleryPage data) {

        dataHelper.requestSession();
        Intent intent = new Intent(this, AttributePickerActivity.class);
        intent.putExtra("dyilg", getString(titleId));
        intent.putExtra("dlmjt", id);
        intent.putExtra("vxogo", data);
        startActivityForResult(intent, 6);
    }

    /**
     * New-post serialization: every entry is sent under "upkpf" as a Base64 JPEG at quality 100,
     * in list order. The bitmaps are recycled only once the post is published, so a submit
     * refused for the limit can be sent again. On OutOfMemoryError that photo is skipped and the
     * activity is closed.
     */
    private void serializePhotos() throws JSONException {

        JSONArray array = new JSONArray();


        // In mode 0, removePhoto takes new photos out of the list, so every entry here has a
        // bitmap.
        for (int i = 0; i < photos.size(); i++) {

            ViewState node = photos.get(i);
            Bitmap bitmap = node.getImage();
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                String encodedImage = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
                array.put(encodedImage);
                outputStream.flush();
                outputStream.close();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // showOutOfMemory only posts the close, so this loop keeps encoding the remaining
                // entries.
                showOutOfMemory();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Replaces any earlier "upkpf" array, so a second submit sends a new encoding instead of
        // adding to the old one.
        formData.put("upkpf", array);

    }

    /**
     * Multiple selection needs EXTRA_ALLOW_MULTIPLE, which API 18 introduced.
     */
    private void pickPhotoFromGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            pickMultipleImages();
        } else pickImage();
    }


    /**
     * Posted, so it can follow a server reply on any thread.
     */
    private void hideProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
             findViewById(R.id.Yk).setVisibility(View.GONE);
            }
        });
    }

    /**
     * The message is formatted with the category's limit and the chosen category title.
     * DialogHelper shows it through the handler, so buildAttributeFields can call it while
     * running.
     */
    private void showPhotoLimitWarning(final int photoLimit , final String titleText) {

        DialogHelper d = new DialogHelper();
        String title = getString(R.string.photo_count_warning_title);
        String msg = getString(R.string.photo_count_warning,
                photoLimit, titleText);

        d.postTextDialog(this, handler, title, msg);
    }

    /**
     * Posted to the main thread. The null and isRecycled checks make a second call for the same
     * node do nothing. It expects the ImageView to be the first child of the node's container, and
     * removes the whole thumbnail from photoContainer.
     */
    private void recyclePhoto(final ViewState node) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (node.getImage() != null && !node.getImage().isRecycled()) {
                    ImageView photo = (ImageView) node.getContainer().getChildAt(0);
                    photo.setImageBitmap(null);
                    node.getImage().recycle();
                    photoContainer.removeView(node.getContainer());
                }
            }
        });
    }

    /**
     * Posted so the progress view can be shown before the worker starts sending.
     */
    private void showProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.Yk).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Scans backward for the last live slot and returns its total plus one. Totals [0, MIN, 1]
     * give 2, and a list with no live slot gives 0. hasPhotos reads 0 as having no photos.
     */
    private int nextPhotoIndex() {
        int i = photos.size() - 1;
        for (; i >= 0; i--) {
            if (photos.get(i).getTotal() != Integer.MIN_VALUE) break;
        }
        if (i >= 0) return photos.get(i).getTotal() + 1;
        return 0;
    }

    /**
     * Runs only when a camera app can handle the intent. The authority string must match the
     * FileProvider declared for the app, or getUriForFile throws. Request code 2 brings the result
     * back to decodeAndAdd with photoPath.
     */
    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.belrorex.app.simpla.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 2);
            }
        }
    }

    /**
     * Decodes in two passes. The first reads only the bounds, then calculateSampleSize picks a
     * power-of-two shrink for the target height, and the second decodes the downsampled bitmap.
     * The result goes to postPreview. Running out of memory closes the screen through
     * showOutOfMemory.
     */
    private void decodeAndAdd(final String filePath) {

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {

                    // Target thumbnail height in pixels from the dimension resource.
                    int maxHeight = getResources()
                            .getDimensionPixelSize(R.dimen.pst_image_height);

                    BitmapFactory.Options option = new BitmapFactory.Options();
                    option.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, decodeFile fills outHeight and outWidth without
                    // allocating pixels.
                    BitmapFactory.decodeFile(filePath, option);

                    option.inSampleSize = calculateSampleSize(option, maxHeight);
                    option.inJustDecodeBounds = false;

                    final Bitmap result = BitmapFactory.decodeFile(filePath, option);
                    postPreview(result);

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    showOutOfMemory();
                }
            }
        });

    }

    /**
     * Used by onSubmitClicked for categories that need photos. On failure it posts a toast and
     * hides the progress view, and the caller returns before validation.
     */
    private boolean hasPhotos() {
        if (nextPhotoIndex() <= 0) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showMessage(PostAdActivity.this,
                            getString(R.string.item_photo_msg), Toast.LENGTH_LONG);
                    hideProgress();
                }
            });
            return false;
        }

        return true;
    }

    /**
     * The stored rooms object is passed to the picker as JSON text under list id 12.
     */
    public void bindRoomsClick() {

        findViewById(R.id.yZ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GalleryPage present = null;

                try {
                    if (formData.has("dwkyu")) {
                        present = new GalleryPage();
                        present.setText(formData.getJSONObject("dwkyu").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                openListPicker(12, R.string.item_nb_rooms, present);

            }
        });
    }

    /**
     * Stores the value and shows text in the label for that key. The resetLabelColor call also
     * resets any error color left by validateField. It touches views, so it must run on the main
     * thread; worker threads use updateFieldAsync. Keys not listed are stored without any label
     * change.
     */
    public void updateField(String key, Object value, Object text) {

        try {
            // The value is stored first. Keys that have no branch below are stored without any
            // view change.
            formData.put(key, value);
            // Each branch pairs a value TextView with the title label that validateField may have
            // colored red.
            if (key.equals("lnmnp")) {
                TextView tv = findViewById(R.id.gz);
                tv.setText((String) text);
                resetLabelColor(R.id.Xo);
            } else if (key.equals("fyofe")) {
                TextView tv = findViewById(R.id.nV);
                tv.setText((String) text);
                resetLabelColor(R.id.ZW);
            } else if (key.equals("qfbei")) {
                TextView tv = findViewById(R.id.yG);
                tv.setText((String) text);
                resetLabelColor(R.id.so);
            } else if (key.equals("zixlr")) {
                TextView tv = findViewById(R.id.Xk);
                tv.setText((String) text);
                resetLabelColor(R.id.BP);
            } else if (key.equals("animt")) {
                TextView tv = findViewById(R.id.qi);
                tv.setText((String) text);
                resetLabelColor(R.id.Id);
            } else if (key.equals("xsitm")) {
                TextView tv = findViewById(R.id.vx);
                tv.setText((String) text);
                resetLabelColor(R.id.GQ);
            } else if (key.equals("jgvoj")) {
                TextView tv = findViewById(R.id.Mn);
                tv.setText((String) text);
                resetLabelColor(R.id.kf);
            } else if (key.equals("uhsjc")) {
                // No resetLabelColor here: "uhsjc" is never passed to validateField.
                TextView tv = findViewById(R.id.JP);
                tv.setText((String) text);
            } else if (key.equals("iinsf")) {
                TextView tv = findViewById(R.id.mO);
                tv.setText((String) text);
                resetLabelColor(R.id.oz);
            } else if (key.equals("tpsoi")) {
                TextView tv = findViewById(R.id.DO);
                tv.setText((String) text);
                resetLabelColor(R.id.sF);
            }else if (key.equals("mvpzh")) {
                TextView tv = findViewById(R.id.yn);
                tv.setText((String) text);
                resetLabelColor(R.id.vH);
            }else if (key.equals("fvkqh")) {
                TextView tv = findViewById(R.id.TI);
                tv.setText((String) text);
                resetLabelColor(R.id.Qi);
            }else if (key.equals("dwkyu")) {
                TextView tv = findViewById(R.id.yz);
                tv.setText((String) text);
                resetLabelColor(R.id.us);
            }else if (key.equals("vucwy")) {
                TextView tv = findViewById(R.id.bX);
                tv.setText((String) text);
                resetLabelColor(R.id.Kq);
            }else if (key.equals("rukwl")) {
                TextView tv = findViewById(R.id.hw);
                tv.setText((String) text);
                resetLabelColor(R.id.sG);
            }else if (key.equals("scwlp")) {
                TextView tv = findViewById(R.id.OD);
                tv.setText((String) text);
                resetLabelColor(R.id.FT);
            }else if (key.equals("nuiaq")) {
                TextView tv = findViewById(R.id.LA);
                tv.setText((String) text);
                resetLabelColor(R.id.OV);
            }else if (key.equals("vegpj")) {
                TextView tv = findViewById(R.id.lw);
                tv.setText((String) text);
                resetLabelColor(R.id.mr);
            }else if (key.equals("tppxw")) {
                TextView tv = findViewById(R.id.il);
                tv.setText((String) text);
                resetLabelColor(R.id.vb);
            }else if (key.equals("ehmxy")) {
                TextView tv = findViewById(R.id.Ix);
                tv.setText((String) text);
                resetLabelColor(R.id.mk);
            }else if (key.equals("agzoj")) {
                TextView tv = findViewById(R.id.fL);
                tv.setText((String) text);
                resetLabelColor(R.id.BM);
            }else if (key.equals("mvbrm")) {
                TextView tv = findViewById(R.id.iT);
                tv.setText((String) text);
                resetLabelColor(R.id.qb);
            }else if (key.equals("ryqef")) {
                TextView tv = findViewById(R.id.Pb);
                tv.setText((String) text);
                resetLabelColor(R.id.Xx);
            }else if (key.equals("vbrye")) {
                TextView tv = findViewById(R.id.cz);
                tv.setText((String) text);
                resetLabelColor(R.id.am);
            }else if (key.equals("dodda")) {
                TextView tv = findViewById(R.id.So);
                tv.setText((String) text);
                resetLabelColor(R.id.sB);
            }else if (key.equals("sdjym")) {
                TextView tv = findViewById(R.id.oD);
                tv.setText((String) text);
                resetLabelColor(R.id.ap);
            }
            else if (key.equals("mdkao")) {
                TextView tv = findViewById(R.id.Vg);
                tv.setText((String) text);
                resetLabelColor(R.id.oZ);
            }else if (key.equals("xncul")) {
                TextView tv = findViewById(R.id.TJ);
                tv.setText((String) text);
                resetLabelColor(R.id.vE);
            }else if (key.equals("ooswh")) {
                TextView tv = findViewById(R.id.wb);
                tv.setText((String) text);
                resetLabelColor(R.id.Lm);
            }else if( key.equals("cgogt")) {
                TextView tv = findViewById(R.id.xq);
                tv.setText((String) text);
                resetLabelColor(R.id.Pg);
            }else if( key.equals("usljs")) {
                TextView tv = findViewById(R.id.uP);
                tv.setText((String) text);
                resetLabelColor(R.id.Jg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the stored distribution int as the current value for list id 5. With no stored value,
     * the picker opens empty.
     */
    public void bindDistributionClick() {

        findViewById(R.id.Fy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GalleryPage p = null;

                try {
                    if (formData.has("jgvoj")) {
                        p = new GalleryPage();
                        p.setValue(formData.getInt("jgvoj"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                openListPicker(5, R.string.item_dist_title, p);
            }
        });
    }

    /**
     * Mode 0 encodes every photo and mode 1 builds position entries. Any other mode adds no
     * photos. It returns false only when a JSONException is thrown, and onSubmitClicked then does
     * not send.
     */
    public boolean addPhotosToForm() {

        boolean result = true;

        try {
            if (mode == 0) {
                serializePhotos();
            } else if (mode == 1) {
                serializePhotosToJson();
            }

            handler.post(new Runnable() {
                @Override
                public void run() {

                    findViewById(R.id.ZY).setVisibility(View.VISIBLE);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }

        return result;

    }

    /**
     * Passes the stored experience value to list id 34.
     */
    public void bindExperienceClick() {
        findViewById(R.id.zL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalleryPage present = null;

                try {
                    if (formData.has("xncul")) {
                        present = new GalleryPage();
                        present.setValue(formData.getInt("xncul"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                openListPicker(34, R.string.item_experience, present);

            }
        });
    }

    /**
     * Always creates the page with the country id, because the city list depends on it, and adds
     * the chosen city ids when present. If "uhsjc" is missing, the exception is logged and the
     * picker opens with an empty page.
     */
    public void bindCitiesClick() {

        findViewById(R.id.gq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GalleryPage p = null;

                try {

                    p = new GalleryPage();
                    p.setValue(formData.getInt("uhsjc"));

                    if (formData.has("iinsf")) {

                        ArrayList<Integer> array = new ArrayList<>();

                        JSONArray cities = formData.getJSONArray("iinsf");

                        for (int i = 0; i < cities.length(); i++)
                            array.add(cities.getInt(i));

                        p.setIds(array);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                openListPicker(7, R.string.item_cities, p);
            }
        });
    }

    /**
     * Writes one entry per slot with its position and total. Removed server photos carry total
     * Integer.MIN_VALUE. Only slots with a bitmap and position Integer.MIN_VALUE also carry a
     * Base64 JPEG at quality 100. The array replaces any earlier "dqtgo".
     */
    public void serializePhotosToJson() throws JSONException {

        JSONArray array = new JSONArray();

        for (int i = 0; i < photos.size(); i++) {

            try {
                JSONObject entry = new JSONObject();
                entry.put("xzhdf", photos.get(i).getPosition());
                entry.put("mxgne", photos.get(i).getTotal());

                // only newly added photos (without a server position) are uploaded
                if (photos.get(i).getImage() != null && photos.get(i).getPosition() == Integer.MIN_VALUE) {

                    ViewState node = photos.get(i);
                    Bitmap bitmap = photos.get(i).getImage();

                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                    String encodedImage = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
                    entry.put("koqup", encodedImage);
                    // The recycle is posted to the main thread, so it runs after compress has
                    // finished on this thread.
                    recyclePhoto(node);
                    outputStream.flush();
                    outputStream.close();
                }
                array.put(entry);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                showOutOfMemory();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        formData.put("dqtgo", array);
    }

    /**
     * The unit names are passed with the page. The current value is the stored currency, or the
     * country id when no price is stored yet. Because the picker opens inside the try, a
     * JSONException means it does not open.
     */
    public void bindPriceClickWithList(final ArrayList<String> list) {

        findViewById(R.id.EW).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GalleryPage attr = new GalleryPage();

                try {

                    attr.setNames(list);
                    int pageNumber;

                    if (formData.has("tpsoi")) {
                        attr.setText(formData.getJSONObject("tpsoi").toString());
                        pageNumber = formData.getJSONObject("tpsoi").getInt("yylst");
                    } else {
                        pageNumber = formData.getInt("uhsjc");
                    }
                    attr.setValue(pageNumber);

                    openListPicker(17, R.string.item_price, attr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as bindPriceClickWithList but with no unit list and list id 9. The picker opens even if
     * reading the values threw.
     */
    public void bindPriceClick() {

        findViewById(R.id.EW).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GalleryPage attr = null;

                try {

                    attr = new GalleryPage();
                    int pageNumber;

                    if (formData.has("tpsoi")) {
                        attr.setText(formData.getJSONObject("tpsoi").toString());
                        pageNumber = formData.getJSONObject("tpsoi").getInt("yylst");
                    } else {
                        pageNumber = formData.getInt("uhsjc");
                    }
                    attr.setValue(pageNumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                openListPicker(9, R.string.item_price, attr);
            }
        });
    }

    /**
     * Looks up the country name for the stored "uhsjc" on a worker thread and posts it to the
     * country label.
     */
    public void loadCountryName() {

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SettingsViewModel viewModel = new SettingsViewModel(getApplication());
                    final String countryName = viewModel.getCountryName(formData.getInt("uhsjc"), dataHelper.getLanguageCode());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TextView country = findViewById(R.id.JP);
                            country.setText(countryName);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One Calendar is shared by the listener and every click. It starts at the current time and
     * keeps the last chosen hour and minute. The value stored is c's full time in millis, so its
     * date part is whatever day c holds. A stored value sets the dialog's initial time. The dialog
     * uses a 24-hour view.
     */
    public void bindTimePicker() {
        final Calendar c = Calendar.getInstance();
        final TimePickerDialog.OnTimeSetListener t = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                c.set(Calendar.HOUR_OF_DAY, hour);
                c.set(Calendar.MINUTE, minute);
                DateFormat df = dataHelper.getTimeFormat();
                updateField("cgogt", c.getTimeInMillis(), df.format(c.getTime()));
            }
        };
        findViewById(R.id.Br).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TimePickerDialog p = new TimePickerDialog(PostAdActivity.this, t,
                        c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);

                if (formData.has("cgogt")) {
                    try {
                        long time = formData.getLong("cgogt");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(time);
                        p.updateTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                p.show();
            }
        });
    }

    /**
     * Nothing is shown while the activity is finishing. The dialog cannot be cancelled, so it
     * closes only through its buttons. The gallery button asks for storage permission with request
     * code 3, and the callback opens the picker when access is granted.
     */
    public void showPhotoSourceDialog() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View mView = LayoutInflater.from(this).inflate(R.layout.kkvgf, null);
            ImageButton camera = (ImageButton) mView.findViewById(R.id.gB);
            ImageButton gallery = (ImageButton) mView.findViewById(R.id.JA);
            Button cancel = (Button) mView.findViewById(R.id.dE);
            builder.setView(mView);
            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    takePhoto();
                    dialog.dismiss();
                }
            });

            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionHelper helper = new PermissionHelper();
                    MessageRouter.Callback done = new MessageRouter.Callback() {
                        @Override
                        public void invoke(Object... args) {
                            pickPhotoFromGallery();
                        }
                    };
                    helper.checkStoragePermission(PostAdActivity.this, done, 3);
                    dialog.dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * Posts a network error toast through the handler.
     */
    @Override
    public void onOffline(String message) {
        ToastHelper.postNetworkErrorToast(this, handler, false);
    }

    /**
     * Sends a separate command with the listing id and the category id on a worker thread. It
     * passes no listener, so its answer is not handled here.
     */
    public void reportPublish(final long listingId, final int categoryId) {

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {

                    JSONObject data = new JSONObject();
                    // "jdfgv" holds the command name, the same key postAd uses for its own
                    // command.
                    data.put("jdfgv", "vaoav");
                    data.put("wlnri", listingId);
                    data.put("cyvdk", categoryId);

                    RemoteCommandHandler.sendWithAuthToken(getApplicationContext(), data, null);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Passes the stored "nuiaq" int to list id 21.
     */
    public void bindDistanceRoad() {

        findViewById(R.id.mB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GalleryPage p = null;

                try {
                    if (formData.has("nuiaq")) {
                        p = new GalleryPage();
                        p.setValue(formData.getInt("nuiaq"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                openListPicker(21, R.string.item_distance_road, p);
            }
        });
    }

    /**
     * Compares with the country still stored, so it must run before the new id is written. When
     * the country differs, the chosen cities and the price are removed and their labels reset. For
     * example, 3 then 5 clears both, while choosing 3 again changes nothing. A missing "uhsjc" is
     * logged and nothing is cleared.
     */
    public void onCountryChanged(int newCountry) {
        try {
            int oldCountry = formData.getInt("uhsjc");
            if (newCountry != oldCountry) {

                if (formData.has("iinsf")) {
                    formData.remove("iinsf");
                    TextView view = findViewById(R.id.mO);
                    view.setText(getString(R.string.item_city_all));
                }

                if (formData.has("tpsoi")) {
                    formData.remove("tpsoi");
                    TextView tv = findViewById(R.id.DO);
                    tv.setText("");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the stored area object as text to list id 11.
     */
    public void bindArea() {

        findViewById(R.id.VL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GalleryPage p = null;
                try {

                    if (formData.has("fvkqh")) {
                        p = new GalleryPage();
                        p.setText(formData.getJSONObject("fvkqh").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                openListPicker(11, R.string.item_area, p);
            }
        });
    }

    /**
     * Passes the stored "vucwy" value to list id 18.
     */
    public void bindBalcony() {

        findViewById(R.id.gP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GalleryPage page = null;
                try {
                    if (formData.has("vucwy")) {
                        page = new GalleryPage();
                        page.setValue(formData.getInt("vucwy"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                openListPicker(18, R.string.item_with_balcony, page);

            }
        });
    }

    /**
     * Passes the stored mileage object as text to list id 31.
     */
    public void bindMileage() {

        findViewById(R.id.Tb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalleryPage p = null;
                try {
                    if (formData.has("vbrye")) {

                        p = new GalleryPage();

                        p.setText(formData.getJSONObject("vbrye").toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                openListPicker(31, R.string.item_mileage, p);
            }
        });

    }

    /**
     * Passes the stored "mvpzh" value to list id 10.
     */
    public void bindTransactionType() {
        findViewById(R.id.uh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GalleryPage page = null;

                try {
                    if (formData.has("mvpzh")) {
                        page = new GalleryPage();
                        page.setValue(formData.getInt("mvpzh"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                openListPicker(10, R.string.item_transaction_type, page);
            }
        });
    }

    /**
     * Reads "usljs" with getInt. If the stored value cannot be read as an int, the exception is
     * logged and the picker opens empty.
     */
    public void bindAddress() {

        findViewById(R.id.Oh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalleryPage page = null;
                try {
                    if (formData.has("usljs")) {
                        page = new GalleryPage();
                        page.setValue(formData.getInt("usljs"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                openListPicker(36, R.string.item_address, page);
            }
        });
    }

    /**
     * Passes the stored "scwlp" value to list id 20.
     */
    public void bindParking() {

        findViewById(R.id.VG).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GalleryPage page = null;

                try {

                    if (formData.has("scwlp")) {
                        page = new GalleryPage();
                        page.setValue(formData.getInt("scwlp"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                openListPicker(20, R.string.item_with_parking, page);

            }
        });
    }

    /**
     * Seeds "vegpj" with 1 when it is absent, so the field counts as set without a user choice;
     * the label shows the value that will be sent.
     */
    public void bindNegotiable() {


        if (!formData.has("vegpj")) {
            try {
                formData.put("vegpj", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((TextView) findViewById(R.id.lw)).setText(dataHelper.getYesNoLabel(formData.optInt("vegpj")));

        // Once seeded, "vegpj" is always present, so the picker opens with the current yes/no
        // value under list id 22.
        findViewById(R.id.Wr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GalleryPage page = null;

                try {

                    if (formData.has("vegpj")) {
                        page = new GalleryPage();
                        page.setValue(formData.getInt("vegpj"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                openListPicker(22, R.string.item_negotiable, page);

            }
        });
    }

    /**
     * Passes the stored door count to list id 24.
     */
    public void bindDoors() {

        findViewById(R.id.Ne).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GalleryPage page = null;
                try {
                    if (formData.has("ehmxy")) {
                        page = new GalleryPage();
                        page.setValue(formData.getInt("ehmxy"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                openListPicker(24, R.string.item_nb_doors, page);
            }
        });
    }

    /**
     * Binds handlers on views from the job layout, so it must run after that layout is added.
     * Otherwise findViewById returns null.
     */
    public void setupJobFields() {
        bindJobType();
        bindExperienceClick();
        bindPriceClickWithList(dataHelper.getJobPriceUnits());
        bindCountry();
        bindCitiesClick();
        bindAddress();
        bindNegotiable();
    }

    /**
     * Binds handlers on the real-estate layout. The rooms, balcony, fence and parking rows are
     * bound even when buildAttributeFields leaves them hidden.
     */
    public void setupRealEstateFields() {
        bindTransactionType();
        bindArea();
        bindRoomsClick();
        bindBalcony();
        bindFence();
        bindParking();
        bindDistanceRoad();
        bindCountry();
        bindCitiesClick();
        bindAddress();
        bindPriceClickWithList(dataHelper.getRealEstatePriceUnits());
        bindNegotiable();
    }

    /**
     * Turns the stored size array into an Integer list for list id 2.
     */
    public void bindSizes() {

        findViewById(R.id.Hi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GalleryPage page = null;

                try {


                    if (formData.has("fyofe")) {

                        page = new GalleryPage();

                        ArrayList<Integer> array = new ArrayList<>();

                        JSONArray sizeArray = formData.getJSONArray("fyofe");

                        for (int i = 0; i < sizeArray.length(); i++) {
                            array.add(sizeArray.getInt(i));
                        }

                        page.setIds(array);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                openListPicker(2, R.string.item_sizes, page);

            }
        });
    }

    /**
     * Passes the stored power object as text to list id 32.
     */
    public void bindPower() {

        findViewById(R.id.hJ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalleryPage page = null;

                try {
                    if (formData.has("dodda")) {
                        page = new GalleryPage();
                        page.setText(formData.getJSONObject("dodda").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                openListPicker(32, R.string.item_power, page);
            }
        });
    }

    /**
     * Days before today cannot be picked. The shared Calendar keeps the last choice. The stored
     * millis keep c's time of day from when it was created, because only year, month and day are
     * set.
     */
    public void bindDatePicker() {

        final Calendar c = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month);
                c.set(Calendar.DAY_OF_MONTH, day);

                DateFormat df = dataHelper.getDateFormatShort();

                updateField("ooswh", c.getTimeInMillis(), df.format(c.getTime()));
            }
        };

        findViewById(R.id.uS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DatePickerDialog picker = new DatePickerDialog(PostAdActivity.this, d, c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                picker.getDatePicker().setMinDate(new Date().getTime());

                if (formData.has("ooswh")) {
                    try {
                        long time = formData.getLong("ooswh");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(time);
                        int d = calendar.get(Calendar.DAY_OF_MONTH);
                        int m = calendar.get(Calendar.MONTH);
                        int y = calendar.get(Calendar.YEAR);
                        picker.updateDate(y, m, d);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                picker.show();
            }
        });
    }

    /**
     * Switches the form to the category of categoryId. Each code prefix has a photo limit (10 for
     * 05 and 06, otherwise 8) and a layout. If the photos already added exceed the new limit, a
     * warning is shown and category, photoLimit and "lnmnp" stay as they were. Example: 9 photos
     * under 06 (limit 10), then choosing 01 (limit 8), shows the warning. An unknown prefix
     * returns before category is changed.
     */
    public void buildAttributeFields(final int categoryId,
                                     final String categoryTitle) {
        // Posted because it inflates views and because loadExistingPost calls it from a worker
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {

                final String code = dataHelper.getCategoryCodeFromId(categoryId);
                // Counted when the runnable runs, so photos added before that are included.
                int photoCount = countPhotos();

                // Each branch sets the limit and a callback that builds the layout. Only the last
                // branch leaves callback null.
                int attributeLimit = 10;
                MessageRouter.Callback callback = null;
                final RelativeLayout container = (RelativeLayout) findViewById(R.id.Yu);

                if (code.startsWith("01")) {

                    attributeLimit = 8;

                    callback = new MessageRouter.Callback() {
                        @Override
                        public void invoke(Object... args) {
                            View view = LayoutInflater.from(
                                    getApplicationContext())
                                    .inflate(R.layout.attr1,
                                            container, false);
                            container.addView(view);
                            setupGeneralFields();

                            EditText edit = (EditText) findViewById(R.id.Ob);
                            edit.setHint(getString(R.string.fashion_title_hint));

                            edit = (EditText) findViewById(R.id.ix);
                            edit.setHint(getString(R.string.fashion_description_hint));

                        }
                    };
                } else if (code.startsWith("02")) {

                    attributeLimit = 8;

                    callback = new MessageRouter.Callback() {
                        @Override
                        public void invoke(Object... args) {

                            // "0260" uses the service layout. Other "02" codes use the general
                            // layout with the size and state rows hidden.
                            if (code.startsWith("0260")) {
                                View view = LayoutInflater.from(
                                        getApplicationContext())
                                        .inflate(R.layout.attr6,
                                                container, false);
                                container.addView(view);
                                setupServiceFields();
                            } else {
                                View view = LayoutInflater.from(
                                        getApplicationContext())
                                        .inflate(R.layout.attr1,
                                                container, false);
                                container.addView(view);
                                View sizes = view.findViewById(R.id.Hi);
                                sizes.setVisibility(View.GONE);
                                sizes = view.findViewById(R.id.OY);
                                sizes.setVisibility(View.GONE);
                                setupGeneralFields();
                            }
                            EditText edit = (EditText) findViewById(R.id.Ob);
                            edit.setHint(getString(R.string.cosmetic_and_aesthetic_title_hint));

                            edit = (EditText) findViewById(R.id.ix);
                            edit.setHint(getString(R.string.cosmetic_and_aesthetic_description_hint));
                        }
                    };
                } else if (code.startsWith("03")) {

                    attributeLimit = 8;

                    callback = new MessageRouter.Callback() {
                        @Override
                        public void invoke(Object... args) {
                            View view = LayoutInflater.from(
                                    getApplicationContext())
                                    .inflate(R.layout.attr1,
                                            container, false);
                            container.addView(view);

                            View sizes = view.findViewById(R.id.Hi);
                            sizes.setVisibility(View.GONE);
                            setupGeneralFields();

                            EditText edit = (EditText) findViewById(R.id.Ob);
                            edit.setHint(getString(R.string.electronic_title_hint));

                            edit = (EditText) findViewById(R.id.ix);
                            edit.setHint(getString(R.string.electronic_description_hint));

                        }
                    };
                } else if (code.startsWith("04")) {
                    attributeLimit = 8;
                    callback = new MessageRouter.Callback() {
                        @Override
                        public void invoke(Object... args) {
                            View view = LayoutInflater.from(
                                    getApplicationContext())
                                    .inflate(R.layout.attr1,
                                            container, false);
                            container.addView(view);
                            View sizes = view.findViewById(R.id.Hi);
                            sizes.setVisibility(View.GONE);
                            setupGeneralFields();

                            EditText edit = (EditText) findViewById(R.id.Ob);
                            edit.setHint(getString(R.string.building_material_title_hint));

                            edit = (EditText) findViewById(R.id.ix);
                            edit.setHint(getString(R.string.building_material_description_hint));

                        }
                    };
                } else if (code.startsWith("05")) {
                    attributeLimit = 10;
                    callback = new MessageRouter.Callback() {
                        @Override
                        public void invoke(Object... args) {
                            View view = LayoutInflater.from(
                                    getApplicationContext())
                                    .inflate(R.layout.attr2,
                                            container, false);
                            container.addView(view);

                            // Codes other than "0501" show the rooms, balcony, fence and parking
                            // rows.
                            if (!code.startsWith("0501")) {
                                View rooms = view.findViewById(R.id.yZ);
                                rooms.setVisibility(View.VISIBLE);

                                rooms = view.findViewById(R.id.gP);
                                rooms.setVisibility(View.VISIBLE);

                                rooms = view.findViewById(R.id.zv);
                                rooms.setVisibility(View.VISIBLE);

                                rooms = view.findViewById(R.id.VG);
                                rooms.setVisibility(View.VISIBLE);

                            }

                            setupRealEstateFields();

                            EditText edit = (EditText) findViewById(R.id.Ob);
                            edit.setHint(getString(R.string.real_estate_title_hint));

                            edit = (EditText) findViewById(R.id.ix);
                            edit.setHint(getString(R.string.real_estate_description_hint));
                        }
                    };
                } else if (code.startsWith("06")) {
                    attributeLimit = 10;

                    callback = new MessageRouter.Callback() {
                        @Override
                        public void invoke(Object... args) {

                            View view = LayoutInflater.from(
                                    getApplicationContext())
                                    .inflate(R.layout.attr3,
                                            container, false);

                            container.addView(view);
                            setupCarFields();

                            EditText edit = (EditText) findViewById(R.id.Ob);
                            edit.setHint(getString(R.string.automobile_title_hint));

                            edit = (EditText) findViewById(R.id.ix);
                            edit.setHint(getString(R.string.automobile_description_hint));

                        }
                    };
                } else if (code.startsWith("07")) {
                    attributeLimit = 8;

                    callback = new MessageRouter.Callback() {
                        @Override
                        public void invoke(Object... args) {

                            View view = LayoutInflater.from(
                                    getApplicationContext())
                                    .inflate(R.layout.attr1,
                                            container, false);
                            container.addView(view);

                            View sizes = view.findViewById(R.id.Hi);
                            sizes.setVisibility(View.GONE);

                            setupGeneralFields();

                            EditText edit = (EditText) findViewById(R.id.Ob);
                            edit.setHint(getString(R.string.home_and_kitchen_title_hint));

                            edit = (EditText) findViewById(R.id.ix);
                            edit.setHint(getString(R.string.home_and_kitchen_description_hint));

                        }
                    };
                } else if (code.startsWith("08")) {
                    attributeLimit = 8;

                    callback = new MessageRouter.Callback() {
                        @Override
                        public void invoke(Object... args) {

                            if (code.startsWith("0860")) {

                                View view = LayoutInflater.from(
                                        getApplicationContext())
                                        .inflate(R.layout.attr6,
                                                container, false);

                                container.addView(view);
                                setupServiceFields();
                            } else {

                                View view = LayoutInflater.from(
                                        getApplicationContext())
                                        .inflate(R.layout.attr1,
                                                container, false);

                                container.addView(view);

                                // Searches the whole activity. The new view was just added, so its
                                // state row is found.
                                View stateLayout = findViewById(R.id.OY);
                                stateLayout.setVisibility(View.GONE);
                                View sizes = view.findViewById(R.id.Hi);
                                sizes.setVisibility(View.GONE);

                                setupGeneralFields();
                            }
                            EditText edit = (EditText) findViewById(R.id.Ob);
                            edit.setHint(getString(R.string.food_and_gastronomy_title_hint));

                            edit = (EditText) findViewById(R.id.ix);
                            edit.setHint(getString(R.string.food_and_gastronomy_description_hint));

                        }
                    };
                } else if (code.startsWith("09")) {
                    attributeLimit = 8;

                    callback = new MessageRouter.Callback() {
                        @Override
                        public void invoke(Object... args) {

                            // "0960" uses the event layout with date and time. Other "09" codes
                            // use the general layout without sizes.
                            if (code.startsWith("0960")) {

                                View view = LayoutInflater.from(
                                        getApplicationContext())
                                        .inflate(R.layout.attr4,
                                                container, false);
                                container.addView(view);
                                setupEventFields();
                            } else {
                                View view = LayoutInflater.from(
                                        getApplicationContext())
                                        .inflate(R.layout.attr1,
                                                container, false);
                                container.addView(view);
                                View sizes = view.findViewById(R.id.Hi);
                                sizes.setVisibility(View.GONE);
                                setupGeneralFields();
                            }

                            EditText edit = (EditText) findViewById(R.id.Ob);
                            edit.setHint(getString(R.string.art_and_culture_title_hint));

                            edit = (EditText) findViewById(R.id.ix);
                            edit.setHint(getString(R.string.art_and_culture_description_hint));

                        }
                    };
                } else if (code.startsWith("10")) {

                    attributeLimit = 8;

                    callback = new MessageRouter.Callback() {
                        @Override
                        public void invoke(Object... args) {

                            // "1001" uses the job layout. Other "10" codes use the service layout.
                            if (code.startsWith("1001")) {
                                View view = LayoutInflater.from(
                                        getApplicationContext())
                                        .inflate(R.layout.attr5,
                                                container, false);
                                container.addView(view);
                                setupJobFields();
                            } else {
                                View view = LayoutInflater.from(
                                        getApplicationContext())
                                        .inflate(R.layout.attr6,
                                                container, false);
                                container.addView(view);
                                setupServiceFields();
                            }

                            EditText edit = (EditText) findViewById(R.id.Ob);
                            edit.setHint(getString(R.string.jobs_and_service_title_hint));

                            edit = (EditText) findViewById(R.id.ix);
                            edit.setHint(getString(R.string.jobs_and_service_description_hint));

                        }
                    };
                } else if (code.startsWith("11")) {
                    attributeLimit = 8;

                    callback = new MessageRouter.Callback() {
                        @Override
                        public void invoke(Object... args) {
                            View view = LayoutInflater.from(
                                    getApplicationContext())
                                    .inflate(R.layout.attr1,
                                            container, false);
                            container.addView(view);
                            View sizes = view.findViewById(R.id.Hi);
                            sizes.setVisibility(View.GONE);
                            setupGeneralFields();

                            EditText edit = (EditText) findViewById(R.id.Ob);
                            edit.setHint(getString(R.string.game_title_hint));

                            edit = (EditText) findViewById(R.id.ix);
                            edit.setHint(getString(R.string.game_description_hint));

                        }
                    };
                } else if (code.startsWith("12")) {
                    attributeLimit = 8;

                    callback = new MessageRouter.Callback() {
                        @Override
                        public void invoke(Object... args) {
                            View view = LayoutInflater.from(
                                    getApplicationContext())
                                    .inflate(R.layout.attr1,
                                            container, false);

                            container.addView(view);
                            View sizes = view.findViewById(R.id.Hi);
                            sizes.setVisibility(View.GONE);
                            setupGeneralFields();

                            EditText edit = (EditText) findViewById(R.id.Ob);
                            edit.setHint(getString(R.string.item_title_default_hint));

                            edit = (EditText) findViewById(R.id.ix);
                            edit.setHint(getString(R.string.item_description_default_hint));

                        }
                    };
                } else {
                    // An unknown prefix leaves callback null, so the check below returns and
                    // nothing changes.
                    attributeLimit = 8;
                }

                // too many photos for the chosen category: warn and keep the current form
                if (photoCount > attributeLimit || callback == null) {
                    if (photoCount > attributeLimit) {
                        showPhotoLimitWarning(attributeLimit , categoryTitle);
                    }
                    return;
                }

                // Reached only when the change is accepted. photoLimit is kept for the photo check
                // below.
                category = code;
                photoLimit = attributeLimit;

                // Removes the previous category's views and their handlers. Values stored in
                // formData for the old fields stay there.
                container.removeAllViews();
                callback.invoke();
                // The new layout's country label starts empty, so the name is looked up again.
                loadCountryName();

                updateField("lnmnp", categoryId, categoryTitle);

                // The add button is shown only while there is room. For example, 8 photos with a
                // limit of 8 leave it as it was.
                if (photoCount < photoLimit)
                    findViewById(R.id.ZY)
                            .setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A false "kuwlm" counts as success. Mode 0 reports "xtvwo" and "awsfw", recycles the photos,
     * toasts, returns RESULT_OK and closes. A true "kuwlm" shows a dialog with the "oaymq" limit
     * and keeps the form, whose bitmaps are still in memory for another submit.
     */
    @Override
    public void onPosted(JSONObject settings) throws JSONException {
        hideProgress();

        if (!settings.getBoolean("kuwlm")) {
            if (mode == 0) {
                reportPublish(settings.getLong("xtvwo"),
                        settings.getInt("awsfw"));
                // The recycle is posted to the main thread; the encoding no longer needs the bitmaps.
                for (ViewState node : photos) {
                    recyclePhoto(node);
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showMessage(PostAdActivity.this,
                            getString(R.string.pst_published), Toast.LENGTH_SHORT);
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else {

            int limit = settings.getInt("oaymq");
            String msg = String.format(getString(R.string.pst_limit_reached)
                    , String.valueOf(limit));

           DialogHelper d = new DialogHelper();
            d.postTextDialog(this, handler, "", msg);
        }
    }

    /**
     * Posts a server error toast through the handler.
     */
    @Override
    public void onRequestFailed(String warning) {
        ToastHelper.postServerErrorToast(this, handler, false);
    }

    /**
     * Passes the stored gear value to list id 30.
     */
    public void bindGear() {

        findViewById(R.id.ZI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GalleryPage page = null;

                try {
                    if (formData.has("ryqef")) {
                        page = new GalleryPage();
                        page.setValue(formData.getInt("ryqef"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                openListPicker(30, R.string.item_gear, page);

            }
        });


    }

    /**
     * Builds a dialog around a DatePicker that cannot go past today and starts on the stored date.
     * OK writes the chosen date to "sdjym" with a short-date label. The Calendar is created per
     * click, so its time of day is the moment the dialog was opened.
     */
    public void bindRegistrationDate() {

        findViewById(R.id.ak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                View mView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.srlbf, null);

                final DatePicker datePicker = (DatePicker) mView.findViewById(R.id.QA);
                datePicker.setMaxDate(new Date().getTime());

                if (formData.has("sdjym")) {
                    try {
                        long time = formData.getLong("sdjym");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(time);
                        int d = calendar.get(Calendar.DAY_OF_MONTH);
                        int m = calendar.get(Calendar.MONTH);
                        int y = calendar.get(Calendar.YEAR);
                        datePicker.updateDate(y, m, d);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (!isFinishing()) {

                    final Calendar c = Calendar.getInstance();

                    AlertDialog.Builder builder = new AlertDialog.Builder(PostAdActivity.this);

                    builder.setView(mView);

                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            c.set(Calendar.YEAR, datePicker.getYear());
                            c.set(Calendar.MONTH, datePicker.getMonth());
                            c.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());

                            DateFormat df = dataHelper.getDateFormatShort();

                            updateField("sdjym", c.getTimeInMillis(), df.format(c.getTime()));
                        }
                    });

                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    AlertDialog dialog = builder.create();

                    dialog.show();
                }
            }
        });
    }

    /**
     * Binds the country, city, price and negotiable rows of the service layout.
     */
    public void setupServiceFields() {
        bindCountry();
        bindCitiesClick();
        bindPriceClick();
        bindNegotiable();
    }

    /**
     * Binds the vehicle layout. The exterior and interior colors use the shared multi-choice
     * binder with list ids 26 and 27.
     */
    public void setupCarFields() {
        bindTransactionType();
        bindBrand();
        bindState();
        bindMultiChoice(R.id.yK, "zixlr", R.string.item_exterior_colors, 26);
        bindMultiChoice(R.id.cd, "animt", R.string.item_interior_colors, 27);
        bindDoors();
        bindSeats();
        bindFuelType();
        bindGear();
        bindMileage();
        bindPower();
        bindCitiesClick();
        bindCountry();
        bindPriceClickWithList(dataHelper.getVehiclePriceUnits());
        bindNegotiable();
        bindRegistrationDate();
    }

    /**
     * Passes the stored state value to list id 4.
     */
    public void bindState() {

        findViewById(R.id.OY).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GalleryPage page = null;

                try {
                    if (formData.has("xsitm")) {
                        page = new GalleryPage();
                        page.setValue(formData.getInt("xsitm"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                openListPicker(4, R.string.item_state_title, page);

            }
        });


    }

    /**
     * Passes the stored "rukwl" value to list id 19.
     */
    public void bindFence() {

        findViewById(R.id.zv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalleryPage queryPage = null;
                try {
                    if (formData.has("rukwl")) {
                        queryPage = new GalleryPage();
                        queryPage.setValue(formData.getInt("rukwl"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                openListPicker(19, R.string.item_with_fence, queryPage);
            }
        });
    }

    /**
     * Binds the general layout. Colors use the multi-choice binder with list id 3.
     */
    public void setupGeneralFields() {
        bindSizes();
        bindMultiChoice(R.id.ou, "qfbei", R.string.item_colors, 3);
        bindState();
        bindDistributionClick();
        bindCitiesClick();
        bindCountry();
        bindPriceClick();
        bindNegotiable();
    }

    /**
     * Handler runs posted messages in order, so calls from one worker thread take effect in the
     * order they were made.
     */
    public void updateFieldAsync(final String key, final Object value, final Object text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateField(key, value, text);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored for all request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera wrote the full-size image to photoPath, which is decoded into a
                // thumbnail.
                case 2:
                    decodeAndAdd(photoPath);
                    break;
                case 1:
                    handleIntent(data);
                    break;
                // Picker results for the attribute lists opened by openListPicker.
                case 6:
                    handleActivityPayload(data.getStringExtra("pexve"),
                            data.getSerializableExtra("kogou"), data.getSerializableExtra("qhgok"));
                    break;
                // Category picker result. Integer.MIN_VALUE is the default when the id extra is
                // absent.
                case 4:
                    final int categoryId = data.getIntExtra("asjhs", Integer.MIN_VALUE);
                    buildAttributeFields(categoryId, data.getStringExtra("dyilg"));
                    break;
                case 5:
                    final int countryId = data.getIntExtra("vqqbx", Integer.MIN_VALUE);
                    final String selection = data.getStringExtra("pexve");
                    final Serializable value = data.getSerializableExtra("kogou");
                    final Serializable text = data.getSerializableExtra("qhgok");
                    // Must run before updateField so onCountryChanged compares against the previous
                    // value.
                    onCountryChanged(countryId);
                    updateField(selection, value, text);
                    break;
            }

        }
    }

    /**
     * In edit mode, the caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (mode == 1) {
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the handler, helper and bridge exist before any listener can fire.
        // formData is created with the active country before the mode is read, so loadExistingPost
        // can write into it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acbbcic);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // getSupportActionBar is non-null here because setSupportActionBar was just called.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        handler = new Handler();
        dataHelper = new AppHelper(getApplicationContext());
        bridge = new MessageRouter();
        bridge.setSettingsListener(this);

        photoScroll = findViewById(R.id.Yq);
        photoContainer = findViewById(R.id.pw);
        photos = new ArrayList<>();

        findViewById(R.id.mS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoSourceDialog();
            }
        });

        findViewById(R.id.cG).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataHelper.requestSession();
                Intent pickList = new Intent(PostAdActivity.this, AttributePickerActivity.class);
                pickList.putExtra("dyilg", getString(R.string.item_categories));
                // List id 0 opens the category list, and request code 4 brings the result to
                // buildAttributeFields.
                pickList.putExtra("dlmjt", 0);
                startActivityForResult(pickList, 4);
            }
        });

        findViewById(R.id.jL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmitClicked();
            }
        });

        formData = new JSONObject();
        try {
            formData.put("uhsjc", dataHelper.getActiveCountryId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Mode 1 preloads the row and sets the edit title. A missing extra closes the screen
        // through onBackPressed. Mode 0 starts with an empty form.
        mode = getIntent().getIntExtra("yikgl", Integer.MIN_VALUE);
        if (mode == 1) {
            setTitle(R.string.pst_edit_title);
            loadExistingPost();
        } else if (mode == Integer.MIN_VALUE) {
            onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered here because onResume registers it, so each visible period has one
        // registration.
        NetworkStateReceiver.unregister(getApplicationContext());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions,   int[] grantResults) {
        switch (requestCode) {
            case 3:
                // An empty grantResults means the request was interrupted, and nothing happens. A
                // denial with a rationale shows it again. A denial without one does nothing.
                boolean result = grantResults.length > 0;
                if (result) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        pickPhotoFromGallery();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        PermissionHelper permissionHelper = new PermissionHelper();
                        permissionHelper.showPermissionRationale(this, 3);
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume, paired with the unregister in onPause.
        NetworkStateReceiver.register(getApplicationContext());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The picker also gets the category id from "lnmnp". With no category
     * stored, it opens with only the brand.
     */
    public void bindBrand() {

        findViewById(R.id.aD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GalleryPage page = new GalleryPage();

                try {

                    if (formData.has("tppxw")) {
                        page.setValue(
                                formData.getInt("tppxw"));
                    }

                    // Throws when "lnmnp" is absent, after the brand value is set.
                    page.setCategoryId(formData.getInt("lnmnp"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                openListPicker(23, R.string.item_brand, page);
            }
        });
    }

    /**
     * Passes the stored seat count to list id 25.
     */
    public void bindSeats() {

        findViewById(R.id.lV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GalleryPage queryPage = null;

                try {
                    if (formData.has("agzoj")) {
                        queryPage = new GalleryPage();
                        queryPage.setValue(formData.getInt("agzoj"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                openListPicker(25, R.string.item_nb_seats, queryPage);

            }
        });


    }

    /**
     * Passes the stored fuel type to list id 28.
     */
    public void bindFuelType() {

        findViewById(R.id.Qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GalleryPage page = null;
                try {
                    if (formData.has("mvbrm")) {
                        page = new GalleryPage();
                        page.setValue(formData.getInt("mvbrm"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                openListPicker(28, R.string.item_fuel_type, page);
            }
        });
    }

    /**
     * Returns a power of two based only on height, chosen so the decoded height stays at or above
     * maxH. For example, height 2000 and maxH 300 give halfHeight 1000: 1000 becomes 2, 500
     * becomes 4, and 250 stops, giving 4 and a decoded height of 500. Heights at or below maxH
     * return 1.
     */
    public int calculateSampleSize(BitmapFactory.Options options, int maxH) {
        int height = options.outHeight;
        int inSampleSize = 1;

        if (height > maxH) {
            int halfHeight = height / 2;
            // keep doubling while the halved height still reaches the target
            while (halfHeight / inSampleSize >= maxH) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Shows progress, then builds the request on a worker thread: command "eyywv", the mode under
     * "gkfer" and all of formData under "tzdis". The reply goes to bridge.
     */
    public void postAd() {
        showProgress();

        TaskExecutor.execute(new Runnable() {@Override
            public void run() {
                if (!sending) {
                    try {
                        sending = true;
                        JSONObject request = new JSONObject();
                        request.put("jdfgv", "eyywv");
                        request.put("gkfer", mode);
                        request.put("tzdis", formData);
                        RemoteCommandHandler.sendWithAuthToken(getApplicationContext(), request, bridge);
                    } catch (JSONException e) {
                        sending = false;
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Binds the event layout, including the date and time pickers.
     */
    public void setupEventFields() {
        bindDatePicker();
        bindTimePicker();
        bindCountry();
        bindCitiesClick();
        bindAddress();
        bindPriceClick();
        bindNegotiable();
    }

    /**
     * Binds a multi-choice row. The stored array is read as strings and passed as names, and code
     * picks the list.
     */
    public void bindMultiChoice(int id, final String key, final int titleId, final int code) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalleryPage page = null;
                try {
                    if (formData.has(key)) {
                        page = new GalleryPage();
                        ArrayList<String> array = new ArrayList<>();
                        JSONArray values = formData.getJSONArray(key);
                        for (int i = 0; i < values.length(); i++) {
                            array.add(values.getString(i));
                        }
                        page.setNames(array);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                openListPicker(code, titleId, page);
            }
        });

    }

    /**
     * Uses request code 5 instead of openListPicker so the result passes through onCountryChanged
     * first.
     */
    public void bindCountry() {

        findViewById(R.id.GW).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GalleryPage page = null;
                try {
                    if (formData.has("uhsjc")) {
                        page = new GalleryPage();
                        page.setValue(formData.getInt("uhsjc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Unlike openListPicker, this uses request code 5, so onActivityResult calls
                // onCountryChanged before storing the new value.
                dataHelper.requestSession();
                Intent pickList = new Intent(PostAdActivity.this, AttributePickerActivity.class);
                pickList.putExtra("dyilg", getString(R.string.item_country));
                pickList.putExtra("dlmjt", 6);
                pickList.putExtra("vxogo", page);
                startActivityForResult(pickList, 5);
            }
        });
    }


    /**
     * Runs on a worker thread. Title and body are stored only when non-empty after trimming, so
     * clearing a field keeps the previous value in formData. Each category checks its required
     * keys, with photos required except for "05" and "10". The &= keeps every check running, so
     * all missing labels turn red together.
     */
    public void onSubmitClicked() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = true;

                try {
                    String title = ((EditText) findViewById(R.id.Ob))
                            .getText().toString().trim();

                    if (title != null && !title.equalsIgnoreCase(""))
                        formData.put("etoda", title);

                    String body = ((EditText) findViewById(R.id.ix))
                            .getText().toString().trim();

                    if (body != null && !body.equalsIgnoreCase(""))
                        formData.put("polmh", body);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (category.startsWith("01")) {
                    if (!hasPhotos()) return;
                    ok &= validateField("xsitm", R.id.GQ);
                    ok &= validateField("tpsoi", R.id.sF);
                } else if (category.startsWith("02")) {

                    if (!hasPhotos()) return;
                    ok &= validateField("tpsoi", R.id.sF);
                } else if (category.startsWith("03")) {

                    if (!hasPhotos()) return;
                    ok &= validateField("xsitm", R.id.GQ);
                    ok &= validateField("tpsoi", R.id.sF);
                } else if (category.startsWith("04")) {

                    if (!hasPhotos()) return;
                    ok &= validateField("xsitm", R.id.GQ);
                    ok &= validateField("tpsoi", R.id.sF);

                } else if (category.startsWith("05")) {

                    ok &= validateField("mvpzh", R.id.vH);
                    ok &= validateField("fvkqh", R.id.Qi);
                    ok &= validateField("tpsoi", R.id.sF);

                } else if (category.startsWith("06")) {
                    if (!hasPhotos()) return;
                    ok &= validateField("mvpzh", R.id.vH);
                    ok &= validateField("xsitm", R.id.GQ);
                    ok &= validateField("tpsoi", R.id.sF);
                } else if (category.startsWith("07")) {
                    if (!hasPhotos()) return;
                    ok &= validateField("xsitm", R.id.GQ);
                    ok &= validateField("tpsoi", R.id.sF);
                } else if (category.startsWith("08")) {
                    if (!hasPhotos()) return;
                    ok &= validateField("tpsoi", R.id.sF);
                } else if (category.startsWith("09")) {

                    if (!hasPhotos()) return;

                    // "0960" events need date and time instead of a state.
                    if (!category.startsWith("0960"))
                        ok &= validateField("xsitm", R.id.GQ);
                    else {
                        ok &= validateField("ooswh", R.id.Lm);
                        ok &= validateField("cgogt", R.id.Pg);
                    }

                    ok &= validateField("tpsoi", R.id.sF);

                } else if (category.startsWith("10")) {
                    // jobs and services need no extra attribute
                } else if (category.startsWith("11")) {
                    if (!hasPhotos()) return;
                    ok &= validateField("xsitm", R.id.GQ);
                    ok &= validateField("tpsoi", R.id.sF);
                } else if (category.startsWith("12")) {
                    if (!hasPhotos()) return;
                    ok &= validateField("xsitm", R.id.GQ);
                    ok &= validateField("tpsoi", R.id.sF);
                }

                // Every category needs a category and a title.
                ok &= validateField("lnmnp", R.id.Xo);
                ok &= validateField("etoda", R.id.cU);


                // If any check failed, a single toast is shown and nothing is sent.
                if (!ok) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showMessage(PostAdActivity.this,
                                    getString(R.string.item_attr_err_msg), Toast.LENGTH_LONG);
                        }
                    });
                    return;
                }

                // The request is sent only if the photos were added without a JSONException.
                if (addPhotosToForm())
                    postAd();
            }
        });
    }

    /**
     * Passes the stored job type to list id 33.
     */
    public void bindJobType() {

        findViewById(R.id.Qp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalleryPage page = null;

                try {
                    if (formData.has("mdkao")) {
                        page = new GalleryPage();
                        page.setValue(formData.getInt("mdkao"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                openListPicker(33, R.string.item_job_type, page);
            }
        });
    }
}
