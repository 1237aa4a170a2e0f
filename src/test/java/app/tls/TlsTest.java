/*
 * Checks HostnameMatcher against wildcard patterns and a leaf certificate's alternative names. It
 * also checks CertificateChainCleaner on a three-certificate chain where the root signs the middle
 * certificate and the middle signs the leaf. The cleaner must order a shuffled chain from the leaf
 * up to a certificate the TrustRootIndex holds, and refuse a chain that never reaches one.
 */
package app.tls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.junit.Test;

public class TlsTest {
    // root signs mid, mid signs leaf (SANs *.example.com and 10.0.0.1); made with openssl
    private static final X509Certificate ROOT = cert("MIIBdjCCARugAwIBAgIUY85tcimZOUW4+fl/2QDw8xPysG8wCgYIKoZIzj0EAwIwDzENMAsGA1UEAwwEcm9vdDAgFw0yNjEyMTQwNTUwMzNaGA8yMTI2MTEyMDA1NTAzM1owDzENMAsGA1UEAwwEcm9vdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABHyFZ0iISKE2ecWSljyXcQ8u9meBrDint5Rg4JkvIOioMoWHX2n69FLNFPNUGnGIjrylg5z+8X76V6lJ3xketH+jUzBRMB0GA1UdDgQWBBTd+wLGFchy+Z5jgUJam8Ew5f9S/zAfBgNVHSMEGDAWgBTd+wLGFchy+Z5jgUJam8Ew5f9S/zAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0kAMEYCIQDSp9eW01tGPsZWOQtUuefc5GlCfvYP/vdu4+/TUeYsrAIhALswRR1XlMaaQEN35kFU8QjVA/vUdQR/q3sBc7zShulw");
    private static final X509Certificate MID = cert("MIIBczCCARqgAwIBAgIUWESmwy1XVgT82ug2ZH3VclmXVIowCgYIKoZIzj0EAwIwDzENMAsGA1UEAwwEcm9vdDAgFw0yNjEyMTQwNTUwMzNaGA8yMTI2MTEyMDA1NTAzM1owDjEMMAoGA1UEAwwDbWlkMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEgbg+z1+T6Vt/g2sVWRkY/LFrethmd4/KuXWfLbsczRuMQGUd5gTDaqJCoUGxsArQxgB4kC8VyadDt6uQxRi9IKNTMFEwDwYDVR0TAQH/BAUwAwEB/zAdBgNVHQ4EFgQU7/CiEW4P/uYndo+R8zdj8tnUfT8wHwYDVR0jBBgwFoAU3fsCxhXIcvmeY4FCWpvBMOX/Uv8wCgYIKoZIzj0EAwIDRwAwRAIgeosQ9MZ/uAPWbt/WwJkOD6jvaIEVxsf+ImViJPeYcZYCIGb4GUJJ0bM3WAJeB3hEWMpWrAF+3FCvIp0euXP0Tcod");
    private static final X509Certificate LEAF = cert("MIIBgzCCASmgAwIBAgIUHqZNe9jTzB2n37yh3e87nWH6itswCgYIKoZIzj0EAwIwDjEMMAoGA1UEAwwDbWlkMCAXDTI2MTIxNDA1NTAzM1oYDzIxMjYxMTIwMDU1MDMzWjAPMQ0wCwYDVQQDDARsZWFmMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEmz7kKKbx5FThvsA5M4TI8gCjhcnGqZ8hQh4kDNhrkK2iz7TPASCDr6KZW11JfCxZ6x0qdxdmEpBH23DEzJIXuKNiMGAwHgYDVR0RBBcwFYINKi5leGFtcGxlLmNvbYcECgAAATAdBgNVHQ4EFgQU7DRi5a6Va/2MuvTR4RTJBcPyAo8wHwYDVR0jBBgwFoAU7/CiEW4P/uYndo+R8zdj8tnUfT8wCgYIKoZIzj0EAwIDSAAwRQIgdwalaLGgTGM8iqoM5wQxOe0txUJVeqXqGIH0kEwxm68CIQCfjYG11IwmqQwzr0SM/BSCeLa2OrDUuJ2krJM1pRPxEg==");

    @Test
    public void wildcardMatchesOneLabel() {
        HostnameMatcher matcher = HostnameMatcher.INSTANCE;
        // The pattern matches regardless of case, and a trailing dot on the host is ignored.
        assertTrue(matcher.verifyHostPattern("a.example.com", "*.Example.com"));
        assertTrue(matcher.verifyHostPattern("a.example.com.", "*.example.com"));
        // The star covers exactly one label: two labels fail, and so does no label at all.
        assertFalse(matcher.verifyHostPattern("a.b.example.com", "*.example.com"));
        assertFalse(matcher.verifyHostPattern("example.com", "*.example.com"));
        // A star inside a label never matches, and neither does a pattern made of only a star and
        // a dot.
        assertFalse(matcher.verifyHostPattern("a.example.com", "a*.example.com"));
        assertFalse(matcher.verifyHostPattern("a.com", "*."));
    }

    @Test
    public void hostsAreMatchedAgainstTheCertificate() {
        HostnameMatcher matcher = HostnameMatcher.INSTANCE;
        // Host names are compared with the certificate's names without regard to case.
        assertTrue(matcher.matches("Shop.Example.com", LEAF));
        // An address matches the certificate's IP entry exactly, and a neighbouring address fails.
        assertTrue(matcher.matches("10.0.0.1", LEAF));
        assertFalse(matcher.matches("10.0.0.2", LEAF));
        assertFalse(matcher.matches("example.org", LEAF));
        // The IP entry is listed before the DNS name.
        assertEquals(Arrays.asList("10.0.0.1", "*.example.com"), HostnameMatcher.getSubjectAltNames(LEAF));
        // Every method of this session throws SSLPeerUnverifiedException, and verify must answer
        // false instead of throwing.
        SSLSession unverified = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{SSLSession.class}, (proxy, method, args) -> {
                    throw new SSLPeerUnverifiedException("none");
                });
        assertFalse(matcher.verify("a.example.com", unverified));
    }

    @Test
    public void chainIsOrderedUpToTheTrustedRoot() throws Exception {
        CertificateCleaner cleaner = new CertificateChainCleaner(new TrustRootIndex(ROOT));
        // The chain arrives as leaf, root, mid; the cleaner follows issuers from the leaf and
        // returns the certificates in signing order.
        List<?> chain = cleaner.cleanChain(Arrays.asList(LEAF, ROOT, MID), "a.example.com");
        assertEquals(Arrays.asList(LEAF, MID, ROOT), chain);
        // a trusted intermediate ends the walk even without its root
        assertEquals(Arrays.asList(LEAF, MID), new CertificateChainCleaner(new TrustRootIndex(MID))
                .cleanChain(Arrays.asList(LEAF), "a.example.com"));
    }

    @Test(expected = SSLPeerUnverifiedException.class)
    public void chainWithoutTrustedRootIsRefused() throws Exception {
        // Only the leaf is trusted, and it signs neither MID nor ROOT, so the walk through them
        // reaches nothing trusted.
        new CertificateChainCleaner(new TrustRootIndex(LEAF)).cleanChain(Arrays.asList(MID, ROOT), "a.example.com");
    }

    private static X509Certificate cert(String base64) {
        // Checked parse errors become an AssertionError so that the static fields can call this; a
        // bad certificate then fails the class's setup.
        try {
            return (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
