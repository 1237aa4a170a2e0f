package app.tls;

import platform.TlsPlatform;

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
        // The platform chooses the cleaner implementation for this trust manager; this class never
        // builds one itself.
        TlsPlatform platform = TlsPlatform.get();
        return platform.createChainCleaner(trustManager);
    }

    public abstract List cleanChain(List chain, String hostname) throws SSLPeerUnverifiedException;
}
