package app.listing;

/**
 * Mutable session state. Counters and times default to 0, but lastAccess does not; see below.
 */
public class SessionInfo {
    private String token;
    private int retryCount;
    private int maxRetries;
    private int errorCode;
    private boolean loggedIn;
    private String sessionKey;
    private String deviceName;
    private String userAgent;

    /**
     * lastAccess starts at Long.MIN_VALUE, so a session with no recorded access is distinguishable
     * from one accessed at time 0 and sorts before any real time.
     */
    private long lastAccess = Long.MIN_VALUE;
    private long issuedAt;
    private long expiresAt;

    public String getToken() {
        return token;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public long getLastAccess() {
        return lastAccess;
    }

    public long getIssuedAt() {
        return issuedAt;
    }

    public void setIssuedAt(long issuedAt) {
        this.issuedAt = issuedAt;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setLastAccess(long lastAccess) {
        this.lastAccess = lastAccess;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
