package app.interceptor;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.ClientType;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.helpers.SessionHelper;

import java.io.IOException;

import th.f0_2;
import th.h0_2;
import th.z_2;

/**
 * Adds server version, client type, session id and tenant alias headers to requests sent to API
 * hosts.
 */
public class ServerHeadersInterceptor implements z_2 {
    public static final String HEADER_SERVER_VERSION = "YPOS-ServerVersion";
    public static final String HEADER_TENANT_ALIAS = "TenantAlias";
    public static final String HEADER_CLIENT_TYPE = "ClientType";
    public static final String HEADER_SESSION_ID = "SessionId";
    /**
     * Read once when the class loads, so the application component must be ready before this
     * interceptor is first used.
     */
    private static final String TENANT_ALIAS = Application.getAppComponent().getServerConfig().getTenantAlias();
    public static final String CLIENT_TYPE_ANDROID = ClientType.ANDROID.typeValue;

    @Override
    public h0_2 a(z_2.a_2 chain) throws IOException {
        f0_2 original = chain.request();
        f0_2.a_2 requestBuilder = original.g();

        // Requests to other hosts get no extra headers, so session details go only to API hosts.
        if (Application.getAppComponent().getServerConfig().getApiHosts().contains(original.j().m())) {
            requestBuilder.a(HEADER_SERVER_VERSION, ErrorMapper.getServerVersion());
            requestBuilder.a(HEADER_CLIENT_TYPE, CLIENT_TYPE_ANDROID);
            requestBuilder.a(HEADER_SESSION_ID, SessionHelper.getSessionId());
            // The tenant header is omitted entirely when no alias is configured.
            if (TENANT_ALIAS != null) {
                requestBuilder.a(HEADER_TENANT_ALIAS, TENANT_ALIAS);
            }
        }

        f0_2 request = requestBuilder.b();
        return chain.d(request);
    }
}
