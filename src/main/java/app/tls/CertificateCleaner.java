package app.tls;

import okhttp3.internal.platform.Platform;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

/**
 * Verifies and coalesces partial or unordered certificate chains.
 */
public abstract class CertificateCleaner {

    /**
     * Obtains a cleaner for the given trust manager from the platform.
     */
    public static CertificateCleaner fromTrustManager(X509TrustManager trustManager) {
        // The platform builds the index of trusted roots for this trust manager; the cleaner walks
        // chains up to them.
        Platform platform = Platform.get();
        return new CertificateChainCleaner(platform.buildTrustRootIndex(trustManager));
    }

    public abstract List cleanChain(List chain, String hostname) throws SSLPeerUnverifiedException;
}
