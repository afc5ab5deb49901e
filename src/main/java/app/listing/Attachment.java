package app.listing;

/**
 * Plain record of one member search result: the member's name and key and the id and version
 * of the avatar, which stay 0 until set.
 */
public class Attachment {
    private String name;
    private String memberKey;
    private long avatarId;
    private long avatarVersion;

    public String getName() {
        return name;
    }

    public String getMemberKey() {
        return memberKey;
    }

    public long getAvatarId() {
        return avatarId;
    }

    public long getAvatarVersion() {
        return avatarVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMemberKey(String memberKey) {
        this.memberKey = memberKey;
    }

    public void setAvatarId(long avatarId) {
        this.avatarId = avatarId;
    }

    public void setAvatarVersion(long avatarVersion) {
        this.avatarVersion = avatarVersion;
    }
}
