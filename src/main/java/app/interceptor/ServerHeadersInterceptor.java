/*
 * Adds the app version, client type, session id and, when configured, tenant alias headers to
 * every request bound for a configured API host. Requests to other hosts are sent unchanged.
 */
package app.interceptor;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.ClientType;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.helpers.SessionHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ServerHeadersInterceptor implements Interceptor {
    public static final String HEADER_SERVER_VERSION = "YPOS-ServerVersion";
    public static final String HEADER_TENANT_ALIAS = "TenantAlias";
    public static final String HEADER_CLIENT_TYPE = "ClientType";
    public static final String HEADER_SESSION_ID = "SessionId";
    /**
     * Read once, when the class is initialised. The app component must therefore exist before this
     * interceptor is first used, and a later change of tenant alias is not picked up.
     */
    private static final String TENANT_ALIAS = Application.getAppComponent().getServerConfig().getTenantAlias();
    public static final String CLIENT_TYPE_ANDROID = ClientType.ANDROID.typeValue;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder();

        // The host list is checked on every request, unlike the tenant alias above.
        if (Application.getAppComponent().getServerConfig().getApiHosts().contains(original.url().host())) {
            requestBuilder.addHeader(HEADER_SERVER_VERSION, ErrorMapper.getAppVersion());
            requestBuilder.addHeader(HEADER_CLIENT_TYPE, CLIENT_TYPE_ANDROID);
            // addHeader appends values, so a request that already has any of these headers ends up
            // with two.
            requestBuilder.addHeader(HEADER_SESSION_ID, SessionHelper.getSessionId());
            // With no tenant alias configured, the header is left out rather than sent empty.
            if (TENANT_ALIAS != null) {
                requestBuilder.addHeader(HEADER_TENANT_ALIAS, TENANT_ALIAS);
            }
        }

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
