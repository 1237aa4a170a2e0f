/*
 * Each case carries one final field: the text on success, the status code on failure.
 */
package le;

/**
 * Outcome of loading a web page: its text, or the HTTP status the server answered instead.
 */
public abstract class WebPageResult {

    /**
     * The private constructor lets only the nested Success and Failure extend it, so no third case
     * can exist.
     */
    private WebPageResult() {
    }

    public static final class Success extends WebPageResult {
        public final String text;

        public Success(String text) {
            this.text = text;
        }
    }

    public static final class Failure extends WebPageResult {
        public final int code;

        public Failure(int code) {
            this.code = code;
        }
    }
}
