package settings;

/**
 * Supplies the app's settings.
 */
public interface SettingsProvider {
}
