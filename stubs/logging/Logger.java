// Stand-in for ML Kit's internal tagged logger (GmsLogger of play-services-basement), which no registry serves here.
package logging;

/**
 * A log tag with the prefix put before its messages.
 */
public class Logger {
    private final String tag;
    private final String prefix;

    public Logger(String tag, String prefix) {
        this.tag = tag;
        this.prefix = prefix == null ? "" : prefix;
    }
}
