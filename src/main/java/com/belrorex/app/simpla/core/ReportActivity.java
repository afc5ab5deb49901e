/*
 * Shows a listing the user is reporting, loads the report reasons from the server and sends the
 * chosen one. onCreate reads the listing from an intent extra, draws its title and image, then
 * calls loadReportOptions; the reply reaches onReportReasons, which fills the list. Tapping a
 * reason flips the ViewFlipper to the detail page and sets the report button to send that reason's
 * id through submitReport; onReported then shows a toast and closes the screen. Two public static
 * flags, shared by all instances, drop a second request of either kind. Back returns from the
 * detail page to the list before leaving.
 */
package com.belrorex.app.simpla.core;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.belrorex.app.simpla.util.TaskExecutor;
import com.belrorex.app.simpla.util.ToastHelper;

import app.listing.ListingForm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends AppCompatActivity implements MessageRouter.CouponListener {

    private AppHelper preferences;
    // Guards against sending the same request twice
    public static boolean isReportSubmitting = false;
    /**
     * Set on the worker thread when the reasons request starts; in this code it is cleared only
     * when the body can't be built.
     */
    public static boolean isReasonsRequested = false;
    private Handler handler;
    private ListView itemList;
    private JsonListAdapter itemAdapter;
    private MessageRouter dataLoader;
    private ViewFlipper flipper;
    /**
     * Child indices in the flipper: the reason list is child 0 and the detail page is child 1.
     */
    private int listPageIndex = 0;
    private int detailPageIndex = 1;
    /**
     * Read from the intent extra in onCreate; it may be null if the extra is absent.
     */
    private ListingForm listing;
    /**
     * Shows the loading indicator and sends the reasons request with the stored language code on a
     * background task. onReportReasons hides the indicator when the reply comes back.
     */
    private void loadReportOptions() {
        if (isReasonsRequested) {
            return;
        }
        preferences.showLoadingIndicator(this, handler);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    isReasonsRequested = true;
                    JSONObject body = new JSONObject();
                    body.put("jdfgv", "fgkvt");
                    body.put("gpkiu", preferences.getLanguageCode());
                    RemoteCommandHandler.sendWithAuthToken(getApplicationContext(), body,  dataLoader);
                } catch (JSONException e) {
                   isReasonsRequested = false;
                }
            }
        });
    }
    /**
     * Sends the report for this listing with the chosen reason id, its listing id and its category
     * id. The reply arrives in onReported.
     */
    private void submitReport(final int reasonId) {
        if (isReportSubmitting) {
            return;
        }
        // Set before scheduling, so a second tap before the task runs sends nothing.
        isReportSubmitting = true;
        preferences.showLoadingIndicator(this, handler);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("jdfgv", "ovjqw");
                    body.put("fsqjt", reasonId);
                    body.put("wlnri", listing.getId());
                    body.put("cyvdk", listing.getCategoryId());
                    RemoteCommandHandler.sendWithAuthToken(getApplicationContext(), body,  dataLoader);
                } catch (JSONException e) {
                    // Cleared only when the body can't be built, so another tap can try again.
                    isReportSubmitting = false;
                }
            }
        });
    }

    @Override
    public void onOffline(String error) {
         ToastHelper.postNetworkErrorToast(this, handler, false);
    }

    /**
     * getJSONArray throws if the key is missing, and the method then leaves before hiding the
     * indicator.
     */
    @Override
    public void onReportReasons(JSONObject params) throws JSONException {
      final JSONArray items = params.getJSONArray("raiej");
      handler.post(new Runnable() {
          @Override
          public void run() {
              // The view lookup and adapter setup happen inside the posted runnable, so they run
              // on the UI thread.
              itemList = findViewById(R.id.UM);
              itemAdapter = new JsonListAdapter(ReportActivity.this, items);
              itemList.setAdapter(itemAdapter);
              itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                  @Override
                  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                      try {
                          final JSONObject reason = itemAdapter.getItem(position);
                          // Slides left to the detail page; onBackPressed slides right to go back.
                          flipper.setInAnimation(ReportActivity.this, R.anim.slide_in_left);
                          flipper.setOutAnimation(ReportActivity.this, R.anim.slide_out_left);
                          flipper.setDisplayedChild(detailPageIndex);
                          setTitle(reason.getString("cikty"));
                          final TextView reportTitle =  findViewById(R.id.Kj);
                          reportTitle.setText(reason.getString("cikty"));
                          final TextView reportMessage =  findViewById(R.id.ix);
                          reportMessage.setText(reason.getString("tfsqa"));
                          final AppCompatImageView image = findViewById(R.id.eO);
                          final TextView listTitle =  findViewById(R.id.IE);
                          listTitle.setText(listing.getOwnerKey());
                          final String code = preferences.getCategoryCodeFromId(listing.getCategoryId());
                          // A positive photo id loads the listing's photo, cropped, with no tint
                          // or padding. Otherwise the category icon is shown padded, stretched and
                          // tinted white. The checks before each setter skip calls that would not
                          // change anything.
                          if (listing.getPhotoId() > 0) {
                              image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                              if (image.getSupportImageTintList() != null) {
                                  image.setSupportImageTintList(null);
                              }
                              if (image.getPaddingLeft() != 0) {
                                  image.setPadding(0, 0, 0, 0);
                              }
                              preferences.loadImageFull(code, listing.getPhotoId(), listing.getPhotoVersion(), image);
                          } else {
                              // Uses a different padding resource from the header image in
                              // onCreate.
                              final int padding = getResources().getDimensionPixelSize(R.dimen.sp_padding);
                              final int placeholderIcon = preferences.getCategoryIconFromCode(code);
                              image.setScaleType(ImageView.ScaleType.FIT_XY);
                              if (image.getPaddingLeft() != padding) {
                                  image.setPadding(padding, padding, padding, padding);
                              }
                              image.setImageResource(placeholderIcon);
                              if (image.getSupportImageTintList() == null) {
                                  image.setSupportImageTintList(ContextCompat.getColorStateList(ReportActivity.this, R.color.white));
                              }
                          }
                          final int reasonId = reason.getInt("hhjme");
                          final Button reportButton = findViewById(R.id.IL);
                          // Each reason tap replaces this listener, so the button sends the reason
                          // viewed last.
                          reportButton.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                  submitReport(reasonId);
                              }
                          });
                      } catch (JSONException e) {
                          // If a key is missing, the flip has already happened, so the detail page
                          // may be only partly filled.
                          e.printStackTrace();
                      }
                  }
              });
          }
      });
      preferences.hideLoadingIndicator(this, handler);
    }

    @Override
    public void onReported(JSONObject params) {
        preferences.hideLoadingIndicator(this, handler);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The toast is posted, while finish below runs at once on the calling thread.
                ToastHelper.showMessage(ReportActivity.this, String.format(getString(R.string.rp_successfully_reported), listing.getOwnerKey()), Toast.LENGTH_SHORT);
            }
        });
        finish();
    }

    @Override
    public void onRequestFailed(String message) {
        ToastHelper.postServerErrorToast(this, handler, false);
    }

    @Override
    public void onBackPressed() {
        // From the detail page, back returns to the list instead of closing the screen.
        if (flipper.getDisplayedChild() == detailPageIndex) {
            flipper.setInAnimation(this,  R.anim.slide_in_right);
            flipper.setOutAnimation(this, R.anim.slide_out_right);
            flipper.setDisplayedChild(listPageIndex);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acalieb);
        final Toolbar toolbar = findViewById(R.id.tI);
        setSupportActionBar(toolbar);
        // The toolbar arrow goes through onBackPressed, so it also steps back from detail to list
        // first.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.handler = new Handler();
        preferences = new AppHelper(getApplicationContext());
        dataLoader =  new MessageRouter();
        // Replies for both reasons and reports come back to this activity through this listener.
        dataLoader.setCouponListener(this);
        flipper = findViewById(R.id.jS);
        listing = (ListingForm)  getIntent().getSerializableExtra("zuuje");
        // Without a listing, the header keeps its layout defaults, but the reasons are still
        // requested.
        if (listing != null) {
            final TextView listingTitle = findViewById(R.id.ei);
            listingTitle.setText(listing.getOwnerKey());
            final AppCompatImageView image = findViewById(R.id.pF);
            final String code = preferences.getCategoryCodeFromId(listing.getCategoryId());
            if (listing.getPhotoId() > 0) {
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (image.getSupportImageTintList() != null) {
                    image.setSupportImageTintList(null);
                }
                if (image.getPaddingLeft() != 0) {
                    image.setPadding(0, 0, 0, 0);
                }
                preferences.loadImageFull(code, listing.getPhotoId(), listing.getPhotoVersion(), image);
            } else {
                final int padding = getResources().getDimensionPixelSize(R.dimen.rp_image_placeholder_padding);
                final int placeholderIcon = preferences.getCategoryIconFromCode(code);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                if (image.getPaddingLeft() != padding) {
                    image.setPadding(padding, padding, padding, padding);
                }
                image.setImageResource(placeholderIcon);
                if (image.getSupportImageTintList() == null) {
                    image.setSupportImageTintList(ContextCompat.getColorStateList(this, R.color.white));
                }
            }
        }
        // Runs on each creation, but returns early while isReasonsRequested is true.
        loadReportOptions();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with register in onResume, so the receiver is active only while the screen is in
        // the foreground.
        NetworkStateReceiver.unregister(getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        NetworkStateReceiver.register(getApplicationContext());
    }
}
