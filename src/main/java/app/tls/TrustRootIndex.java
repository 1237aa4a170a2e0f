/*
 * Groups trusted certificates by subject name so a certificate's issuer is looked up directly,
 * then confirms it by checking the signature against each candidate's public key.
 */
package app.tls;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * Index for efficient root certificate lookup when cleaning chains.
 */
public final class TrustRootIndex implements okhttp3.internal.tls.TrustRootIndex {

    /**
     * Maps each subject principal to an insertion-ordered set of certificates; several
     * certificates may share a subject, and equal ones are kept once.
     */
    private final Map certificatesBySubject = new LinkedHashMap();

    public TrustRootIndex(X509Certificate... trustedCertificates) {
        for (X509Certificate cert : trustedCertificates) {
            X500Principal subject = cert.getSubjectX500Principal();

            Set certs = (Set) certificatesBySubject.get(subject);
            if (certs == null) {
                certs = new LinkedHashSet(1);
                certificatesBySubject.put(subject, certs);
            }
            certs.add(cert);
        }
    }

    /**
     * Candidates are tried in constructor order and the first whose key verifies the signature
     * wins; any exception from verify moves to the next, and an unknown issuer or no match returns
     * null.
     */
    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        X500Principal issuer = cert.getIssuerX500Principal();
        Set issuers = (Set) certificatesBySubject.get(issuer);
        if (issuers == null) return null;

        for (X509Certificate potentialIssuer : (Set<X509Certificate>) issuers) {
            PublicKey publicKey = potentialIssuer.getPublicKey();
            try {
                cert.verify(publicKey);
                return potentialIssuer;
            } catch (Exception e) {
                continue;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        return other instanceof TrustRootIndex
                && ((TrustRootIndex) other).certificatesBySubject.equals(certificatesBySubject);
    }

    @Override
    public int hashCode() {
        return certificatesBySubject.hashCode();
    }
}
