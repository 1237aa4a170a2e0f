/*
 * Holds the phone number an auth screen can start with; it is set once in the constructor and only
 * read afterwards.
 */
package prefill;

/**
 * What the last auth request was made for, so the next auth screen can start filled in.
 */
public class PrefillData {
    private final String phone;

    public PrefillData(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
