/*
 * Serializable record of one listing as ListingParser builds it from a JSON response: ids, title,
 * price data, photo and avatar ids and versions, and category-specific fields. The format methods
 * turn stored numbers into display text by passing them to AppHelper, which supplies the unit
 * labels and the number and date formats. Which fields carry data depends on the category code the
 * parser derives: area fields for codes starting "05", brand for "06" and timestamp for "0960".
 */
package app.listing;

import android.app.Application;

import java.io.Serializable;

import com.belrorex.app.simpla.util.AppHelper;

public class Listing implements Serializable {
    private String ownerKey;
    private String title;
    /**
     * Filled by ListingParser only for category codes starting with "01", as the array's strings
     * joined with ", "; otherwise it stays null.
     */
    private String description;

    /**
     * Comma-separated display text, not a list; null means the response had no city names.
     */
    private String cityNames;

    /**
     * area, areaUnit and listingType are category fields: the parser reads listingType for codes
     * starting "05" or "06", and area and areaUnit only for "05".
     */
    private double area;
    private int areaUnit;
    private int listingType;
    /**
     * The parser stores the response price on both price paths. A value exactly equal to
     * Double.MIN_VALUE, the smallest positive double, is the one that marks the variable-price
     * path.
     */
    private double price;
    /**
     * On the fixed-price path with no unit key in the response, the parser stores
     * Integer.MIN_VALUE here. So that value means a fixed price without a unit, while 0 comes from
     * the variable-price path.
     */
    private int unitCode;
    /**
     * Filled only for codes starting with "06", and null even there when the response has no brand
     * key.
     */
    private String brand;
    /**
     * ListingParser sets currencyId and unitCode only on the fixed-price path; otherwise both
     * stay 0.
     */
    private int currencyId;
    /**
     * Ready-to-show price from the parser: either the whole formatPriceWithUnit result or a string
     * resource for variable pricing. The format methods below compute their own text and do not
     * read this field.
     */
    private String priceText;

    /**
     * Set by the parser only for codes starting "0960"; for other listings it stays 0, and
     * formatDate and formatTime format that 0.
     */
    private long timestamp;
    /**
     * Integer.MIN_VALUE widened to long (-2147483648) marks a photo id that has not been set.
     * It is not Long.MIN_VALUE, so any check for "unset" must compare with this exact value.
     */
    private long photoId = Integer.MIN_VALUE;
    /**
     * The parser fills ownerAvatarId, ownerAvatarVersion and photoVersion for every element.
     * postedAt comes from its own key and is separate from timestamp.
     */
    private long ownerAvatarId;
    private long photoVersion;
    private long ownerAvatarVersion;
    private long postedAt;

    private String code;
    private int countryId;
    private int categoryId;
    private int viewType;
    private int favoriteCount;
    /**
     * ListingParser sets index to the element's index in the response array, starting at 0.
     */
    private int index;
    /**
     * ListingParser does not set position, unlike index, so it stays 0 unless a caller assigns it.
     */
    private int position;
    private long id;
    private int status;

    private boolean active;
    private boolean favorite;
    private boolean own;

    /**
     * Kept only so that AppHelper.copyListingFields can carry them from one instance to another;
     * ListingParser does not fill them.
     */
    private int condition;
    private int distribution;
    private int negotiable;
    private int quantity;
    private int country;
    private String photos;
    private double mileage;
    private double power;

    /**
     * Leaves every field at its Java default except photoId, which starts at its unset marker.
     */
    public Listing() {
    }

    public int getListingType() {
        return listingType;
    }

    public double getPrice() {
        return price;
    }

    public String getBrand() {
        return brand;
    }

    public String getDescription() {
        return description;
    }

    public String getPriceText() {
        return priceText;
    }

    public long getPostedAt() {
        return postedAt;
    }

