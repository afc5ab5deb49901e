/*
 * Mutable profile holder filled by setters and read back by getters, with no parsing of its own.
 * Implementing Serializable lets the whole object travel as an intent extra, so every field must
 * stay serializable. The current fields are all primitives and Strings; a field of any other type
 * would also need to be serializable.
 */
package app.listing;

import java.io.Serializable;

/**
 * A member's profile as sent under "bapug". Serializable because it is passed to the profile
 * editor in an intent.
 */
public class UserProfile implements Serializable {
    /**
     * Avatar id and version are set and read as a pair, like the listing photo id and version
     * pairs.
     */
    private long avatarId;
    private long avatarVersion;
    private String username;
    private String name;
    private String aboutMe;
    /**
     * The number and its dialing code are kept apart, as ItemDetailActivity also stores them from
     * a listing's detail.
     */
    private String phoneNumber;
    private String dialingCode;
    private String location;
    private String locationLabel;
    /**
     * Both ids default to 0 before any setter runs, so an unset profile looks the same as one
     * whose ids are 0.
     */
    private int countryId;
    private int cityId;
    /**
     * Plain ints; no lower bound is enforced here.
     */
    private int followersCount;
    private int followingCount;
    /**
     * Two independent flags; both start false when the object is made.
     */
    private boolean following;
    private boolean ownProfile;

    public long getAvatarId() {
        return avatarId;
    }

    public long getAvatarVersion() {
        return avatarVersion;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDialingCode() {
        return dialingCode;
    }

    public String getLocation() {
        return location;
    }

    public int getCountryId() {
        return countryId;
    }

    public int getCityId() {
        return cityId;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public boolean isFollowing() {
        return following;
    }

    public boolean isOwnProfile() {
        return ownProfile;
    }

    public void setAvatarId(long avatarId) {
        this.avatarId = avatarId;
    }

    public void setAvatarVersion(long avatarVersion) {
        this.avatarVersion = avatarVersion;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationLabel(String locationLabel) {
        this.locationLabel = locationLabel;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public void setOwnProfile(boolean ownProfile) {
        this.ownProfile = ownProfile;
    }
}
