/*
 * Holds an email, a phone and an active flag; of these, only the active flag can be changed
 * through a method.
 */
package app.listing;

public class ContactInfo {
    private String email;
    private String phone;
    private boolean active;

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
