package settings;

/**
 * The app's settings provider.
 */
public class DefaultSettingsProvider implements SettingsProvider {
}
