/*
 * Rebuilds a certificate chain from the peer's certificates, starting at the first one and
 * appending, step by step, either a trusted certificate from the index or a remaining peer
 * certificate that signed the current tail. Each step adds one certificate or ends the walk, so
 * nine steps bound the loop. The walk succeeds on reaching a self-signed trusted certificate, or
 * on running out of signers after a trusted one was appended.
 */
package app.tls;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Builds a chain from the peer's certificates up to a trusted root found in the index.
 */
public final class CertificateChainCleaner extends CertificateCleaner {

    private final okhttp3.internal.tls.TrustRootIndex trustRootIndex;

    public CertificateChainCleaner(okhttp3.internal.tls.TrustRootIndex trustRootIndex) {
        this.trustRootIndex = trustRootIndex;
    }

    /**
     * Compares names first, then the signature; any verification failure counts as not issued.
     */
    private boolean isIssuedBy(X509Certificate child, X509Certificate parent) {
        if (!child.getIssuerDN().equals(parent.getSubjectDN())) return false;
        try {
            child.verify(parent.getPublicKey());
            return true;
        } catch (GeneralSecurityException ex) {
            return false;
        }
    }

    @Override
    public List cleanChain(List chain, String hostname) throws SSLPeerUnverifiedException {
        Deque deque = new ArrayDeque(chain);
        List result = new ArrayList();

        // The first certificate starts the chain; an empty list makes removeFirst throw
        // NoSuchElementException.
        result.add((Certificate) deque.removeFirst());
        boolean foundTrustedCert = false;

        for (int attempt = 0; attempt < 9; attempt++) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);

            X509Certificate trustedCert = trustRootIndex.findByIssuerAndSignature(toVerify);
            if (trustedCert != null) {
                // A one-certificate chain that is itself the trusted certificate does not get a
                // second copy of it.
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }
                // A self-signed trusted certificate ends the chain.
                if (isIssuedBy(trustedCert, trustedCert)) {
                    return result;
                }
                foundTrustedCert = true;
                continue;
            }

            // The whole remaining deque is scanned, so peer certificates may arrive in any order;
            // a signer is removed so it is used once, and unused ones are dropped.
            Iterator iterator = deque.iterator();
            boolean signerFound = false;
            while (iterator.hasNext()) {
                X509Certificate next = (X509Certificate) iterator.next();
                if (isIssuedBy(toVerify, next)) {
                    iterator.remove();
                    result.add(next);
                    signerFound = true;
                    break;
                }
            }
            if (signerFound) {
                continue;
            }

            // With no signer left, the walk succeeds only if a trusted certificate was already
            // appended.
            if (!foundTrustedCert) {
                throw new SSLPeerUnverifiedException(
                        "Failed to find a trusted cert that signed " + toVerify);
            }
            return result;
        }

        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        return other instanceof CertificateChainCleaner
                && ((CertificateChainCleaner) other).trustRootIndex.equals(this.trustRootIndex);
    }

    @Override
    public int hashCode() {
        return trustRootIndex.hashCode();
    }
}
