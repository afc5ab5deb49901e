package app.listing;

import android.app.Application;

import java.io.Serializable;

import com.belrorex.app.simpla.util.AppHelper;

/**
 * Core listing model filled by ListingParser. It is Serializable with no serialVersionUID, so
 * adding, renaming or retyping fields changes the computed serial id and breaks reading previously
 * stored instances.
 */
public class Listing implements Serializable {
    private String title;
    private String name;
    private String description;

    private String displayText;

    private double weight;
    private int rooms;
    private int capacity;
    /**
     * ListingParser stores price on both the fixed and the variable-pricing path.
     */
    private double price;
    private int unitCode;
    private String unitLabel;
    /**
     * ListingParser sets decimals and unitCode only on the fixed-price path; otherwise both stay
     * 0.
     */
    private int decimals;
    private String currency;

    private long timestamp;
    /**
     * Integer.MIN_VALUE widened to long (-2147483648) marks a raw timestamp that has not been set.
     * It is not Long.MIN_VALUE, so any check for "unset" must compare with this exact value.
     */
    private long rawTimestamp = Integer.MIN_VALUE;
    private long lastModified;
    private long createdAt;
    private long updatedAt;
    private long expiresAt;

    private String code;
    private int typeId;
    private int count;
    private int order;
    private int sortRank;
    /**
     * ListingParser sets version to the element's index in the response array, starting at 0.
     */
    private int version;
    private int position;
    private long serial;
    private int floor;

    private boolean active;
    private boolean visible;
    private boolean published;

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

    public Listing() {
    }

    public int getCapacity() {
        return capacity;
    }

    public double getPrice() {
        return price;
    }

    public String getUnitLabel() {
        return unitLabel;
    }

    public String getDescription() {
        return description;
    }

    public String getCurrency() {
        return currency;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public long getLastModified() {
        return lastModified;
    }

    public int getCount() {
        return count;
    }

    public int getOrder() {
        return order;
    }

    public String getCode() {
        return code;
    }

    public int getVersion() {
        return version;
    }

    public long getSerial() {
        return serial;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getRawTimestamp() {
        return rawTimestamp;
    }

    public int getUnitCode() {
        return unitCode;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getFloor() {
        return floor;
    }

    public String getDisplayText() {
        return displayText;
    }

    public boolean isPublished() {
        return published;
    }

    public double getWeight() {
        return weight;
    }

    public int getSortRank() {
        return sortRank;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getRooms() {
        return rooms;
    }

    public int getDecimals() {
        return decimals;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setUnitLabel(String unitLabel) {
        this.unitLabel = unitLabel;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRawTimestamp(long rawTimestamp) {
        this.rawTimestamp = rawTimestamp;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    /**
     * Stores its argument in name.
     */
    public void setName(String titleVal) {
        this.name = titleVal;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setUnitCode(int unitCode) {
        this.unitCode = unitCode;
    }

    public void setSortRank(int sortRank) {
        this.sortRank = sortRank;
    }

    public void setRooms(int rooms) {
        this.rooms = rooms;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Combines weight with a label looked up by rooms. The parser sets both only for codes
     * starting with "05"; for other codes they stay 0.
     */
    public String formatSummary(AppHelper helper) {
        return helper.formatNumber(weight) + " " + helper.getAreaUnitLabel(rooms);
    }

    /**
     * Both date formatters read timestamp, which the parser sets only for codes starting with
     * "0960"; for other codes it stays 0.
     */
    public String formatLongDate(AppHelper helper) {
        return helper.getDateFormatShort().format(timestamp);
    }

    public String formatShortDate(AppHelper helper) {
        return helper.getTimeFormat().format(timestamp);
    }

    /**
     * The four price formatters use the same price and decimals and differ only in the unit label
     * passed. formatPriceNoUnit passes null as the unit.
     */
    public String formatPriceFull(Application app, AppHelper helper) {
        String label = helper.getFuelUnitLabel(unitCode);
        return helper.formatPriceWithUnit(app, price, decimals, label);
    }

    public String formatPriceDefault(Application app, AppHelper helper) {
        String defaultUnit = helper.getPriceUnitFromCode(unitCode);
        return helper.formatPriceWithUnit(app, price, decimals, defaultUnit);
    }

    public String formatPriceShort(Application app, AppHelper helper) {
        String unit = helper.getPriceUnitLabelShort(unitCode);
        return helper.formatPriceWithUnit(app, price, decimals, unit);
    }

    public String formatPriceNoUnit(Application app, AppHelper helper) {
        String unit = helper.formatPriceWithUnit(app, price, decimals, null);
        return unit;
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
