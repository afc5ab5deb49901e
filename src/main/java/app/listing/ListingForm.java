/*
 * Extends Listing with the fields of a detailed listing form: contact and seller data, vehicle,
 * real-estate and job attributes, and several lists kept as raw JSON text. The parse methods turn
 * that text into a JSONArray on each call and return null for null or empty text, while
 * toRoomsJson builds JSON the other way, from the room counts. The format and describe methods
 * build display strings by joining stored numbers with labels from AppHelper or with string
 * resources read through the helper's context.
 */
package app.listing;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;

/**
 * Inherits every Listing field and format method. As a subclass of a Serializable class it is
 * Serializable too, so any field added here must also be serializable.
 */
public class ListingForm extends Listing {
    private String dialingCode;
    private String location;

    /**
     * contactPhone and phoneNumber are separate fields with separate setters; neither is derived
     * from the other or from dialingCode.
     */
    private String contactPhone;
    private String sellerEmail;

    private String sellerKey;
    private String phoneNumber;

    /**
     * The colour name strings are plain display text, kept apart from the JSON colour lists below;
     * setting one does not update the other.
     */
    private String exteriorColorNames;
    private String body;
    private String interiorColorNames;

    /**
     * sellerFollowerCount, pageIndex and createdDate are plain stored values; only createdDate is
     * formatted, by formatCreatedDate.
     */
    private int sellerFollowerCount;
    private int pageIndex;
    private long createdDate;
    /**
     * Separate from Listing's int negotiable; setting either one leaves the other unchanged.
     */
    private boolean priceNegotiable;

    /**
     * The JSON fields are stored as raw text and are not checked when set. Bad JSON shows up only
     * as a JSONException when the matching parse method is called.
     */
    private String colorsJson;
    private String interiorColorsJson;
    private String exteriorColorsJson;

    /**
     * Separate from Listing's distribution field; the two are not kept in step.
     */
    private int distributionType;
    private String videoUrl;

    /**
     * The four room counts feed both describeRooms and toRoomsJson, which treat 0 and negative
     * values alike as absent.
     */
    private int livingRooms;
    private int bedrooms;
    private int bathrooms;
    private int kitchens;
    private int fuelType;
    private int gear;
    private int seatCount;

    /**
     * odometerUnit and enginePowerUnit are codes that AppHelper turns into labels; no conversion
     * between units is done here.
     */
    private double odometer;
    private int odometerUnit;

    private double enginePower;
    private int enginePowerUnit;

    /**
     * Turned into text only through AppHelper.getWorkTypeLabel in formatJobType.
     */
    private int jobType;
    /**
     * An int, unlike Listing's double area, and formatted by formatMeters rather than formatArea.
     */
    private int floorArea;
    private int doorCount;
    private int surface;
    private int experienceYears;
    private int state;

    /**
     * parking, petsAllowed and furnished default to false, so false cannot tell "not set" from
     * "no".
     */
    private boolean parking;
    private boolean petsAllowed;
    private boolean furnished;

    private String sizesJson;
    private String cityIdsJson;

    private String colorNames;
    private int brandId;
    /**
     * brandId and brandName are independent of Listing's brand string.
     */
    private String brandName;

    {
        // Runs before any constructor body, so every form starts with photoId at
        // Integer.MIN_VALUE. That is the same value Listing's field initializer sets; widened to
        // long it is -2147483648, not Long.MIN_VALUE.
        setPhotoId(Integer.MIN_VALUE);
    }

    public String getDialingCode() {
        return dialingCode;
    }

    public String getLocation() {
        return location;
    }

    public String getBody() {
        return body;
    }

    public void setLegacyFlag(boolean legacyFlag) {
    }

    public int getSurface() {
        return surface;
    }

    public int getEnginePowerUnit() {
        return enginePowerUnit;
    }

    public double getEnginePower() {
        return enginePower;
    }

    /**
     * Parses the stored text again on each call, so each call returns a fresh array; "[]" gives an
     * empty array, not null.
     */
    public JSONArray parseInteriorColors() throws JSONException {
        if (interiorColorsJson == null || interiorColorsJson.isEmpty()) {
            return null;
        }
        return new JSONArray(interiorColorsJson);
    }

    public int getSellerFollowerCount() {
        return sellerFollowerCount;
    }

    public int getSeatCount() {
        return seatCount;
    }

