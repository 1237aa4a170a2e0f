/*
 * Holds a key string and a value string, stored as passed in.
 */
package modifier;

public class StringPair {
    public String key;
    public String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
