/*
 * A Gson-mapped pair whose JSON keys match the field names.
 */
package legal;

import com.google.gson.annotations.SerializedName;

/**
 * Which legal document to show: its title and the address of its page. Travels to ShowWebFragment
 * as JSON in the fragment's arguments.
 */
public class LegalDocumentArgs {
    @SerializedName("title")
    public String title;

    @SerializedName("url")
    public String url;

    /**
     * Lets Gson build an instance when the arguments are read back.
     */
    public LegalDocumentArgs() {
    }

    public LegalDocumentArgs(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