    public int getFuelType() {
        return fuelType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public double getOdometer() {
        return odometer;
    }

    public int getOdometerUnit() {
        return odometerUnit;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public int getKitchens() {
        return kitchens;
    }

    public int getBedrooms() {
        return bedrooms;
    }

    public int getBathrooms() {
        return bathrooms;
    }

    public int getDistributionType() {
        return distributionType;
    }

    public int getExperienceYears() {
        return experienceYears;
    }

    public String getSellerEmail() {
        return sellerEmail;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getDoorCount() {
        return doorCount;
    }

    public int getLivingRooms() {
        return livingRooms;
    }

    public int getFloorArea() {
        return floorArea;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public boolean isPriceNegotiable() {
        return priceNegotiable;
    }

    public int getGear() {
        return gear;
    }

    public int getJobType() {
        return jobType;
    }

    public boolean isParking() {
        return parking;
    }

    public boolean isPetsAllowed() {
        return petsAllowed;
    }

    public boolean isFurnished() {
        return furnished;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getInteriorColorNames() {
        return interiorColorNames;
    }

    public String getSellerKey() {
        return sellerKey;
    }

    public String getExteriorColorNames() {
        return exteriorColorNames;
    }

    public int getState() {
        return state;
    }

    public String formatCreatedDate(AppHelper helper) {
        // A new SimpleDateFormat is built on each call with the device's default locale, so no
        // format instance is shared between calls.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        return helper.formatDate(createdDate, format);
    }

    public String formatJobType(AppHelper helper) {
        // The label comes from AppHelper by jobType; the number itself is not shown.
        return helper.getWorkTypeLabel(jobType);
    }

    public String formatMeters(AppHelper helper) {
        // Concatenates the int with the resource text directly, with no space added: 120 becomes
        // "120" followed by the label.
        return floorArea + helper.getContext().getString(R.string.item_meter);
    }

    /**
     * odometer is a double, so concatenation uses Double.toString: 85 prints as "85.0".
     * formatEnginePower behaves the same way with enginePower.
     */
    public String formatOdometer(AppHelper helper) {
        return odometer + helper.getDistanceUnitLabel(odometerUnit);
    }

    public String formatExperience(AppHelper helper) {
        // Same pattern as formatMeters, with experienceYears and a years label.
        return experienceYears + helper.getContext().getString(R.string.item_years);
    }

    public String formatEnginePower(AppHelper helper) {
        return enginePower + helper.getPowerUnitLabel(enginePowerUnit);
    }

    /**
     * Lists only counts above zero, in the fixed order living rooms, bedrooms, bathrooms,
     * kitchens. With 0 living rooms, 2 bedrooms, 0 bathrooms and 1 kitchen it gives "2 " +
     * bedrooms label + ", 1 " + kitchens label. With all four at 0 or below it returns an empty
     * string.
     */
    public String describeRooms(AppHelper helper) {
        String description = "";

        if (livingRooms > 0) {
            description += livingRooms + " " + helper.getContext().getString(R.string.item_living_rooms);
        }
        if (bedrooms > 0) {
            // A separator goes in only once something has already been written, so the first part
            // shown has no leading comma.
            if (!description.equalsIgnoreCase("")) description += ", ";
            description += bedrooms + " " + helper.getContext().getString(R.string.item_bedrooms);
        }
        if (bathrooms > 0) {
            if (!description.equalsIgnoreCase("")) description += ", ";
            description += bathrooms + " " + helper.getContext().getString(R.string.item_bathrooms);
        }
        if (kitchens > 0) {
            if (!description.equalsIgnoreCase("")) description += ", ";
            description += kitchens + " " + helper.getContext().getString(R.string.item_kitchens);
        }
        return description;
    }

    /**
     * Adds a key only for a count above zero and creates the object on the first such count, so
     * with every count at 0 or below it returns null rather than an empty object. Example: only
     * bedrooms at 3 gives {"eifxa":3}. The keys are fixed strings that the reader of this JSON
     * must use as they stand.
     */
    public JSONObject toRoomsJson() throws JSONException {
        JSONObject obj = null;
        if (livingRooms > 0) {
            if (obj == null) obj = new JSONObject();
            obj.put("xjjns", livingRooms);
        }
        if (bedrooms > 0) {
            if (obj == null) obj = new JSONObject();
            obj.put("eifxa", bedrooms);
        }
        if (bathrooms > 0) {
            if (obj == null) obj = new JSONObject();
            obj.put("wdpnn", bathrooms);
        }
        if (kitchens > 0) {
            if (obj == null) obj = new JSONObject();
            obj.put("fgbye", kitchens);
        }
        return obj;
    }

    /**
     * Callers must handle null as well as an empty array: null means no text was stored, while
     * "[]" means an empty list was stored.
     */
    public JSONArray parseColors() throws JSONException {
        if (colorsJson == null || colorsJson.isEmpty()) {
            return null;
        }
        return new JSONArray(colorsJson);
    }

    /**
     * Same rule as parseInteriorColors and parseColors: null or empty text gives null, and text
     * that is not a JSON array throws JSONException.
     */
    public JSONArray parseSizes() throws JSONException {
        return (sizesJson == null) || (sizesJson.isEmpty()) ? null : new JSONArray(sizesJson);
    }

    public JSONArray parseCityIds() throws JSONException {
        return this.cityIdsJson == null || this.cityIdsJson.isEmpty() ? null : new JSONArray(this.cityIdsJson);
    }

    public JSONArray parseExteriorColors() throws JSONException {
        return exteriorColorsJson == null || exteriorColorsJson.isEmpty() ? null : new JSONArray(exteriorColorsJson);
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setOdometer(double odometer) {
        this.odometer = odometer;
    }

    public void setOdometerUnit(int odometerUnit) {
        this.odometerUnit = odometerUnit;
    }

    public void setDistributionType(int distributionType) {
        this.distributionType = distributionType;
    }

    public void setPriceNegotiable(boolean priceNegotiable) {
        this.priceNegotiable = priceNegotiable;
    }

    public void setInteriorColorNames(String interiorColorNames) {
        this.interiorColorNames = interiorColorNames;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setLivingRooms(int livingRooms) {
        this.livingRooms = livingRooms;
    }

    public void setBedrooms(int bedrooms) {
        this.bedrooms = bedrooms;
    }

    public void setBathrooms(int bathrooms) {
        this.bathrooms = bathrooms;
    }

    public void setKitchens(int kitchens) {
        this.kitchens = kitchens;
    }

    public void setGear(int gear) {
        this.gear = gear;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setParking(boolean parking) {
        this.parking = parking;
    }

    public void setPetsAllowed(boolean petsAllowed) {
        this.petsAllowed = petsAllowed;
    }

    public void setFurnished(boolean furnished) {
        this.furnished = furnished;
    }

    public void setExperienceYears(int experienceYears) {
        this.experienceYears = experienceYears;
    }

    public void setDoorCount(int doorCount) {
        this.doorCount = doorCount;
    }

    public void setFuelType(int fuelType) {
        this.fuelType = fuelType;
    }

    public void setLegacyNote(String legacyNote) {
    }

    public void setSurface(int surface) {
        this.surface = surface;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setEnginePower(double enginePower) {
        this.enginePower = enginePower;
    }

    public void setEnginePowerUnit(int enginePowerUnit) {
        this.enginePowerUnit = enginePowerUnit;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSellerEmail(String sellerEmail) {
        this.sellerEmail = sellerEmail;
    }

    public void setExteriorColorNames(String exteriorColorNames) {
        this.exteriorColorNames = exteriorColorNames;
    }

    public void setSeatCount(int seatCount) {
        this.seatCount = seatCount;
    }

    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }

    /**
     * Stores the text as given; parseCityIds is its only reader and parses it on each call.
     */
    public void setCityIdsJson(String cityIdsJson) {
        this.cityIdsJson = cityIdsJson;
    }

    public void setExteriorColorsJson(String exteriorColorsJson) {
        this.exteriorColorsJson = exteriorColorsJson;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setInteriorColorsJson(String interiorColorsJson) {
        this.interiorColorsJson = interiorColorsJson;
    }

    public void setSellerFollowerCount(int sellerFollowerCount) {
        this.sellerFollowerCount = sellerFollowerCount;
    }

    public void setSellerKey(String sellerKey) {
        this.sellerKey = sellerKey;
    }

    public void setSizesJson(String sizesJson) {
        this.sizesJson = sizesJson;
    }

    public void setColorsJson(String colorsJson) {
        this.colorsJson = colorsJson;
    }

    public void setFloorArea(int floorArea) {
        this.floorArea = floorArea;
    }

    /**
     * colorNames is another free-text field, independent of colorsJson and of the interior and
     * exterior name fields.
     */
    public String getColorNames() {
        return colorNames;
    }

    public void setColorNames(String colorNames) {
        this.colorNames = colorNames;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }
}
