package com.belrorex.app.simpla.util;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.custom.PrefsHelper;
import com.belrorex.app.simpla.model.room.viewmodel.ItemListViewModel;
import com.belrorex.app.simpla.model.room.viewmodel.ProfileViewModel;
import com.belrorex.app.simpla.model.room.viewmodel.SettingsViewModel;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.listing.Listing;

public class AppHelper {
    /**
     * Source for every resource string, preference read or write, content resolver query and Glide
     * request in this class. It is held for the life of the helper.
     */
    private Context context;
    /**
     * getLanguageCode returns only this value or englishCode, so locale choices in this class are
     * two-way.
     */
    private String frenchCode = "fr";
    private String englishCode = "en";
    /**
     * Stays null until getAlphabet first fills it. It is then reused by every randomString call on
     * this instance.
     */
    private String[] alphabet;

    public AppHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns dtFrom minus dtTo in whole hours. The result is positive when dtFrom is the later
     * date, and integer division drops the remainder, so 2 h 59 min gives 2. minutesBetween and
     * secondsBetween follow the same order and truncation.
     */
    public int hoursBetween(Date dtTo, Date dtFrom){
        long diff = dtFrom.getTime() - dtTo.getTime();
        return (int) (diff / DateUtils.HOUR_IN_MILLIS);
    }

    private int minutesBetween(Date dtTo, Date dtFrom){
        long diff = dtFrom.getTime() - dtTo.getTime();
        return (int) (diff / DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * The millisecond difference is divided before the int cast. A gap beyond about 68 years of
     * seconds overflows int here.
     */
    private int secondsBetween(Date dtTo, Date dtFrom){
        long diff = dtFrom.getTime() - dtTo.getTime();
        return (int) (diff / DateUtils.SECOND_IN_MILLIS);
    }

    /**
     * Picks the coarsest unit whose threshold is not yet reached: under 10 s "now", under 60 s
     * seconds, under 60 min minutes, under 24 h hours, and otherwise an absolute date. Example: a
     * timestamp 90 s ago gives 90 seconds (not under 60), then 1 minute, so minute_abbv is
     * formatted with 1. A timestamp in the future gives negative seconds and so reads as "now".
     */
    public String formatRelativeTime(long milliseconds){
        StringBuffer sb = new StringBuffer();
        String relativeTime;
        Calendar dt = Calendar.getInstance();
        dt.setTimeInMillis(milliseconds);
        Calendar nowDT = Calendar.getInstance();

        // Now minus the timestamp, so past times count up from zero.
        int seconds = secondsBetween(dt.getTime(), nowDT.getTime());
        if(seconds<10){
            relativeTime = context.getString(R.string.now);
        }
        else if(seconds<60){
            // The resource string is used as a format pattern with one integer argument, so each
            // translation must keep exactly one integer placeholder.
            String sec = context.getString(R.string.second_abbv);
            relativeTime = String.format(sec, seconds);
        }
        else{
            int minutes = minutesBetween(dt.getTime(), nowDT.getTime());
            if(minutes<60){
                String min = context.getString(R.string.minute_abbv);
                relativeTime = String.format(min, minutes);
            }
            else{
                int hours = hoursBetween(dt.getTime(), nowDT.getTime());
                if(hours<24){
                    String hr = context.getString(R.string.hour_abbv);
                    relativeTime = String.format(hr, hours);
                }
                else{
                    // From 24 hours on, the text is a medium date in the app language plus a
                    // 24-hour time. This branch returns directly, skipping the buffer below.
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    DateFormat fmt = SimpleDateFormat.getDateInstance
                            (DateFormat.MEDIUM, new Locale(getLanguageCode()));
                    return fmt.format(dt.getTime()) +" "+sdf.format(dt.getTime());
                }
            }
        }

        sb.append(relativeTime);

        return sb.toString();
    }

    public void dialPhone(Activity activity, String phone){
        // "00" is always prepended, so a number that already starts with 00 is dialed with the
        // prefix twice.
        String digits = "00"+phone;
        // ACTION_DIAL only fills in the dialer and needs no call permission. startActivity throws
        // ActivityNotFoundException when no dialer exists.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + digits));
        activity.startActivity(intent);
    }

    /**
     * Opens this app's own store page by package name. If no activity handles the market scheme
     * inside the store package, the exception falls through to the web page for the same id.
     */
    public void openStoreListing(Activity activity) {
        final String appPkgName = activity.getPackageName();
        try {
            Uri marketUri = Uri.parse("market://details?id="+appPkgName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            // NO_HISTORY keeps the store page off the back stack. NEW_DOCUMENT with MULTIPLE_TASK
            // opens it as a separate task instead of inside this app's task.
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT|
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // Restricts resolution to that one package. Without it, the intent could resolve to
            // any app that claims the market scheme, and the catch would not run for a missing
            // store.
            marketIntent.setPackage("com.android.vending");
            activity.startActivity(marketIntent);
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPkgName)));
        }
    }

