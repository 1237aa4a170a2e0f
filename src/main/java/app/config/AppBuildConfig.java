/*
 * Build-time constants that the rest of the app reads: build identity, server and image addresses,
 * logging switches, feature flags and optional credentials. Every value is a compile-time
 * constant, so changing one means rebuilding. The boxed Boolean flags are all set from the two
 * base constants, BOOL_TRUE and BOOL_FALSE.
 */
package app.config;

public final class AppBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.shop.demo.customer";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "production_server_tenant_demo";
    public static final int VERSION_CODE = 868;
    public static final String VERSION_NAME = "3.7.12";
    public static final String LIBRARY_VERSION = "6.0.0";
    public static final int FLAVOR_CODE = 1;
    public static final String API_URL = "https://customer-api.example/api";
    public static final String IMAGE_URL = "https://images.example";
    /**
     * Read by BodyLoggingInterceptor as its LOG_BODIES switch, so while this is false, request and
     * response bodies are never logged.
     */
    public static final boolean LOG_NETWORK = false;
    public static final boolean LOG_VERBOSE = false;
    public static final String TENANT_HOST = "demo.example";
    public static final int CACHE_DAYS = 5;
    public static final String EMPTY_PREFIX = "";
    /**
     * These are boxed Booleans, not primitives, so readers that unbox them rely on their being
     * non-null.
     */
    public static final Boolean BOOL_TRUE = true;
    public static final Boolean BOOL_FALSE = false;
    /**
     * Each alias and feature flag below holds the same object as BOOL_TRUE or BOOL_FALSE. Editing
     * either base value flips every flag that points at it, so change a single flag by assigning
     * the other base constant to it.
     */
    public static final Boolean BOOL_DEFAULT_FALSE = BOOL_FALSE;
    public static final Boolean BOOL_DEFAULT_TRUE = BOOL_TRUE;
    public static final Boolean BOOL_ALIAS_TRUE = BOOL_DEFAULT_TRUE;
    public static final Boolean BOOL_USE_CRASHLYTICS = BOOL_FALSE;
    public static final Boolean BOOL_ENABLE_LOGGING = BOOL_TRUE;
    public static final Boolean BOOL_HIDE_LOYALTY = BOOL_FALSE;
    public static final Boolean BOOL_SHOW_TENANT_ROW = BOOL_TRUE;
    public static final Boolean BOOL_PHONE_FORMATTING = BOOL_TRUE;
    public static final Boolean BOOL_USE_DEFAULT_SETTINGS = BOOL_FALSE;
    public static final Boolean BOOL_ENTERPRISE = BOOL_FALSE;
    public static final Boolean BOOL_SHOW_STORES = BOOL_TRUE;
    public static final Boolean BOOL_FAVORITES = BOOL_TRUE;
    public static final Boolean BOOL_SERVICE_TYPES = BOOL_FALSE;
    public static final Boolean BOOL_THIRD_PARTY_POINTS = BOOL_FALSE;
    public static final Boolean BOOL_TENANT_FILTER = BOOL_TRUE;
    public static final Boolean BOOL_PHONE_AUTH = BOOL_TRUE;
    public static final int DEFAULT_DISTANCE = 250;
    /**
     * Addresses of the legal documents; empty when this build has none, and the screens then hide
     * their links.
     */
    public static final String PRIVACY_POLICY_URL = EMPTY_PREFIX;
    public static final String TERMS_OF_SERVICE_URL = EMPTY_PREFIX;
    public static final String TENANT_POLICY_URL = EMPTY_PREFIX;
    public static final String PURCHASE_TERMS_URL = EMPTY_PREFIX;
    public static final String EULA_URL = EMPTY_PREFIX;
    /**
     * These three are null in this build, so any code that reads them must handle null rather than
     * an empty value.
     */
    public static final String OPTIONAL_TOKEN = null;
    public static final String OPTIONAL_KEY = null;
    public static final String OPTIONAL_SECRET = null;
}
