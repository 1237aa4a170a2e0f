package analytics;

/**
 * The analytics handle the app component hands out. Events themselves go through the static
 * {@link Analytics} entry point, which fans them out to each provider.
 */
public class AnalyticsService {
}