    public float getDensity(){
        // Display scale factor, 1.0 at the 160 dpi baseline. It is one of the values sent with the
        // device registration.
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * The list index equals the code taken by getRealEstatePriceUnit: 0 is one-time, 1 square
     * meter, and so on up to 6 for year. Entries after 0 carry a " / " prefix for display after a price.
     */
    public ArrayList<String> getRealEstatePriceUnits(){
        // Indexes are given explicitly so that each list position equals the unit code stored for
        // a real-estate price.
        ArrayList<String> list = new ArrayList<>();
        list.add(0, context.getString(R.string.item_one_time_payment));
        list.add(1, " / "+context.getString(R.string.item_square_meter));
        list.add(2, " / "+context.getString(R.string.item_hour));
        list.add(3, " / "+context.getString(R.string.item_day));
        list.add(4, " / "+context.getString(R.string.item_week));
        list.add(5, " / "+context.getString(R.string.item_month));
        list.add(6, " / "+context.getString(R.string.item_year));
        return list;
    }

    /**
     * Indices match the codes of getVehiclePriceUnit and getJobPriceUnit: 0 is one-time, 1
     * hour, and so on up to 5 for year.
     */
    public ArrayList<String> getVehiclePriceUnits(){
        // Position equals the code read by getVehiclePriceUnit. Vehicle code 1 is hour, while
        // real-estate code 1 is square meter, so the two lists must not be swapped.
        ArrayList<String> list = new ArrayList<>();
        list.add(0, context.getString(R.string.item_one_time_payment));
        list.add(1, " / "+context.getString(R.string.item_hour));
        list.add(2, " / "+context.getString(R.string.item_day));
        list.add(3, " / "+context.getString(R.string.item_week));
        list.add(4, " / "+context.getString(R.string.item_month));
        list.add(5, " / "+context.getString(R.string.item_year));
        return list;
    }

    /**
     * Same content and order as getVehiclePriceUnits.
     */
    public ArrayList<String> getJobPriceUnits(){
        // Must stay in step with getJobPriceUnit, since a stored index is later turned back into a
        // label there.
        ArrayList<String> list = new ArrayList<>();
        list.add(0, context.getString(R.string.item_one_time_payment));
        list.add(1, " / "+context.getString(R.string.item_hour));
        list.add(2, " / "+context.getString(R.string.item_day));
        list.add(3, " / "+context.getString(R.string.item_week));
        list.add(4, " / "+context.getString(R.string.item_month));
        list.add(5, " / "+context.getString(R.string.item_year));
        return list;
    }

    /**
     * Chooses the unit table from the category code prefix: "05" real estate, "06" vehicle, "1001"
     * jobs. Every other category gets the one-time label whatever the unit is. Example: catCode
     * "0501" with unit 1 gives square meter, and catCode "06" with unit 1 gives hour. Unlike the
     * list methods, the result has no " / " prefix.
     */
    public String getPriceUnitLabel(String catCode, int unit){
        String result = context.getString(R.string.item_one_time_payment);
        if(catCode.startsWith("05")){
            result = getRealEstatePriceUnit(unit);
        }
        else if(catCode.startsWith("06")){
            result = getVehiclePriceUnit(unit);
        }
        else if(catCode.startsWith("1001")){
            result = getJobPriceUnit(unit);
        }
        return result;
    }

    /**
     * Code 0 and any code outside 1 to 6 keep the one-time default.
     */
    public String getRealEstatePriceUnit(int code){
        String result = context.getString(R.string.item_one_time_payment);
        switch (code)
        {
            case 1:
                result = context.getString(R.string.item_square_meter);
                break;
            case 2:
                result = context.getString(R.string.item_hour);
                break;
            case 3:
                result = context.getString(R.string.item_day);
                break;
            case 4:
                result = context.getString(R.string.item_week);
                break;
            case 5:
                result = context.getString(R.string.item_month);
                break;
            case 6:
                result = context.getString(R.string.item_year);
                break;
        }
        return result;
    }

    /**
     * Code 0 and any code outside 1 to 5 keep the one-time default, matching the six entries of
     * getVehiclePriceUnits.
     */
    public String getVehiclePriceUnit(int code){
        String result = context.getString(R.string.item_one_time_payment);
        switch (code)
        {
            case 1:
                result = context.getString(R.string.item_hour);
                break;
            case 2:
                result = context.getString(R.string.item_day);
                break;
            case 3:
                result = context.getString(R.string.item_week);
                break;
            case 4:
                result = context.getString(R.string.item_month);
                break;
            case 5:
                result = context.getString(R.string.item_year);
                break;
        }
        return result;
    }

    /**
     * Same mapping as getVehiclePriceUnit, kept as its own table for job categories.
     */
    public String getJobPriceUnit(int code){
        String result = context.getString(R.string.item_one_time_payment);
        switch (code)
        {
            case 1:
                result = context.getString(R.string.item_hour);
                break;
            case 2:
                result = context.getString(R.string.item_day);
                break;
            case 3:
                result = context.getString(R.string.item_week);
                break;
            case 4:
                result = context.getString(R.string.item_month);
                break;
            case 5:
                result = context.getString(R.string.item_year);
                break;
        }
        return result;
    }

    /**
     * code is ignored, so every code yields the square-meter label.
     */
    public String getAreaUnitLabel(int code){
        return context.getString(R.string.item_square_meter);
    }

    public String[] getDistanceUnits(){
        // Index 0 km and 1 miles, the same codes that getDistanceUnitLabel reads back.
        String[] units = new String[2];
        units[0] = context.getString(R.string.item_km);
        units[1] = context.getString(R.string.item_miles);
        return units;
    }

    public String[] getPowerUnits(){
        // Index 0 kilowatt and 1 horse power, matching getPowerUnitLabel.
        String[] units = new String[2];
        units[0] = context.getString(R.string.item_kilowatt);
        units[1] = context.getString(R.string.item_horse_power);
        return units;
    }

    public String getDistanceUnitLabel(int code){
        // Codes other than 0 and 1 yield an empty string rather than a default unit.
        String result = "";
        switch (code)
        {
            case 0:
                result = context.getString(R.string.item_km);
                break;
            case 1:
                result = context.getString(R.string.item_miles);
                break;
        }
        return result;
    }

    public String getPowerUnitLabel(int code){
        // Codes other than 0 and 1 yield an empty string.
        String result = "";
        switch (code)
        {
            case 0:
                result = context.getString(R.string.item_kilowatt);
                break;
            case 1:
                result = context.getString(R.string.item_horse_power);
                break;
        }
        return result;
    }

    public String getFuelTypeLabel(int code){
        // Fuel codes start at 1, so 0 and any unknown code give an empty label that shows nothing.
        String result = "";
        switch (code)
        {
            case 1:
                result = context.getString(R.string.item_compressed_natural_gas);
                break;
            case 2:
                result = context.getString(R.string.item_diesel);
                break;
            case 3:
                result = context.getString(R.string.item_electric);
                break;
            case 4:
                result = context.getString(R.string.item_hybrid);
                break;
            case 5:
                result = context.getString(R.string.item_ethanol);
                break;
            case 6:
                result = context.getString(R.string.item_gasoline);
                break;
            case 7:
                result = context.getString(R.string.item_hydrogene);
                break;
            case 8:
                result = context.getString(R.string.item_liquified_petroleum_gas);
                break;
            case 9:
                result = context.getString(R.string.item_fuel_other);
                break;
        }
        return result;
    }

    public String getGearLabel(int code){
        // Gear codes run 1 to 5. Anything else, 0 included, gives an empty string.
        String result = "";
        switch (code)
        {
            case 1:
                result = context.getString(R.string.item_manual);
                break;
            case 2:
                result = context.getString(R.string.item_automatic);
                break;
            case 3:
                result = context.getString(R.string.item_semi_automatic);
                break;
            case 4:
                result = context.getString(R.string.item_cvt);
                break;
            case 5:
                result = context.getString(R.string.item_gear_other);
                break;
        }
        return result;
    }

    public String getDistributionLabel(int code){
        // Code 1 and every unknown code show retail. Only 2 and 3 change the label.
        String result = context.getString(R.string.item_dist_retail);

        if(code == 2){
            result = context.getString(R.string.item_dist_wholesale);
        }
        else if(code == 3){
            result = context.getString(R.string.item_dist_retail_and_wholesale);
        }

        return result;
    }

    public String getYesNoLabel(int code){
        // A three-way value: 1 yes, 2 no, and any other code "any".
        String result = context.getString(R.string.item_any);

        if(code == 1){
            result = context.getString(R.string.item_yes);
        }
        else if(code == 2){
            result = context.getString(R.string.item_no);
        }

        return result;
    }

    public String getStateLabel(int code){
        // Only code 2 means second hand. Every other code, 0 included, reads as new.
        String result = context.getString(R.string.item_state_new);

        if(code == 2){
            result = context.getString(R.string.item_state_second_hand);
        }

        return result;
    }

    public String getListingTypeLabel(int code){
        // Only code 2 means sale. Every other code reads as rent.
        String result = context.getString(R.string.item_rent);

        if(code == 2){
            result = context.getString(R.string.item_sale);
        }

        return result;
    }

    public String getWorkTypeLabel(int code){
        // Codes 1 to 4 are mapped. Any other code leaves the label empty.
        String result = "";

        switch (code)
        {
            case 1:
                result = context.getString(R.string.item_full_time);
                break;
            case 2:
                result = context.getString(R.string.item_part_time);
                break;
            case 3:
                result = context.getString(R.string.item_fixed_term);
                break;
            case 4:
                result = context.getString(R.string.item_zero_time);
                break;
        }

        return result;
    }

    /**
     * The size bits of screenLayout are masked and compared with one size each. The platform
     * constants run SMALL < NORMAL < LARGE < XLARGE, with UNDEFINED as 0.
     */
    private boolean isSmallScreen() {
        return (getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    private boolean isNormalScreen() {
        return (getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    private boolean isLargeScreen() {
        return (getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private boolean isXLargeScreen() {
        return (getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    // index of the screen's size class, small to extra large, 4 when the size is undefined
    public int getScreenSizeBucket(){
        // The masked size takes exactly one value, so at most one test below can be true.
        if(isSmallScreen()){
            return 0;
        }
        else if(isNormalScreen()){
            return 1;
        }
        else if(isLargeScreen()){
            return 2;
        }
        else if(isXLargeScreen()){
            return 3;
        }
        else{
            // Reached for SCREENLAYOUT_SIZE_UNDEFINED or any size value newer than the four
            // tested.
            return 4;
        }
    }

    /**
     * Loads a circle-cropped image. Version is part of the URL, so a new version gives a new URL,
     * and Glide, which keys its cache on the model, fetches it afresh instead of showing the
     * cached copy.
     */
    public void loadImage(long imageId, long version, ImageView imageView){
        String url = "https://www.marketplace.example/ayofi/undpz?jh="+getClientId()+"&qw="+Globals.sessionToken+"&ue="+ RemoteCommandHandler.serverToken+"&ot="+imageId+"&hf="+version;

        Glide.with(context)
                .load(url)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView);
    }

    public void loadImageFull(String categoryCode, long imageId, long version, ImageView imageView){
        String url = "https://www.marketplace.example/ayofi/ljfpam?jh="+getClientId()+"&qw="+Globals.sessionToken+"&ue="+ RemoteCommandHandler.serverToken+"&us="+categoryCode+"&ot="+imageId+"&hf="+version;
        String errorUrl = "https://www.marketplace.example/ayofi/srgle?jh="+getClientId()+"&qw="+Globals.sessionToken+"&ue="+ RemoteCommandHandler.serverToken+"&us="+categoryCode+"&ot="+imageId+"&hf="+version;

        // The primary URL gives the final image. The second URL, held in errorUrl, is passed to
        // thumbnail, not to error, so it loads in parallel and shows until the primary one
        // arrives.
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        RequestBuilder<Drawable> thumbRequest = Glide.with(context).load(errorUrl);
        request.thumbnail(thumbRequest);
        // A 50 ms cross-fade softens the swap from the thumbnail to the full image.
        request.transition(DrawableTransitionOptions.withCrossFade(50));
        request.into(imageView);
    }

    public void loadRoundedImage(String categoryCode, long imageId, long version, ImageView imageView){

        String url = "https://www.marketplace.example/ayofi/srgle?jh="+getClientId()+"&qw="+Globals.sessionToken+"&ue="+ RemoteCommandHandler.serverToken+"&us="+categoryCode+"&ot="+imageId+"&hf="+version;
        // Center-crop runs before rounding. In the reverse order the crop would cut away the
        // rounded corners. The radius comes from a dimension resource, so it scales with density.
        RequestOptions options = new RequestOptions()
                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen.img_corner_radius)));
        RequestBuilder<Drawable> request = Glide.with(context).load(url).apply(options);
        request.transition(DrawableTransitionOptions.withCrossFade(50));
        request.into(imageView);
    }

    /**
     * Same primary-plus-thumbnail pattern as loadImageFull, but with two other endpoints.
     */
    public void loadOverlayImage(String categoryCode, long imageId, long version, ImageView imageView){
        String url = "https://www.marketplace.example/ayofi/heaje?jh="+getClientId()+"&qw="+Globals.sessionToken+"&ue="+ RemoteCommandHandler.serverToken+"&us="+categoryCode+"&ot="+imageId+"&hf="+version;
        String errorUrl = "https://www.marketplace.example/ayofi/oomff?jh="+getClientId()+"&qw="+Globals.sessionToken+"&ue="+ RemoteCommandHandler.serverToken+"&us="+categoryCode+"&ot="+imageId+"&hf="+version;

        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        RequestBuilder<Drawable> thumbRequest = Glide.with(context).load(errorUrl);
        request.thumbnail(thumbRequest);
        request.transition(DrawableTransitionOptions.withCrossFade(50));
        request.into(imageView);
    }

    public void loadThumbnail(long imageId, long version, ImageView imageView, boolean squared){
        // squared selects th=1 with no thumbnail, and otherwise th=0 with a thumbnail request.
        // Both branches circle-crop the result.
        if(squared){
            String idbUrl = "https://www.marketplace.example/ayofi/bjvrw?jh="+getClientId()+"&qw="+Globals.sessionToken+"&ue="+ RemoteCommandHandler.serverToken+"&ot="+imageId+"&hf="+version+"&th=1";
            Glide.with(context).load(idbUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(imageView);
        }
        else{
            String url = "https://www.marketplace.example/ayofi/bjvrw?jh="+getClientId()+"&qw="+Globals.sessionToken+"&ue="+ RemoteCommandHandler.serverToken+"&ot="+imageId+"&hf="+version+"&th=0";
            String errorUrl = "https://www.marketplace.example/ayofi/undpz?jh="+getClientId()+"&qw="+Globals.sessionToken+"&ue="+ RemoteCommandHandler.serverToken+"&ot="+imageId+"&hf="+version;

            RequestBuilder<Drawable> request = Glide.with(context).load(url);
            RequestBuilder<Drawable> thumbRequest = Glide.with(context).load(errorUrl);
            request.thumbnail(thumbRequest);
            request.apply(RequestOptions.circleCropTransform())
                    .into(imageView);
        }
    }

    /**
     * Uses the same URLs as loadThumbnail, but without circle crop and with a cross-fade, so the
     * image keeps its own shape.
     */
    public void loadPhotoThumb(long imageId, long version, ImageView imageView, boolean squared){
        if(squared){
            String idbUrl = "https://www.marketplace.example/ayofi/bjvrw?jh="+getClientId()+"&qw="+Globals.sessionToken+"&ue="+ RemoteCommandHandler.serverToken+"&ot="+imageId+"&hf="+version+"&th=1";
            RequestBuilder<Drawable> request = Glide.with(context).load(idbUrl);
            request.transition(DrawableTransitionOptions.withCrossFade(50));
            request.into(imageView);
        }
        else{
            String url = "https://www.marketplace.example/ayofi/bjvrw?jh="+getClientId()+"&qw="+Globals.sessionToken+"&ue="+ RemoteCommandHandler.serverToken+"&ot="+imageId+"&hf="+version+"&th=0";
            String errorUrl = "https://www.marketplace.example/ayofi/undpz?jh="+getClientId()+"&qw="+Globals.sessionToken+"&ue="+ RemoteCommandHandler.serverToken+"&ot="+imageId+"&hf="+version;

            RequestBuilder<Drawable> request = Glide.with(context).load(url);
            RequestBuilder<Drawable> thumbRequest = Glide.with(context).load(errorUrl);
            request.thumbnail(thumbRequest);
            request.transition(DrawableTransitionOptions.withCrossFade(50));
            request.into(imageView);
        }
    }

    /**
     * Decodes to a Bitmap through asBitmap with no thumbnail. The two branches differ only in the
     * th value, and both circle-crop.
     */
    public void loadBitmap(long imageId, long version, ImageView imageView, boolean squared){
        if(squared){
            String idbUrl = "https://www.marketplace.example/ayofi/bjvrw?jh="+getClientId()+"&qw="+Globals.sessionToken+"&ue="+ RemoteCommandHandler.serverToken+"&ot="+imageId+"&hf="+version+"&th=1";
            RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
            request.load(idbUrl);
            request.apply(RequestOptions.circleCropTransform())
                    .into(imageView);
        }
        else{
            String idbUrl = "https://www.marketplace.example/ayofi/bjvrw?jh="+getClientId()+"&qw="+Globals.sessionToken+"&ue="+ RemoteCommandHandler.serverToken+"&ot="+imageId+"&hf="+version+"&th=0";
            RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
            request.load(idbUrl);
            request.apply(RequestOptions.circleCropTransform())
                    .into(imageView);
        }
    }

    /**
     * Parses with getLocale, so a French device reads "1,5" as 1.5. NumberFormat.parse reads the
     * leading number and stops at the first character it cannot use, so "12abc" gives 12. Text
     * that does not start with a number gives 0 after the stack trace.
     */
    public double parseNumber(String number){
        double numVal = 0;
        try {
            numVal = NumberFormat.getInstance(getLocale()).parse(number).doubleValue();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return numVal ;
    }

    /**
     * Keeps at most two fraction digits and drops trailing zeros. Example in the US locale:
     * 1234.567 gives "1,234.57", 1234.5 gives "1,234.5" and 12.0 gives "12". The French locale
     * changes the separators.
     */
    public String formatNumber(double numValue){
        NumberFormat numberFormat = NumberFormat.getInstance(getLocale());
        numberFormat.setMaximumFractionDigits(2);
        if (numberFormat instanceof DecimalFormat) {
            DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
            decimalFormat.setDecimalSeparatorAlwaysShown(false);
        }
        return numberFormat.format(numValue);
    }

    public DateFormat getTimeFormat(){
        // Both getters here use getLocaleForDates, so dates follow the same French-or-US choice as
        // numbers.
        return  SimpleDateFormat.getTimeInstance(DateFormat.SHORT,  getLocaleForDates());
    }

    public DateFormat getDateFormatShort(){
        return  SimpleDateFormat.getDateInstance(DateFormat.SHORT,  getLocaleForDates());
    }

    public DateFormat getDateFormatLong(){
        return  SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, getLocaleForDates());
    }

    public String getCurrencyWithUnit(Application app, int profileId, String unitValue){
        // Builds a new SettingsViewModel on every call. With a null unit only the currency is
        // returned, and otherwise "/" and the unit are appended.
        return new SettingsViewModel(app).getCurrency(profileId) + (unitValue != null ? "/" + unitValue : "");
    }

    /**
     * Joins currency, formatted number and an optional unit, with the order and spacing set by the
     * profile's currency flags. Example: currency "€", flags [false, true], 1500, unit "month", US
     * locale gives "1,500 €/month". With flags [true, false] it becomes "€1,500/month".
     */
    public String formatPriceWithUnit(Application app, double numValue, int profileId, String unitValue){

        SettingsViewModel settingsViewModel = new SettingsViewModel(app);
        String currency = settingsViewModel.getCurrency(profileId);
        // getCurrencyFlags must return at least two entries: [0] puts the currency before the
        // number and [1] adds a space between them.
        boolean[] flags = settingsViewModel.getCurrencyFlags(profileId);
        boolean isSymbol1st = flags[0];
        boolean hasSpace = flags[1];
        String price = formatNumber(numValue);
        String separator = "";
        if(hasSpace) separator = " ";
        String separator2 = "";
        // The unit suffix is skipped for null, empty, or the one-time label in any letter case, so
        // one-time prices show no "/" suffix.
        if(unitValue!=null && !unitValue.equalsIgnoreCase("") &&
                        !unitValue.equalsIgnoreCase(context.getString(R.string.item_one_time_payment)))
        {
            separator2 = "/"+unitValue;
        }
        if(isSymbol1st){
            return currency+separator+price+separator2;
        }
        else{
            return price+separator+currency+separator2;
        }
    }

    /**
     * Empty hook. Calling it has no effect.
     */
    public void onActivityCreated(Activity activity){
    }

    public void showLoadingIndicator(final Activity activity, Handler handler){

        // Posting lets background threads request the change. The view update runs on the
        // handler's looper, which must be the main looper for view access. The activity's layout
        // must contain a view with id ic.
        handler.post(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(R.id.ic).setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideLoadingIndicator(final Activity activity, Handler handler){

        // Mirror of showLoadingIndicator. GONE also removes the view from layout, unlike
        // INVISIBLE.
        handler.post(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(R.id.ic).setVisibility(View.GONE);
            }
        });
    }

    public List<String> getColorPalette(){
        // Twelve six-digit hex strings with no leading "#". Color.parseColor needs that "#" added
        // before it can read them.
        List<String> colors = new ArrayList<>();
        colors.add("ea1e63");
        colors.add("f4d440");
        colors.add("1f90e0");
        colors.add("48b8ff");
        colors.add("58a65c");
        colors.add("f26740");
        colors.add("86c745");
        colors.add("ff7170");
        colors.add("eca821");
        colors.add("f1bd40");
        colors.add("4ba6e7");
        colors.add("46cdc9");
        return colors;
    }

    public List<String> getShareIdKeys(){
        // Fourteen two-letter keys in fixed order. A new list is built on every call, so callers
        // may change it freely.
        List<String> codes = new ArrayList<>();
        codes.add("os");
        codes.add("vm");
        codes.add("lc");
        codes.add("il");
        codes.add("un");
        codes.add("kr");
        codes.add("fh");
        codes.add("zm");
        codes.add("gx");
        codes.add("yf");
        codes.add("sp");
        codes.add("da");
        codes.add("jl");
        codes.add("in");
        return codes;
    }

    public List<String> getShareCategoryKeys(){
        // Ten two-letter keys in fixed order, rebuilt on every call like getShareIdKeys.
        List<String> codes = new ArrayList<>();
        codes.add("sc");
        codes.add("cx");
        codes.add("qx");
        codes.add("ix");
        codes.add("ut");
        codes.add("ss");
        codes.add("yl");
        codes.add("oj");
        codes.add("be");
        codes.add("zt");
        return codes;
    }

    /**
     * Each top category N owns the ids N×1,000,000 to N×1,000,000+999,999, and all bounds are
     * inclusive. For 02, 05, 08, 09 and 10, the exact base id is the parent, +10,000 to +599,999
     * is the "01" subcategory and +600,000 to +999,999 is the "60" one. Examples: 5000000 gives
     * "05", 5020000 gives "0501", 10650000 gives "1060". Ids +1 to +9,999 under a split category,
     * and ids outside 1,000,000 to 12,999,999, give "".
     */
    public String getCategoryCodeFromId(int id){
        String catCode = "";
        int[] cat1 = {1000000, 1999999};
        int[] cat2 = {2000000, 2999999};
        int[] cat201 = {2010000, 2599999};
        int[] cat260 = {2600000, 2999999};
        int[] cat3 = {3000000, 3999999};
        int[] cat4 = {4000000, 4999999};
        int[] cat5 = {5000000, 5999999};
        int[] cat501 = {5010000, 5599999};
        int[] cat560 = {5600000, 5999999};
        int[] cat6 = {6000000, 6999999};
        int[] cat7 = {7000000, 7999999};
        int[] cat8 = {8000000, 8999999};
        int[] cat801 = {8010000, 8599999};
        int[] cat860 = {8600000, 8999999};
        int[] cat9 = {9000000, 9999999};
        int[] cat901 = {9010000, 9599999};
        int[] cat960 = {9600000, 9999999};
        int[] cat10 = {10000000, 10999999};
        int[] cat1001 = {10010000, 10599999};
        int[] cat1060 = {10600000, 10999999};
        int[] cat11 = {11000000, 11999999};
        int[] cat12 = {12000000, 12999999};

        if(id>=cat1[0] && id<=cat1[1]){ // Fashion (01)
            catCode = "01";
        }
        else if(id>=cat2[0] && id<=cat2[1]){ // Cosmetic and aesthetics(02)
            if(id == cat2[0]){ // Parent (02)
                catCode = "02";
            }
            else if(id>=cat201[0] && id<=cat201[1]){
                catCode = "0201";
            }
            else if(id>=cat260[0] && id<=cat260[1]){
                catCode = "0260";
            }
        }
        else if(id>=cat3[0] && id<=cat3[1]){ // Electronic appliances (03)
            catCode = "03";
        }
        else if(id>=cat4[0] && id<=cat4[1]){ // Building materials (04)
            catCode = "04";
        }
        else if(id>=cat5[0] && id<=cat5[1]){ // Real estate (05)
            if(id == cat5[0]){ // Parent (05)
                catCode = "05";
            }
            else if(id>=cat501[0] && id<=cat501[1]){
                catCode = "0501";
            }
            else if(id>=cat560[0] && id<=cat560[1]){
                catCode = "0560";
            }
        }
        else if(id>=cat6[0] && id<=cat6[1]){// Automobile (06)
            catCode = "06";
        }
        else if(id>=cat7[0] && id<=cat7[1]){// Home and kitchen (07)
            catCode = "07";
        }
        else if(id>=cat8[0] && id<=cat8[1]){ // Food and gastonomy (08)
            if(id == cat8[0]){ // Parent (08)
                catCode = "08";
            }
            else if(id>=cat801[0] && id<=cat801[1]){
                catCode = "0801";
            }
            else if(id>=cat860[0] && id<=cat860[1]){
                catCode = "0860";
            }
        }
        else if(id>=cat9[0] && id<=cat9[1]){ // Art and culture (09)
            if(id == cat9[0]){ // Parent (09)
                catCode = "09";
            }
            else if(id>=cat901[0] && id<=cat901[1]){
                catCode = "0901";
            }
            else if(id>=cat960[0] && id<=cat960[1]){
                catCode = "0960";
            }
        }
        else if(id>=cat10[0] && id<=cat10[1]){ // Job and services (10)
            if(id == cat10[0]){ // Parent (10)
                catCode = "10";
            }
            else if(id>=cat1001[0] && id<=cat1001[1]){
                catCode = "1001";
            }
            else if(id>=cat1060[0] && id<=cat1060[1]){
                catCode = "1060";
            }
        }
        else if(id>=cat11[0] && id<=cat11[1]){ // Game (11)
            catCode = "11";
        }
        else if(id>=cat12[0] && id<=cat12[1]){ // Something else (12)
            catCode = "12";
        }

        return catCode;
    }

    public int getCategoryIconFromId(int id){
        // Starts from the fallback icon, so an id that maps to "" keeps it.
        int iconId = R.drawable.ic_cat_others;
        // Subcategory codes begin with their parent's two digits, so a prefix test is enough:
        // "0501" still picks the real-estate icon.
        String parentCode = getCategoryCodeFromId(id);

        if(parentCode.startsWith("01")){ // Fashion (01)
            iconId = R.drawable.ic_cat_fashion;
        }
        else if(parentCode.startsWith("02")){ // Cosmetic and aesthetics(02)
            iconId = R.drawable.ic_cat_cosmetic_and_aesthetic;
        }
        else if(parentCode.startsWith("03")){ // Electronic appliances (03)
            iconId = R.drawable.ic_cat_electronic_appliances;
        }
        else if(parentCode.startsWith("04")){ // Building materials (04)
            iconId = R.drawable.ic_cat_building_material;
        }
        else if(parentCode.startsWith("05")){ // Real estate (05)
            iconId = R.drawable.ic_cat_real_estate;
        }
        else if(parentCode.startsWith("06")){// Automobile (06)
            iconId = R.drawable.ic_cat_automobile;
        }
        else if(parentCode.startsWith("07")){// Home and kitchen (07)
            iconId = R.drawable.ic_cat_home_and_kitchen;
        }
        else if(parentCode.startsWith("08")){ // Food and gastonomy (08)
            iconId = R.drawable.ic_cat_food_and_gastonomy;
        }
        else if(parentCode.startsWith("09")){ // Art and culture (09)
            iconId = R.drawable.ic_cat_art_and_culture;
        }
        else if(parentCode.startsWith("10")){ // Job and services (10)
            iconId = R.drawable.ic_cat_job_and_service;
        }
        else if(parentCode.startsWith("11")){ // Game (11)
            iconId = R.drawable.ic_cat_game;
        }
        else if(parentCode.startsWith("12")){ // Something else (12)
            iconId = R.drawable.ic_cat_others;
        }
        return iconId;
    }

    public int getCategoryIconFromCode(String code){
        // Same table as getCategoryIconFromId, but fed a code directly. A code with no known
        // prefix keeps the fallback icon.
        int iconId = R.drawable.ic_cat_others;
        if(code.startsWith("01")){ // Fashion (01)
            iconId = R.drawable.ic_cat_fashion;
        }
        else if(code.startsWith("02")){ // Cosmetic and aesthetics(02)
            iconId = R.drawable.ic_cat_cosmetic_and_aesthetic;
        }
        else if(code.startsWith("03")){ // Electronic appliances (03)
            iconId = R.drawable.ic_cat_electronic_appliances;
        }
        else if(code.startsWith("04")){ // Building materials (04)
            iconId = R.drawable.ic_cat_building_material;
        }
        else if(code.startsWith("05")){ // Real estate (05)
            iconId = R.drawable.ic_cat_real_estate;
        }
        else if(code.startsWith("06")){// Automobile (06)
            iconId = R.drawable.ic_cat_automobile;
        }
        else if(code.startsWith("07")){// Home and kitchen (07)
            iconId = R.drawable.ic_cat_home_and_kitchen;
        }
        else if(code.startsWith("08")){ // Food and gastonomy (08)
            iconId = R.drawable.ic_cat_food_and_gastonomy;
        }
        else if(code.startsWith("09")){ // Art and culture (09)
            iconId = R.drawable.ic_cat_art_and_culture;
        }
        else if(code.startsWith("10")){ // Job and services (10)
            iconId = R.drawable.ic_cat_job_and_service;
        }
        else if(code.startsWith("11")){ // Game (11)
            iconId = R.drawable.ic_cat_game;
        }
        else if(code.startsWith("12")){ // Something else (12)
            iconId = R.drawable.ic_cat_others;
        }
        return iconId;
    }

    public long getClientId() {
        // MIN_VALUE serves both as the "not loaded" mark and as the stored default. While nothing
        // is saved, every call reads preferences again and returns MIN_VALUE, which requestSession
        // rejects because it needs a value above 0.
        if(Globals.clientId == Long.MIN_VALUE){
            Globals.clientId = PrefsHelper.getLong(context, "cfslo", Long.MIN_VALUE);
        }
        return Globals.clientId;
    }

    public void setClientId(long value) {
        // The cache is reset before the write, so the next getClientId reloads the new value
        // rather than the old one.
        Globals.clientId = Long.MIN_VALUE;
        PrefsHelper.putLong(context, "cfslo", value);
    }

    public int getGuestCountryId() {
        // Not cached. It returns MIN_VALUE until a guest country is saved, which isFullyConfigured
        // relies on.
        return PrefsHelper.getInt(context, "ruioh", Integer.MIN_VALUE);
    }

    public void setGuestCountryId(int value) {
        PrefsHelper.putInt(context, "ruioh", value);
    }

    public int getUserCountryId() {
        // Same load-once pattern as getClientId, with MIN_VALUE as the unset mark.
        if(Globals.userCountryId == Integer.MIN_VALUE){
            Globals.userCountryId = PrefsHelper.getInt(context, "qzdgm", Integer.MIN_VALUE);
        }
        return Globals.userCountryId;
    }

    public void setUserCountryId(int value) {
        Globals.userCountryId = Integer.MIN_VALUE;
        PrefsHelper.putInt(context, "qzdgm", value);
    }

    private int getGuestCityId() {
        // Not cached. MIN_VALUE means no guest city has been chosen yet.
        return PrefsHelper.getInt(context, "eenau", Integer.MIN_VALUE);
    }

    public void setGuestCityId(int value) {
        PrefsHelper.putInt(context, "eenau", value);
    }

    public void setCityName(String value) {
        PrefsHelper.putString(context, "thaew", value);
    }

    /**
     * Uses the user's country when a session exists and the guest country otherwise. hasSession
     * may expire an outdated session as a side effect, so this getter can end a session.
     */
    public int getActiveCountryId() {
        int result;
        if(!hasSession()){
            result = getGuestCountryId();
        }
        else{
            result = getUserCountryId();
        }
        return result;
    }

    /**
     * Same choice as getActiveCountryId, applied to the city ids.
     */
    public int getActiveCityId() {
        int result;
        if(!hasSession()){
            result = getGuestCityId();
        }
        else{
            result = getUserCityId();
        }
        return result;
    }

    public String getSavedSessionKey() {
        // The key includes the current user prefix. A null result is not cached, so each call
        // reads preferences until a key is stored.
        if (Globals.sessionKey == null){
            Globals.sessionKey = PrefsHelper.getString(context, getUserPrefix()+"anqfa", null);
        }
        return Globals.sessionKey;
    }

    public void setUserName(String value) {
        // The user name key is not prefixed, so it is shared across prefixes.
        Globals.userName = null;
        PrefsHelper.putString(context, "axjwl", value);
    }

    public String getUserName() {
        if (Globals.userName == null) {
            Globals.userName = PrefsHelper.getString(context, "axjwl", null);
        }
        return Globals.userName;
    }

    public void setUserPrefix(String value) {
        // Only the prefix cache is cleared. Session key, auth token and member key already cached
        // in Globals stay until their own setters reset them, so set the prefix before writing
        // those values.
        Globals.userPrefix = null;
        PrefsHelper.putString(context, "cnwyw", value);
    }

    public void setSessionKey(String value) {
        Globals.sessionKey = null;
        // The key is built from the prefix current at call time.
        PrefsHelper.putString(context, getUserPrefix()+"anqfa", value);
    }

    public void setAuthToken(String value) {
        Globals.authToken = null;
        PrefsHelper.putString(context, getUserPrefix()+"vkerm", value);
    }

    // an expired token ends the session instead of being cached
    public String getAuthToken() {
        // Only reads storage when nothing is cached. A stored token past its expiry ends the
        // session and returns null. The expiry defaults to Long.MIN_VALUE, so a token saved
        // without an expiry counts as expired. Once cached, the token is not checked against its
        // expiry again until the cache is cleared.
        if (Globals.authToken == null) {
            String value = PrefsHelper.getString(context, getUserPrefix()+"vkerm", null);
            if (value != null) {
                long expiry = getAuthTokenExpiry();
                if (new Date().getTime() > expiry) {
                    new SessionManager().expireSession(context);
                }
                else {
                    Globals.authToken = value;
                }
            }
        }
        return Globals.authToken;
    }

    public String getLanguageName() {
        // Raw language of the default locale, for example "de", not narrowed like getLanguageCode.
        // This raw value is sent at registration.
        return Locale.getDefault().getLanguage();
    }

    public String getLanguageCode() {
        // Any language other than French falls back to English, so "de" gives "en".
        String result = englishCode;
        String locale = Locale.getDefault().getLanguage();
        if((locale != null) && locale.equalsIgnoreCase(frenchCode)){
            result = frenchCode;
        }

        return result;
    }

    public String getTimeZoneId() {
        // The default zone's ID as Java reports it, for example "Europe/Paris".
        return java.util.TimeZone.getDefault().getID();
    }

    public String getMemberKey() {
        // Prefixed and cached like the session key. A null result is read again on the next call.
        if (Globals.memberKey == null) {
            Globals.memberKey = PrefsHelper.getString(context, getUserPrefix()+"aoqgf", null);
        }
        return Globals.memberKey;
    }

    public void setMemberKey(String value) {
        Globals.memberKey = null;
        PrefsHelper.putString(context, getUserPrefix()+"aoqgf", value);
    }

    /**
     * Unlike getMemberKey, this key has no user prefix and no Globals cache. Its value is
     * sent with the first-launch registration.
     */
    public String getPendingToken() {
        // Null until setPendingTokenValue stores a value.
        return PrefsHelper.getString(context, "wqdqk", null);
    }

    public void setPendingTokenValue(String value) {
        PrefsHelper.putString(context, "wqdqk", value);
    }

    /**
     * getString, getLong and getJSONArray throw JSONException on a missing key. The tokens and
     * client id written first then stay set while later steps do not run. The first-launch flag is
     * written last, so a failure anywhere leaves it false and registerDevice registers again.
     */
    public void saveServerData(Application app, JSONObject jresult) throws JSONException {
            // The session token (Globals) and the server key (RemoteCommandHandler) are stored
            // first, so image URLs built afterwards carry them.
            Globals.sessionToken = jresult.getString("zpjna");
            RemoteCommandHandler.serverToken = jresult.getString("qmydd");
            long site = jresult.getLong("obaep");

            // A second helper on the same context. setClientId works on the shared Globals cache
            // and preferences, so this instance sees the new id too.
            AppHelper appHelper = new AppHelper(context);
            appHelper.setClientId(site);

            JSONArray jsettings = jresult.getJSONArray("qxfzd");
            SettingsViewModel settingsViewModel = new SettingsViewModel(app);
            settingsViewModel.saveCountries(jsettings);

            JSONArray jprod = jresult.getJSONArray("pqsov");
            ItemListViewModel itemListViewModel = new ItemListViewModel(app);
            itemListViewModel.saveCategories(jprod);

            JSONArray jprof = jresult.getJSONArray("lijyh");
            ProfileViewModel profileViewModel = new ProfileViewModel(app);
            profileViewModel.savePhotoItems(jprof);

            PrefsHelper.putBoolean(context, "bundg", true);
    }

    public boolean isFirstLaunchDone() {
            return PrefsHelper.getBoolean(context, "bundg", false);
    }

    public boolean isFullyConfigured() {
        // Checks the guest values only. Both the guest country and the guest city must have been
        // saved.
        int profileId = getGuestCountryId();
        int regionId = getGuestCityId();
        return (profileId != Integer.MIN_VALUE) && (regionId != Integer.MIN_VALUE);
    }

    public boolean hasSession() {
        // Both values are needed. getAuthToken may expire the session on the way, so this check is
        // not free of side effects.
        String value = getSavedSessionKey();
        String token = getAuthToken();
        return (token != null && value != null);
    }

    public void clearSession() {
        new SessionManager().expireSession(context);
    }

    public String getAndroidId() {
        // Per-device identifier from the platform settings. It is sent with the first
        // registration.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void registerDevice(MessageRouter msgCenter){
        // Nothing happens while a registration is pending. Before first launch it sends a
        // registration, and afterwards it asks for a session.
        if(!RemoteCommandHandler.registrationPending){
            boolean launched = isFirstLaunchDone();
            if(!launched){
                try {
                    // Set before sending, so a second call during the send returns at the guard.
                    // In this method it is cleared only when building the JSON fails.
                    RemoteCommandHandler.registrationPending = true;
                    JSONObject j = new JSONObject();
                    j.put("jdfgv", "socui");
                    j.put("dmwyh", getAndroidId());
                    j.put("aciqn", getInstallerPackage());
                    j.put("xtezc", getDensity());
                    j.put("gpkiu", getLanguageName());
                    j.put("aggmp", getPendingToken());

                    // The message router is passed only here. requestSession sends with null.
                    RemoteCommandHandler.sendOrDispatch(context, j, msgCenter);
                } catch (JSONException e) {
                    RemoteCommandHandler.registrationPending = false;
                    e.printStackTrace();
                }
            }
            else{
                requestSession();
            }
        }
    }

    public void requestSession(){
        // A session is requested only when no registration is pending, no session token exists
        // yet, no session request is pending, and the client id is positive.
        if(!RemoteCommandHandler.registrationPending && Globals.sessionToken == null && !RemoteCommandHandler.sessionPending){
            final long clientId = getClientId();
            if(clientId>0 && !RemoteCommandHandler.sessionPending){
                // The token is set on the calling thread before the task runs. A second call then
                // sees a non-null token and returns, even before sessionPending is set inside the
                // task. It is 10 characters drawn from the 88-entry table.
                Globals.sessionToken = randomString(10);
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            RemoteCommandHandler.sessionPending = true;
                            JSONObject j = new JSONObject();
                            j.put("jdfgv", "sxgpy");
                            j.put("ffrrq", clientId);
                            j.put("uxkax", Globals.sessionToken);
                            j.put("uiznm", "simpla");

                            RemoteCommandHandler.sendOrDispatch(context, j, null);
                        } catch (JSONException e) {
                            // Only the pending flag is cleared here. Globals.sessionToken keeps
                            // the generated value.
                            RemoteCommandHandler.sessionPending = false;
                        }
                    }
                });
            }
        }
    }

    public void clearLastUpdate(String srvPrefix) {
        // Keys are per caller prefix. After removal, getLastUpdate reads 0.
        PrefsHelper.remove(context, srvPrefix + "chmik");
    }

    public long getLastUpdate(String srvPrefix) {
        // 0 means no update time has been recorded for that prefix.
        return PrefsHelper.getLong(context, srvPrefix + "chmik", 0);
    }

    private String getInstallerPackage() {
        String result = null;
        // The installer name is looked up only up to API 29, where getInstallerPackageName is
        // used. On newer releases null is sent with the registration.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q){
            String myPackage = context.getPackageName();
            result = context.getPackageManager().getInstallerPackageName(myPackage);
        }
        return result;
    }

    private String[] getAlphabet() {
        // Built once per helper instance. randomString takes the table's length as its range, so
        // entries can be added without changing the draw code.
        if (alphabet == null) {
            alphabet = new String[88];
            alphabet[0] = "M";
            alphabet[1] = "k";
            alphabet[2] = "G";
            alphabet[3] = "n";
            alphabet[4] = "I";
            alphabet[5] = "0";
            alphabet[6] = "v";
            alphabet[7] = "b";
            alphabet[8] = "g";
            alphabet[9] = "T";
            alphabet[10] = "k";
            alphabet[11] = "9";
            alphabet[12] = "Y";
            alphabet[13] = "V";
            alphabet[14] = "f";
            alphabet[15] = "H";
            alphabet[16] = "t";
            alphabet[17] = "p";
            alphabet[18] = "3";
            alphabet[19] = "N";
            alphabet[20] = "q";
            alphabet[21] = "p";
            alphabet[22] = "6";
            alphabet[23] = "c";
            alphabet[24] = "B";
            alphabet[25] = "l";
            alphabet[26] = "2";
            alphabet[27] = "n";
            alphabet[28] = "z";
            alphabet[29] = "x";
            alphabet[30] = "4";
            alphabet[31] = "K";
            alphabet[32] = "z";
            alphabet[33] = "s";
            alphabet[34] = "7";
            alphabet[35] = "h";
            alphabet[36] = "o";
            alphabet[37] = "f";
            alphabet[38] = "m";
            alphabet[39] = "5";
            alphabet[40] = "e";
            alphabet[41] = "o";
            alphabet[42] = "j";
            alphabet[43] = "L";
            alphabet[44] = "y";
            alphabet[45] = "8";
            alphabet[46] = "j";
            alphabet[47] = "S";
            alphabet[48] = "w";
            alphabet[49] = "d";
            alphabet[50] = "i";
            alphabet[51] = "1";
            alphabet[52] = "t";
            alphabet[53] = "E";
            alphabet[54] = "s";
            alphabet[55] = "C";
            alphabet[56] = "A";
            alphabet[57] = "w";
            alphabet[58] = "a";
            alphabet[59] = "b";
            alphabet[60] = "l";
            alphabet[61] = "r";
            alphabet[62] = "q";
            alphabet[63] = "u";
            alphabet[64] = "u";
            alphabet[65] = "R";
            alphabet[66] = "v";
            alphabet[67] = "h";
            alphabet[68] = "Z";
            alphabet[69] = "U";
            alphabet[70] = "P";
            alphabet[71] = "m";
            alphabet[72] = "r";
            alphabet[73] = "y";
            alphabet[74] = "O";
            alphabet[75] = "D";
            alphabet[76] = "J";
            alphabet[77] = "x";
            alphabet[78] = "F";
            alphabet[79] = "a";
            alphabet[80] = "Q";
            alphabet[81] = "c";
            alphabet[82] = "d";
            alphabet[83] = "X";
            alphabet[84] = "e";
            alphabet[85] = "g";
            alphabet[86] = "W";
            alphabet[87] = "i";
        }
        return alphabet;
    }

    private String randomString( int len ){
        // A new SecureRandom is made per call. Each character is an independent uniform pick among
        // the table's positions.
        Random rnd = new SecureRandom();
        int alphabetLength = getAlphabet().length;
        String result = "";

        for( int i = 0; i < len; i++ ){
            result += getAlphabet()[rnd.nextInt(alphabetLength)];
        }

        return result;
    }

    public Locale getLocale() {
        // Decides number parsing and formatting, so every non-French device, German included, uses
        // US separators.
        Locale result = Locale.US;

        if(getLanguageCode().equalsIgnoreCase(frenchCode)){
            result = Locale.FRANCE;
        }

        return result;
    }

    public Locale getLocaleForDates() {
        // Reaches the same French-or-US choice as getLocale, directly from the default locale, for
        // the date and time formats.
        Locale result = Locale.US;
        String locale = Locale.getDefault().getLanguage();
        if((locale != null) && locale.equalsIgnoreCase(frenchCode)){
                result = Locale.FRANCE;
            }
        return result;
    }

    public void setUserCityId(int value) {
        // Reset before the write so that getUserCityId reloads the new city.
        Globals.userCityId = Integer.MIN_VALUE;
        PrefsHelper.putInt(context, "sawhz", value);
    }

    public int getUserCityId() {
        // Same load-once pattern as getUserCountryId, with MIN_VALUE as the unset mark.
        if(Globals.userCityId == Integer.MIN_VALUE){
            Globals.userCityId = PrefsHelper.getInt(context, "sawhz", Integer.MIN_VALUE);
        }
        return Globals.userCityId;
    }

    public String getUserPrefix() {
        // Falls back to a fixed default prefix, which is never null, so the cache is filled after
        // the first call. It stays until setUserPrefix clears it.
        if (Globals.userPrefix == null){
            Globals.userPrefix = PrefsHelper.getString(context, "cnwyw", "dcqaf");
        }
        return Globals.userPrefix;
    }

    public void setAuthTokenExpiry(long value) {
        // Stored under the user prefix, next to the auth token it belongs to.
        PrefsHelper.putLong(context, getUserPrefix()+"awbxm", value);
    }

    public long getAuthTokenExpiry() {
        // Long.MIN_VALUE when unset. Any current time is larger, so getAuthToken then treats the
        // token as expired.
        return PrefsHelper.getLong(context, getUserPrefix()+"awbxm", Long.MIN_VALUE);
    }

    public void setReferralCode(String value) {
        PrefsHelper.putString(context, "vwwgg", value);
    }

    /**
     * Values are read from clone and written onto src, so src ends up with clone's shared fields.
     * Photos are copied only when clone has some, so src otherwise keeps its own.
     */
    public void copyListingFields(Listing src, Listing clone){
        src.setCategoryId(clone.getCategoryId());
        src.setOwnerKey(clone.getOwnerKey());
        src.setDescription(clone.getDescription());
        src.setPrice(clone.getPrice());
        src.setCurrencyId(clone.getCurrencyId());
        src.setCondition(clone.getCondition());
        src.setDistribution(clone.getDistribution());
        src.setNegotiable(clone.getNegotiable());
        src.setQuantity(clone.getQuantity());
        src.setCountryId(clone.getCountryId());
        src.setCountry(clone.getCountry());
        if(clone.getPhotos() != null){
            src.setPhotos(clone.getPhotos());
        }
        // This is computed after the category id is copied, so the category follows clone's.
        String parentCode = getCategoryCodeFromId(src.getCategoryId());

        if(parentCode.startsWith("01")) { // Fashion (01)
            if(src.getDescription() != null) {
                src.setDescription(clone.getDescription());
            }
        }
        // Example: a copied category id of 5020000 gives "0501", so unit, listing type and area
        // are copied. 6xxxxxx ids copy unit, mileage and power, and ids 9,600,000 to 9,999,999
        // ("0960") copy the timestamp.
        if (parentCode.startsWith("05")) {// Real estate (05)
            src.setUnitCode(clone.getUnitCode());
            src.setListingType(clone.getListingType());
            src.setArea(clone.getArea());
        }
        else if(parentCode.startsWith("06")){// Automobile (06)
            src.setUnitCode(clone.getUnitCode());
            src.setMileage(clone.getMileage());
            src.setPower(clone.getPower());
        }
        else if(parentCode.startsWith("0960")){
            src.setTimestamp(clone.getTimestamp());
        }
    }

    public void setTutorialDone(boolean value) {
        PrefsHelper.putBoolean(context, "thjda", value);
    }

    public void setUpdateRequired(boolean value) {
        PrefsHelper.putBoolean(context, "rrzjn", value);
    }

    public Context getContext() {
        return context;
    }

    public String formatDate(long milliseconds, SimpleDateFormat fmt){
        // The Calendar only wraps the milliseconds. The output follows fmt's own time zone and
        // locale.
        Calendar dt = Calendar.getInstance();
        dt.setTimeInMillis(milliseconds);
        return fmt.format(dt.getTime());
    }

    /**
     * Items match on both id and category id. The first match is returned, or -1 when there is none
     * or the list is empty.
     */
    public int indexOfItem(List<Listing> items, Listing ls){
        boolean isFound = false;
        int index = -1;
        // Linear scan. !isFound stops it at the first match, so duplicates after it are never
        // reached.
        for (int i = 0; i < items.size() && !isFound; i++) {
            Listing item = items.get(i);
            if((ls.getId() == item.getId()) && (ls.getCategoryId() == item.getCategoryId())) {
                isFound = true;
                index = i;
            }
        }
        return index;
    }

    /**
     * id is compared with getId and categoryId with getCategoryId.
     */
    public int indexOfItemById(List<Listing> items, int categoryId, long id){
        boolean isFound = false;
        int index = -1;
        // Same first-match scan as indexOfItem, but on raw values, so no Listing is needed to
        // search.
        for (int i = 0; i < items.size() && !isFound; i++) {
            Listing item = items.get(i);
            if(id == item.getId() && categoryId == item.getCategoryId()) {
                isFound = true;
                index = i;
            }
        }
        return index;
    }
}