    public long getOwnerAvatarId() {
        return ownerAvatarId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getViewType() {
        return viewType;
    }

    public String getCode() {
        return code;
    }

    public int getIndex() {
        return index;
    }

    public long getId() {
        return id;
    }

    public String getOwnerKey() {
        return ownerKey;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getPhotoId() {
        return photoId;
    }

    public int getUnitCode() {
        return unitCode;
    }

    public long getPhotoVersion() {
        return photoVersion;
    }

    public long getOwnerAvatarVersion() {
        return ownerAvatarVersion;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public int getStatus() {
        return status;
    }

    public String getCityNames() {
        return cityNames;
    }

    public boolean isOwn() {
        return own;
    }

    public double getArea() {
        return area;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public int getCountryId() {
        return countryId;
    }

    public int getAreaUnit() {
        return areaUnit;
    }

    public int getCurrencyId() {
        return currencyId;
    }

    public void setListingType(int listingType) {
        this.listingType = listingType;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public void setOwnerAvatarId(long ownerAvatarId) {
        this.ownerAvatarId = ownerAvatarId;
    }

    public void setOwnerAvatarVersion(long ownerAvatarVersion) {
        this.ownerAvatarVersion = ownerAvatarVersion;
    }

    public void setPostedAt(long postedAt) {
        this.postedAt = postedAt;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOwnerKey(String ownerKey) {
        this.ownerKey = ownerKey;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOwn(boolean own) {
        this.own = own;
    }

    public void setCityNames(String cityNames) {
        this.cityNames = cityNames;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setArea(double area) {
        this.area = area;
    }

    public void setUnitCode(int unitCode) {
        this.unitCode = unitCode;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public void setAreaUnit(int areaUnit) {
        this.areaUnit = areaUnit;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setPhotoVersion(long photoVersion) {
        this.photoVersion = photoVersion;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Combines area with a label looked up by areaUnit. The parser sets both only for codes
     * starting with "05"; for other codes they stay 0.
     */
    public String formatArea(AppHelper helper) {
        return helper.formatNumber(area) + " " + helper.getAreaUnitLabel(areaUnit);
    }

    /**
     * Uses timestamp, not postedAt, with the helper's short date format; formatTime below formats
     * the same value with the time format.
     */
    public String formatDate(AppHelper helper) {
        return helper.getDateFormatShort().format(timestamp);
    }

    public String formatTime(AppHelper helper) {
        return helper.getTimeFormat().format(timestamp);
    }

    /**
     * The four price formatters use the same price and currencyId and differ only in the unit
     * label passed. formatPriceNoUnit passes null as the unit.
     */
    public String formatVehiclePrice(Application app, AppHelper helper) {
        // Picks the vehicle unit table by unitCode without checking the category code, so the
        // caller must choose the formatter that matches the listing. On the variable-price path,
        // unitCode and currencyId are 0 and price is Double.MIN_VALUE, and those values are passed
        // on as they are.
        String label = helper.getVehiclePriceUnit(unitCode);
        return helper.formatPriceWithUnit(app, price, currencyId, label);
    }

    /**
     * Same as formatVehiclePrice but looks the label up in the real-estate table. unitCode may be
     * Integer.MIN_VALUE when the response had no unit.
     */
    public String formatRealEstatePrice(Application app, AppHelper helper) {
        String defaultUnit = helper.getRealEstatePriceUnit(unitCode);
        return helper.formatPriceWithUnit(app, price, currencyId, defaultUnit);
    }

    /**
     * Job variant. The parser built priceText with getPriceUnitLabel(code, unitCode), a different
     * lookup from the one this method uses.
     */
    public String formatJobPrice(Application app, AppHelper helper) {
        String unit = helper.getJobPriceUnit(unitCode);
        return helper.formatPriceWithUnit(app, price, currencyId, unit);
    }

    public String formatPriceNoUnit(Application app, AppHelper helper) {
        return helper.formatPriceWithUnit(app, price, currencyId, null);
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public int getDistribution() {
        return distribution;
    }

    public void setDistribution(int distribution) {
        this.distribution = distribution;
    }

    public int getNegotiable() {
        return negotiable;
    }

    public void setNegotiable(int negotiable) {
        this.negotiable = negotiable;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getCountry() {
        return country;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public double getPower() {
        return power;
    }

    public void setPower(double power) {
        this.power = power;
    }
}
