package app.listing;

/**
 * Mutable holder for an enabled flag, a username and a token pair. Nothing here checks, expires or
 * refreshes the tokens; it only keeps what callers set.
 */
public class AuthInfo {
    private boolean enabled;
    private String username;
    private String token;
    private String refreshToken;

    public boolean isEnabled() {
        return enabled;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
