/*
 * Lets the user edit the profile passed in through the intent: display name, about text, phone
 * number with dialing code, a city picked from a server-supplied list, and a photo taken with the
 * camera or picked from the gallery. onCreate fills the form, then starts background requests for
 * the city list and country data; replies arrive through the MessageRouter listener methods, and
 * every view change is posted to the main thread through handler. Edits collect in pendingChanges:
 * the photo as soon as it is loaded, the text fields and city when save is pressed. saveProfile
 * sends only those entries, and onProfileSaved closes the screen with RESULT_OK.
 */
package com.belrorex.app.simpla.core;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.widget.NestedScrollView;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.custom.FilterAutoComplete;
import com.belrorex.app.simpla.model.room.viewmodel.SettingsViewModel;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.FormValidator;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.PermissionHelper;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.belrorex.app.simpla.util.TaskExecutor;
import com.belrorex.app.simpla.util.ToastHelper;

import app.listing.CityItem;
import app.listing.UserProfile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEditActivity  extends AppCompatActivity implements MessageRouter.LocationListener, MessageRouter.MessageListener {

    /**
     * Posts work to the main thread. Background tasks and listener callbacks use it for every view
     * change.
     */
    private Handler handler;

    /**
     * Passed to each RemoteCommandHandler send; onCreate registers this activity as its location
     * and message listener, so server replies come back to the methods below.
     */
    private MessageRouter apiSession;
    private AppHelper serviceHelper;
    private NestedScrollView scrollContainer;

    /**
     * Holds only the fields to send, keyed by the server's field names. Entries stay after a save
     * attempt, so a photo picked earlier is still sent with the next save.
     */
    private JSONObject pendingChanges;

    /**
     * Loaded profile from the intent extra; saveProfile compares the form against it to decide
     * what changed.
     */
    private UserProfile profile;

    /**
     * Set by createImageFile before the camera starts, or by handlePickedImage after a gallery
     * pick; loadPhotoFromFile reads it.
     */
    private String photoPath;

    /**
     * Stays null until onCities builds the dropdown; validateForm treats a null adapter as an
     * invalid city.
     */
    private SuggestionAdapter cityAdapter;
    private FilterAutoComplete cityInput;


    /**
     * Static, so it is shared by every instance of this activity in the process; it is set true on
     * the worker thread just before a save request is built, and saveProfile sends nothing while
     * it is true.
     */
    public static boolean isSubmitting = false;

    /**
     * The returned file is where the camera app writes the full-size photo; photoPath is set as a
     * side effect so the camera result can be read back later. createTempFile adds random
     * characters between the prefix and ".jpg", so two photos taken in the same second still get
     * separate files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String datePattern = "ddMMyyyy_HHmmss";
        // Formatted in the default locale as day, month, year, then hour, minute and second,
        // giving a prefix such as "Simpla_" + that stamp + "_".
        String timeStamp = new SimpleDateFormat(datePattern).format(new Date());
        String imageFileName = "Simpla_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the file path
        photoPath = image.getAbsolutePath();
        return image;
    }


    /**
     * The window token comes from the focused view, so with nothing focused there is nothing to
     * hide and the method returns early.
     */
    private void hideKeyboard() {
        if (getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Runs on the main thread for each city list from onCities. It looks up the field, attaches a
     * new adapter, builds the validator from that adapter's labels, adds the filtering watcher and
     * the click and touch listeners, and only then sets the starting text.
     */
    private void setupCityDropdown(List<CityItem> items, String keyword) {

        cityInput = findViewById(R.id.gT);

        cityAdapter = new SuggestionAdapter(this, R.layout.drop_down, items);
        cityInput.setAdapter(cityAdapter);
        // Suggestions start appearing after one typed character.
        cityInput.setThreshold(1);

        // The validator keeps this label list and maps a matching index to getOriginalItem, so the
        // labels must be in the same order as the adapter's original items.
        setCityValidator(cityAdapter.getLowercaseTexts());

        addCityWatcher(cityInput, cityAdapter);

        cityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(cityInput.getWindowToken(), 0);

                cityInput.setError(null);
                // position refers to the filtered list shown in the dropdown, so the item is taken
                // from the filtered list, not from the original one.
                CityItem selectedItem = cityAdapter.getFilteredItem(position);
                cityAdapter.setSelectedItem(selectedItem);
            }
        });

        cityInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch the list is filtered again with the current text and opened, so the
                // user sees choices without typing. Returning false lets normal touch handling,
                // such as moving the cursor, still happen.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    cityInput.setError(null);
                    cityAdapter.getFilter().filter(cityInput.getText());
                    cityInput.showDropDown();
                }
                return false;
            }
        });

        // Done last so the watcher added above filters for this text. keyword is null when the
        // profile's city is missing from the list, which leaves the field empty.
        cityInput.setText(keyword);
    }


    private void setCityValidator(final List<String> searchLabels) {
        cityInput.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {

                // Leading and trailing spaces are dropped and the text is lowercased in the
                // default locale before the exact match. For example, "  Springfield " becomes
                // "springfield"; if that label is at index 4, the original item at index 4 becomes
                // the selection.
                String label = text.toString().trim().toLowerCase(Locale.getDefault());

                if (searchLabels.contains(label)) {
                    int itemIndex = searchLabels.indexOf(label);
                    CityItem selectedItem = cityAdapter.getOriginalItem(itemIndex);
                    cityAdapter.setSelectedItem(selectedItem);
                    return true;
                } else {
                    // Marks the field as invalid; when no city ends up selected, validateForm then
                    // sets a readable message.
                    cityInput.setError("");
                    return false;
                }
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                // Text that is not valid is returned unchanged, so the user's typing stays in
                // place to be corrected.
                return invalidText;
            }
        });

    }

    private void openGalleryPicker() {

        // Request code 1 sends the result to handlePickedImage through onActivityResult. If no app
        // can handle the intent, nothing happens.
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");

        if (pickIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(pickIntent, 1);
        }
    }

    /**
     * Shows the loading indicator and asks the server for the cities of the profile's country; the
     * reply arrives at onCities. citiesPending is a static flag on RemoteCommandHandler; while it
     * is set, the indicator is shown but no new request is sent from here.
     */
    private void fetchCities() {

        serviceHelper.showLoadingIndicator(ProfileEditActivity.this, handler);

        if (!RemoteCommandHandler.citiesPending) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Set on the worker thread before the request is built; within this method
                        // only a JSON error clears it again.
                        RemoteCommandHandler.citiesPending = true;

                        JSONObject requestData = new JSONObject();
                        requestData.put("jdfgv", "ywobv");
                        requestData.put("rzbcg", profile.getCountryId());

                        RemoteCommandHandler.sendWithAppParams(getApplicationContext(), requestData, apiSession);

                    } catch (JSONException e) {
                        RemoteCommandHandler.citiesPending = false;
                    }
                }
            });
        }
    }

    /**
     * Nothing happens unless every field passes validateForm. Changed fields are added to
     * pendingChanges on the calling thread, and the network request is built and sent on a worker
     * thread.
     */
    private void saveProfile() {

        if (validateForm()) {

            EditText displayNameInput = findViewById(R.id.Rg);

            EditText aboutUserInput = findViewById(R.id.zh);
            EditText phoneNumberInput = findViewById(R.id.bm);

            try {
                // Only fields that differ from the loaded profile go into pendingChanges, so an
                // unchanged form sends nothing. profile.getName() must not be null, or equals
                // throws; a profile without an about text counts as changed.
                if (!profile.getName().equals(displayNameInput.getText().toString().trim())) {
                    pendingChanges.put("zlhdo", displayNameInput.getText().toString().trim());
                }

                if (!aboutUserInput.getText().toString().trim().equals(profile.getAboutMe())) {
                    pendingChanges.put("jrcza", aboutUserInput.getText().toString().trim());
                }

                // The number is compared ignoring case. When it differs, the dialing code is sent
                // along with it. A change to the dialing code alone, with the same number, adds
                // nothing.
                if (!phoneNumberInput.getText().toString().trim().equalsIgnoreCase(profile.getPhoneNumber())) {

                    pendingChanges.put("ocsza", phoneNumberInput.getText().toString().trim());
                    pendingChanges.put("btcdo",  ((EditText) findViewById(R.id.tg)).getText().toString().trim());
                }

                // validateForm has already required a selected city, so this check only guards the
                // comparison. The city is sent only when its id differs from the profile's.
                if (cityAdapter.getSelectedItem() != null) {
                    int chosenLocationId = cityAdapter.getSelectedItem().getId();

                    if (profile.getCityId() != chosenLocationId) {
                        pendingChanges.put("tegja", chosenLocationId);
                    }
                }


                // With nothing changed, no request is sent and no indicator is shown; the screen
                // stays open.
                if (pendingChanges.length() > 0) {

                    serviceHelper.showLoadingIndicator(ProfileEditActivity.this, handler);

                    // If the username is null or a save is already running, the loading indicator
                    // is shown but no request goes out.
                    if (profile.getUsername() != null && !isSubmitting) {

                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    isSubmitting = true;

                                    JSONObject requestData = new JSONObject();
                                    requestData.put("jdfgv", "ljllb");

                                    requestData.put("jwlbl", profile.getUsername());
                                    requestData.put("gpkiu", serviceHelper.getLanguageCode());
                                    // pendingChanges is placed as a nested object under its own
                                    // key, next to the username and language code.
                                    requestData.put("jhxmb", pendingChanges);

                                    // The outcome comes back through apiSession to onProfileSaved,
                                    // onRequestFailed or onOffline.
                                    RemoteCommandHandler.sendSignedIn(getApplicationContext(), requestData, apiSession);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    isSubmitting = false;
                                }
                            }
                        });
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and cancelled camera shots are ignored. Code 1 is the gallery and code 2
        // is the camera. The camera writes to the file given in EXTRA_OUTPUT and need not return
        // data, so that case reads photoPath instead of the intent.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 1:
                        handlePickedImage(data);
                    break;
                case 2:
                        loadPhotoFromFile();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Tells the caller that nothing was saved when the user leaves this way.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * The camera app writes to a content URI built by FileProvider, not to a raw file path. The
     * authority string must match the provider declared for the app. If the file cannot be
     * created, the camera is not started.
     */
    private void openCamera() {
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePicture.resolveActivity(getPackageManager()) != null) {

            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(
                        this,
                        "com.belrorex.app.simpla.fileprovider",
                        photoFile);
                takePicture.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePicture, 2);
            }
        }
    }

    /**
     * Shows the progress view, then decodes the photo at photoPath on a worker thread. It decodes
     * in two passes, first the size and then the pixels, shrunk by a power of two toward the
     * profile photo height. The bitmap is re-encoded as full-quality JPEG, Base64-encoded, and
     * then on the main thread stored in pendingChanges and shown as a circle.
     */
    private void loadPhotoFromFile() {
        showProgress();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    //load a low resolution image
                    int maxHeight = getResources().getDimensionPixelSize(R.dimen.prof_photo_height);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, only outHeight and outWidth are filled and no
                    // pixel memory is allocated.
                    BitmapFactory.decodeFile(photoPath, options);

                    // Calculate inSampleSize
                    options.inSampleSize = calculateInSampleSize(options, maxHeight);
                    options.inJustDecodeBounds = false;
                    final Bitmap photoBitmap = BitmapFactory.decodeFile(photoPath, options);
                    // No file path, or a file that is not an image: the photo stays as it was.
                    if (photoBitmap == null) {
                        hideProgress();
                        return;
                    }

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    // Base64.DEFAULT wraps lines every 76 characters; the photo-preview click
                    // handler decodes with the same flag.
                    final String encodedImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Uses the same key each time, so a later pick replaces the
                                // earlier one and only the last photo is sent.
                                pendingChanges.put("fanhh", encodedImage);

                                AppCompatImageView profileIcon = findViewById(R.id.wZ);

                                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), photoBitmap);

                                drawable.setCircular(true);

                                profileIcon.setImageDrawable(drawable);
                                hideProgress();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (OutOfMemoryError outOfMemoryError) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showMessage(ProfileEditActivity.this, getString(R.string.pst_out_of_memory_error),  Toast.LENGTH_LONG);
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    });
                }
            }
        });
    }


    /**
     * Turns the picked content into a file path so that the same loader serves both camera and
     * gallery photos. loadPhotoFromFile starts its own worker task, so this outer task only moves
     * the call off the main thread.
     */
    private void handlePickedImage(Intent data) {
        PermissionHelper permissionHelper = new PermissionHelper();

        photoPath = permissionHelper.getFilePathFromIntent(getApplicationContext(), data);

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadPhotoFromFile();
            }
        });
    }

    /**
     * Shows the indicator and, on the main thread, closes with RESULT_OK so the caller can reload
     * the profile. The reply payload is not read.
     */
    @Override
    public void onProfileSaved(JSONObject locationData) {
        serviceHelper.showLoadingIndicator(ProfileEditActivity.this, handler);

        handler.post(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Required by the listener interfaces; this screen ignores own-profile, size, brand and colour
     * messages.
     */
    @Override
    public void onOwnProfile(JSONObject locationData) {

    }

    @Override
    public void onSizes(JSONObject messageData) {

    }

    @Override
    public void onBrands(JSONObject messageData) {

    }

    @Override
    public void onColors(JSONObject messageData) {

    }

    /**
     * Skipped while the activity is finishing, so no dialog is attached to a closing window. The
     * dialog cannot be cancelled, so it closes only through one of its three buttons.
     */
    public void showPhotoDialog() {

        if (!isFinishing()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogView = inflater.inflate(R.layout.kkvgf, null);

            ImageButton cameraButton = dialogView.findViewById(R.id.gB);
            ImageButton galleryButton = dialogView.findViewById(R.id.JA);
            Button backButton = dialogView.findViewById(R.id.dE);

            builder.setView(dialogView);
            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();

            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCamera();
                    dialog.dismiss();
                }
            });

            galleryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkStoragePermission gets the openGallery callback and request code 3; if
                    // the system asks the user, the answer comes back to
                    // onRequestPermissionsResult under that same code.
                    PermissionHelper permissionManager = new PermissionHelper();

                    MessageRouter.Callback openGallery = new MessageRouter.Callback() {
                        @Override
                        public void invoke(Object... args) {
                            openGalleryPicker();
                        }
                    };
                    permissionManager.checkStoragePermission(ProfileEditActivity.this, openGallery, 3);
                    dialog.dismiss();
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Only the height counts. The factor doubles while the half height divided by it is still at
     * least reqHeight. For example, height 4000 with reqHeight 500 gives half 2000: 2000/1, 2000/2
     * and 2000/4 all pass, so the factor reaches 8, and 2000/8 = 250 stops the loop, giving a
     * decoded height of 500. Images at or below reqHeight get 1. reqHeight must be positive.
     */
    public int calculateInSampleSize(
            BitmapFactory.Options options, int reqHeight) {
        // Raw height of image
        final int height = options.outHeight;
        int inSampleSize = 1;

        if (height > reqHeight) {
            final int halfHeight = height / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps
            // the half height at least the requested height.
            while ((halfHeight / inSampleSize) >= reqHeight) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    @Override
    public void onRequestFailed(String warning) {

        // Server failures and offline errors only show a toast through handler; the form stays as
        // it is so the user can try again.
        ToastHelper.postServerErrorToast(ProfileEditActivity.this, handler, false);
    }

    @Override
    public void onOffline(String error) {

        ToastHelper.postNetworkErrorToast(ProfileEditActivity.this, handler, false);
    }

    /**
     * Without the city array in the reply, nothing changes, including the loading indicator. Each
     * entry needs an integer id and a string name, or getInt or getString throws to the caller.
     * keyword takes the name of the entry whose id matches the profile's city; if several match,
     * the last one wins.
     */
    @Override
    public void onCities(JSONObject locationsData) throws JSONException {

        if (locationsData.has("thcxs")) {

            final JSONArray locationsArray = locationsData.getJSONArray("thcxs");

            final List<CityItem> items = new ArrayList<>();
            String keyword = null;

            for (int i = 0; i < locationsArray.length(); i++) {

                JSONObject location = locationsArray.getJSONObject(i);

                CityItem cityItem = new CityItem();
                cityItem.setId(location.getInt("cwwvi"));
                cityItem.setName(location.getString("uawrt"));

                items.add(cityItem);

                if (cityItem.getId() == profile.getCityId()) {
                    keyword = cityItem.getName();
                }
            }

            final String finalKeyword = keyword;

            // The dropdown is built on the main thread, while the indicator is hidden from this
            // worker thread through handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setupCityDropdown(items, finalKeyword);

                    cityAdapter.updateItems(items);
                    cityInput.clearFocus();
                }
            });

            serviceHelper.hideLoadingIndicator(ProfileEditActivity.this, handler);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only code 3, the gallery's storage request, is handled. An empty result, such as an
        // interrupted request, is ignored. If the user denied but may still be asked, a rationale
        // is shown; a permanent denial does nothing.
        switch (requestCode) {
            case 3: {
                if (grantResults.length > 0) {

                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openGalleryPicker();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(ProfileEditActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {

                        PermissionHelper permissionHelper = new PermissionHelper();
                        permissionHelper.showPermissionRationale(ProfileEditActivity.this, 3);
                    }
                }
            }
        }
    }

    /**
     * Runs every check without stopping early, so all invalid fields show their errors at once.
     * Name and about have a minimum length of 0 and a maximum length from resources. Phone and
     * dialing code are checked together.
     */
    public boolean validateForm() {

        FormValidator formValidator = new FormValidator();

        EditText displayNameInput = findViewById(R.id.Rg);
        EditText aboutUserInput = findViewById(R.id.zh);
        EditText dialingCodeInput = findViewById(R.id.tg);
        EditText phoneNumberInput = findViewById(R.id.bm);

        int nameMaxLength = getResources().getInteger(R.integer.display_name_max_length);
        int aboutMaxLength = getResources().getInteger(R.integer.about_me_max_length);

        String lengthNameError = String.format(getString(R.string.prof_display_name_max_length_error), String.valueOf(nameMaxLength));

        String aboutLengthError = String.format(getString(R.string.prof_about_me_max_length_error),
                String.valueOf(aboutMaxLength));

        boolean isNameValid = formValidator.validateLength(displayNameInput, getString(R.string.prof_display_name_null_error), 0, nameMaxLength, null,

                lengthNameError);
        boolean isAboutValid = formValidator.validateLength(aboutUserInput,
                getString(R.string.prof_about_me_null_error), 0, aboutMaxLength, null,
                aboutLengthError
        );

        boolean isPhoneValid = formValidator.validatePhone(phoneNumberInput, dialingCodeInput, getString(R.string.prof_phone_valid_error),

                getString(R.string.prof_dialing_valid_error));

        // performValidation runs the validator above, which sets the selected item when the text
        // matches a known city. A city counts as valid only when an item is selected, so none is
        // before the city list has loaded.
        boolean isCityValid = cityAdapter != null;

        if (isCityValid) {
            cityInput.performValidation();
            if (cityAdapter.getSelectedItem() == null) {
                cityInput.setError(getString(R.string.prof_select_city));
                isCityValid = false;
            }
        }


        boolean isValid = isNameValid && isAboutValid && isCityValid && isPhoneValid;

        if (!isValid) {

            // The watcher left by an earlier failed save is kept as a tag keyed by the view id and
            // removed first, so repeated failures leave at most one error-clearing watcher per
            // field.
            TextWatcher nameWatcher = (TextWatcher) displayNameInput.getTag(displayNameInput.getId());
            displayNameInput.removeTextChangedListener(nameWatcher);

            TextWatcher aboutWatcher = (TextWatcher) aboutUserInput.getTag(aboutUserInput.getId());
            aboutUserInput.removeTextChangedListener(aboutWatcher);

            addErrorClearingWatcher(displayNameInput); addErrorClearingWatcher(aboutUserInput);

            final int scrollOffset;

            // Scrolls to the name field, otherwise to the about field, otherwise to the top; phone
            // and city errors also scroll to the top.
            if (!isNameValid) {
                scrollOffset = displayNameInput.getTop();
            } else if (!isAboutValid) {
                scrollOffset = aboutUserInput.getTop();
            } else {
                scrollOffset = 0;
            }

            // scroll to the first invalid text field
            scrollContainer.post(new Runnable() {
                @Override
                public void run() {
                    scrollContainer.scrollTo(0, scrollOffset);
                }
            });
        }

        return isValid;
    }

    /**
     * Posted through handler, so it can be called from worker threads such as the photo loader.
     */
    public void hideProgress() {

        handler.post(new Runnable() {

            @Override
            public void run() {

                findViewById(R.id.ho).setVisibility(View.GONE);
            }
        });
    }

    public void showProgress() {
        handler.post(new Runnable() {

            @Override
            public void run() {

                findViewById(R.id.ho).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Clears the field's error on the first edit after validation fails, then removes itself. It
     * is stored as a tag keyed by the view id so that validateForm can find and remove it.
     */
    public void addErrorClearingWatcher(final EditText input) {

        TextWatcher newTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

                if (input.getError() != null) {
                    input.setError(null);
                    input.removeTextChangedListener(this);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

               System.out.println("robindebug: on Text has changed");
            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("robindebug: after Text has changed");
            }
        };

        input.setTag(input.getId(), newTextWatcher);

        input.addTextChangedListener(newTextWatcher);
    }

    public void addCityWatcher(final FilterAutoComplete filterAutoComplete, final SuggestionAdapter adapter) {
        filterAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The view is told about every edit. When the text was set by choosing a
                // suggestion, filtering is skipped so the choice does not narrow the list;
                // otherwise the list is filtered by the trimmed text.
                filterAutoComplete.onTextEdited();

                if (filterAutoComplete.isPerformingCompletion()) {
                    return;
                }

                if (s != null) {
                   adapter.getFilter().filter(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Order matters: the profile is read and shown first, then handler, serviceHelper, apiSession
     * and pendingChanges are created, and only after that do fetchCities, the lookups and the
     * click handlers start using them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acpwbil);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        toolbar = findViewById(R.id.tI);

        setSupportActionBar(toolbar);
        // The toolbar's up arrow behaves like the back button, so it also returns RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra must hold a UserProfile; name and about are shown from it as they are.
        this.profile = (UserProfile) getIntent().getSerializableExtra("kyuds");

        EditText displayNameInput = findViewById(R.id.Rg);
        displayNameInput.setText(this.profile.getName());

        EditText aboutUserInput = findViewById(R.id.zh);
        aboutUserInput.setText(this.profile.getAboutMe());

        AppCompatImageView profileIcon = findViewById(R.id.wZ);

        // Created on the main thread in onCreate, so posted runnables touch views there. It,
        // serviceHelper, apiSession and pendingChanges must exist before fetchCities and the
        // background tasks below use them.
        handler = new Handler();
        serviceHelper = new AppHelper(getApplicationContext());

        apiSession = new MessageRouter();
        apiSession.setLocationListener(this);
        apiSession.setMessageListener(this);

        scrollContainer = findViewById(R.id.Pf);

        pendingChanges = new JSONObject();

        // The current avatar is loaded only when the profile has a positive avatar id; otherwise
        // the layout's default image stays.
        if (profile.getAvatarId() > 0) {
            serviceHelper.loadThumbnail(profile.getAvatarId(), profile.getAvatarVersion(), profileIcon, false);
        }

        fetchCities();

        // The country name is looked up on a worker thread in the current language, then shown and
        // copied into profile on the main thread.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SettingsViewModel settingsViewModel = new SettingsViewModel(getApplication());

                final String locationLabel = settingsViewModel.getCountryName(profile.getCountryId(), serviceHelper.getLanguageCode());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) findViewById(R.id.JP)).setText(locationLabel);
                        profile.setLocationLabel(locationLabel);
                    }
                });
            }
        });

        // A stored phone number brings its own dialing code; without one, the country's default
        // dialing code is filled in on a worker thread.
        if (this.profile.getPhoneNumber() != null) {

            ((EditText) findViewById(R.id.tg)).setText(this.profile.getDialingCode());
            ((EditText) findViewById(R.id.bm)).setText(this.profile.getPhoneNumber());

        } else {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    SettingsViewModel settingsViewModel = new SettingsViewModel(getApplication());

                    final String dialingCode = settingsViewModel.getDialingCode(profile.getCountryId());

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((EditText) findViewById(R.id.tg)).setText(dialingCode);
                        }
                    });
                }
            });
        }

        findViewById(R.id.uM).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPhotoDialog();
            }
        });

        // Tapping the photo zooms a large preview into view. A newly picked photo still waiting in
        // pendingChanges is decoded again from its Base64 text; otherwise the server avatar is
        // used, if there is one.
        findViewById(R.id.wZ).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    if (pendingChanges.has("fanhh")) {
                        final String encodedPhoto = pendingChanges.getString("fanhh");

                        if (encodedPhoto != null) {

                            TaskExecutor.execute(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        // The bitmap is not kept after loading, so the preview is
                                        // rebuilt from the stored Base64 text.
                                        byte[] decodedPhoto = Base64.decode(encodedPhoto, Base64.DEFAULT);
                                        final Bitmap bitmap = BitmapFactory.decodeByteArray(decodedPhoto, 0, decodedPhoto.length);

                                        if (bitmap != null) {

                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {

                                                    ((ImageView) findViewById(R.id.Pl)).setImageBitmap(bitmap);
                                                    PermissionHelper permissionHelper = new PermissionHelper();
                                                    permissionHelper.animateImageZoom(findViewById(R.id.wZ), findViewById(R.id.Pl), findViewById(R.id.Mq));
                                                }
                                            });
                                        }
                                    } catch (OutOfMemoryError mError) {
                                        //out of memory error
                                    }
                                }

                            });
                        }
                    } else if (profile.getAvatarId() > 0) {

                        serviceHelper.loadPhotoThumb(profile.getAvatarId(), profile.getAvatarVersion(), findViewById(R.id.Pl), false);
                        PermissionHelper permissionHelper = new PermissionHelper();
                        permissionHelper.animateImageZoom(findViewById(R.id.wZ), findViewById(R.id.Pl), findViewById(R.id.Mq));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.yJ).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The keyboard is hidden first so it does not cover the error messages or the
                // loading indicator.
                hideKeyboard();
                saveProfile();
            }
        });

        findViewById(R.id.uK).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideKeyboard();
                onBackPressed();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered here and registered again in onResume, so the receiver is only active while
        // this screen is in the foreground.
        NetworkStateReceiver.unregister(getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        NetworkStateReceiver.register(getApplicationContext());
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
