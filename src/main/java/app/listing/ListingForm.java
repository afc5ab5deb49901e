package app.listing;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;

/**
 * Property form built on Listing. Counts and flags are stored as given, and the JSON list fields
 * stay raw strings until one of the parse methods is called.
 */
public class ListingForm extends Listing {
    private String summary;
    private String location;

    private String contactPhone;
    private String note;

    private String heading;
    private String subtitle;

    private String internalCode;
    private String ownerName;
    private String agentName;

    private int sortIndex;
    private int pageIndex;
    private long createdDate;
    private boolean featured;

    private String photosJson;
    private String imagesJson;
    private String tagsJson;

    private int rating;
    private String videoUrl;

    private int livingRooms;
    private int bedrooms;
    private int bathrooms;
    private int kitchens;
    private int parkingSpaces;
    private int balconyCount;
    private int maxOccupants;

    private double areaSqm;
    private int areaUnitCode;

    private double rentAmount;
    private int rentUnit;

    private int categoryCode;
    private int floorArea;
    private int storeyCount;
    private int unitCount;
    private int ageYears;
    private int lotArea;

    private boolean parking;
    private boolean petsAllowed;
    private boolean furnished;

    private String featuresJson;
    private String amenitiesJson;

    private String photoLabel;
    private int brandId;
    private String brandName;

    {
        // Runs before any constructor body, so every form starts with rawTimestamp at
        // Integer.MIN_VALUE. That is the same value Listing's field initializer sets; widened to
        // long it is -2147483648, not Long.MIN_VALUE.
        setRawTimestamp(Integer.MIN_VALUE);
    }

    public String getSummary() {
        return summary;
    }

