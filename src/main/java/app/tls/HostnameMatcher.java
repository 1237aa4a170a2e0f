/*
 * Decides whether the peer's leaf certificate covers a host name: IP literals are compared as text
 * with the certificate's IP-address alternative names, and other names with its DNS alternative
 * names, where a pattern may begin with a single-label wildcard. verify takes the first peer
 * certificate from the session and passes it to matches, which picks the branch; the DNS branch
 * lowercases the host and tests each name with verifyHostPattern.
 */
package app.tls;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

/**
 * Verifies a host name against the subject alternative names of the peer certificate,
 * including wildcard names.
 */
public final class HostnameMatcher implements HostnameVerifier {

    public static final HostnameMatcher INSTANCE = new HostnameMatcher();

    private HostnameMatcher() {
    }

    /**
     * Returns IP-address entries (type 7) followed by DNS-name entries (type 2).
     */
    public static List getSubjectAltNames(X509Certificate certificate) {
        List subjectAltNames = getSubjectAltNamesOfType(certificate, 7);
        List subjectIpAltNames = getSubjectAltNamesOfType(certificate, 2);
        List result = new ArrayList(subjectAltNames.size() + subjectIpAltNames.size());
        result.addAll(subjectAltNames);
        result.addAll(subjectIpAltNames);
        return result;
    }

    /**
     * Each entry from getSubjectAlternativeNames is a list of type code and value; null or short
     * entries and null values are skipped, while a parse failure or a certificate without the
     * extension yields an empty list.
     */
    private static List getSubjectAltNamesOfType(X509Certificate certificate, int type) {
        List result = new ArrayList();
        try {
            Collection subjectAltNames = certificate.getSubjectAlternativeNames();
            if (subjectAltNames == null) return Collections.emptyList();

            Iterator it = subjectAltNames.iterator();
            while (it.hasNext()) {
                List entry = (List) it.next();
                if (entry == null || entry.size() < 2) continue;

                Integer altNameType = (Integer) entry.get(0);
                if (altNameType == null || altNameType != type) continue;

                String altName = (String) entry.get(1);
                if (altName != null) result.add(altName);
            }
            return result;
        } catch (CertificateParsingException ex) {
            return Collections.emptyList();
        }
    }

    private boolean matchesDnsSan(String hostName, X509Certificate certificate) {
        String lowerHostName = hostName.toLowerCase(Locale.US);
        for (String hostNameSan : (List<String>) getSubjectAltNamesOfType(certificate, 2)) {
            if (verifyHostPattern(lowerHostName, hostNameSan)) {
                return true;
            }
        }
        return false;
    }

    private boolean matchesIpSan(String hostName, X509Certificate certificate) {
        List ipAddressSans = getSubjectAltNamesOfType(certificate, 7);
        for (int i = 0, size = ipAddressSans.size(); i < size; i++) {
            if (hostName.equalsIgnoreCase((String) ipAddressSans.get(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean matches(String hostName, X509Certificate certificate) {
        return okhttp3.internal.Util.verifyAsIpAddress(hostName)
                ? matchesIpSan(hostName, certificate)
                : matchesDnsSan(hostName, certificate);
    }

    /**
     * Both names get one trailing dot so absolute and relative forms compare equal; only the
     * pattern is lowercased here. Example: host a.example.com. against *.example.com. leaves
     * suffix .example.com. starting at index 1 with no dot before it, so it matches;
     * b.a.example.com. has a dot at index 1 before its suffix and fails.
     */
    public boolean verifyHostPattern(String hostName, String pattern) {
        if (hostName == null || hostName.length() == 0 || hostName.startsWith(".")
                || hostName.endsWith("..")) return false;
        if (pattern == null || pattern.length() == 0 || pattern.startsWith("."))
            return false;
        if (pattern.endsWith("..")) return false;

        if (!hostName.endsWith(".")) hostName += '.';
        if (!pattern.endsWith(".")) pattern += '.';
        pattern = pattern.toLowerCase(Locale.US);

        if (!pattern.contains("*")) return hostName.equals(pattern);

        // Only a leading "*." is accepted, with no second asterisk anywhere.
        if (!pattern.startsWith("*.") || pattern.indexOf('*', 1) != -1) return false;

        if (hostName.length() < pattern.length()) return false;

        // A bare wildcard would otherwise match any single-label name.
        if ("*.".equals(pattern)) return false;

        String suffix = pattern.substring(1);
        if (!hostName.endsWith(suffix)) return false;

        int suffixStartIndexInHostName = hostName.length() - suffix.length();

        // The wildcard may only stand for a single label.
        return suffixStartIndexInHostName <= 0
                || hostName.lastIndexOf('.', suffixStartIndexInHostName - 1) == -1;
    }

    @Override
    public boolean verify(String hostName, SSLSession sslSession) {
        // getPeerCertificates throws an SSLException subtype when the peer is unverified, which
        // here counts as no match.
        try {
            return matches(hostName, (X509Certificate) sslSession.getPeerCertificates()[0]);
        } catch (SSLException e) {
            return false;
        }
    }
}
