package ordering;

/**
 * Application-wide order settings handed out by the app component. No screen reads a setting
 * from it yet.
 */
public class OrderSettings {
}