    public String getLocation() {
        return location;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setLegacyFlag(boolean legacyFlag) {
    }

    public int getUnitCount() {
        return unitCount;
    }

    public int getRentUnit() {
        return rentUnit;
    }

    public double getRentAmount() {
        return rentAmount;
    }

    /**
     * Returns null rather than an empty array for a null or empty string, so callers must check
     * for null. Text that is not a JSON array throws JSONException.
     */
    public JSONArray parseImages() throws JSONException {
        if (imagesJson == null || imagesJson.isEmpty()) {
            return null;
        }
        JSONArray arr = new JSONArray(imagesJson);
        return arr;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public int getMaxOccupants() {
        return maxOccupants;
    }

    public int getParkingSpaces() {
        return parkingSpaces;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public double getAreaSqm() {
        return areaSqm;
    }

    public int getAreaUnitCode() {
        return areaUnitCode;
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

    public int getRating() {
        return rating;
    }

    public int getAgeYears() {
        return ageYears;
    }

    public String getNote() {
        return note;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getStoreyCount() {
        return storeyCount;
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

    public boolean isFeatured() {
        return featured;
    }

    public int getBalconyCount() {
        return balconyCount;
    }

    public int getCategoryCode() {
        return categoryCode;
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

    public String getAgentName() {
        return agentName;
    }

    public String getHeading() {
        return heading;
    }

    public String getInternalCode() {
        return internalCode;
    }

    public int getLotArea() {
        return lotArea;
    }

    /**
     * A new SimpleDateFormat is built per call because that class is not thread-safe. The pattern
     * gives a two-digit day and month and a four-digit year, separated by slashes.
     */
    public String formatCreatedDate(AppHelper helper) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        return helper.formatDate(createdDate, format);
    }

    public String formatCategory(AppHelper helper) {
        return helper.getWorkTypeLabel(categoryCode);
    }

    /**
     * The number is joined straight onto the resource text, so any space between them has to come
     * from the resource string.
     */
    public String formatMeters(AppHelper helper) {
        return floorArea + helper.getContext().getString(R.string.item_meter);
    }

    /**
     * areaSqm is a double, so concatenation uses Double.toString: 85 prints as "85.0". formatRent
     * behaves the same way with rentAmount.
     */
    public String formatArea(AppHelper helper) {
        return areaSqm + helper.getDistanceUnitLabel(areaUnitCode);
    }

    public String formatAge(AppHelper helper) {
        return ageYears + helper.getContext().getString(R.string.item_years);
    }

    public String formatRent(AppHelper helper) {
        return rentAmount + helper.getPowerUnitLabel(rentUnit);
    }

    /**
     * Lists only the positive counts, in the fixed order living rooms, bedrooms, bathrooms,
     * kitchens. For example, counts 0, 2, 1, 0 give "2 <bedrooms>, 1 <bathrooms>". If every count
     * is zero or negative, the result is an empty string.
     */
    public String describeRooms(AppHelper helper) {
        String description = "";

        if (livingRooms > 0) {
            description += livingRooms + " " + helper.getContext().getString(R.string.item_living_rooms);
        }
        if (bedrooms > 0) {
            // The separator is added only after something has been written, so the text never
            // starts with ", ".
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
     * Returns null, not an empty object, when no count is positive. The object is created by the
     * first positive count, and counts of zero or below are left out rather than written as 0.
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

    public JSONArray parsePhotos() throws JSONException {
        if (photosJson == null || photosJson.isEmpty()) {
            return null;
        }
        JSONArray arr = new JSONArray(photosJson);
        return arr;
    }

    /**
     * Same rule as parseImages and parsePhotos: null or empty text gives null, and text that is
     * not a JSON array throws JSONException.
     */
    public JSONArray parseFeatures() throws JSONException {
        JSONArray value = (featuresJson == null) || (featuresJson.isEmpty()) ? null : new JSONArray(featuresJson);
        return value;
    }

    public JSONArray parseAmenities() throws JSONException {
        JSONArray value = this.amenitiesJson == null || this.amenitiesJson.isEmpty() ? null : new JSONArray(this.amenitiesJson);
        return value;
    }

    public JSONArray parseTags() throws JSONException {
        return tagsJson == null || tagsJson.isEmpty() ? null : new JSONArray(tagsJson);
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setAreaSqm(double areaSqm) {
        this.areaSqm = areaSqm;
    }

    public void setAreaUnitCode(int areaUnitCode) {
        this.areaUnitCode = areaUnitCode;
    }

    /**
     * The argument is stored in rating.
     */
    public void setRating(int viewCount) {
        this.rating = viewCount;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setCategoryCode(int categoryCode) {
        this.categoryCode = categoryCode;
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

    public void setBalconyCount(int balconyCount) {
        this.balconyCount = balconyCount;
    }

    public void setLotArea(int lotArea) {
        this.lotArea = lotArea;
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

    public void setAgeYears(int ageYears) {
        this.ageYears = ageYears;
    }

    public void setStoreyCount(int storeyCount) {
        this.storeyCount = storeyCount;
    }

    public void setParkingSpaces(int parkingSpaces) {
        this.parkingSpaces = parkingSpaces;
    }

    public void setLegacyNote(String legacyNote) {
    }

    public void setUnitCount(int unitCount) {
        this.unitCount = unitCount;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setRentAmount(double rentAmount) {
        this.rentAmount = rentAmount;
    }

    public void setRentUnit(int rentUnit) {
        this.rentUnit = rentUnit;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setInternalCode(String internalCode) {
        this.internalCode = internalCode;
    }

    public void setMaxOccupants(int maxOccupants) {
        this.maxOccupants = maxOccupants;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setAmenitiesJson(String amenitiesJson) {
        this.amenitiesJson = amenitiesJson;
    }

    public void setTagsJson(String tagsJson) {
        this.tagsJson = tagsJson;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setImagesJson(String imagesJson) {
        this.imagesJson = imagesJson;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setFeaturesJson(String featuresJson) {
        this.featuresJson = featuresJson;
    }

    public void setPhotosJson(String photosJson) {
        this.photosJson = photosJson;
    }

    public void setFloorArea(int floorArea) {
        this.floorArea = floorArea;
    }

    public String getPhotoLabel() {
        return photoLabel;
    }

    public void setPhotoLabel(String photoLabel) {
        this.photoLabel = photoLabel;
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
