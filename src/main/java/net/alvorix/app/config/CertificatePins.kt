package net.alvorix.app.config

import java.security.MessageDigest
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import java.util.Base64

object CertificatePins {
    // SPKI SHA-256 pins, base64 encoded.
    val COMMAND_PINS: Set<String> = emptySet()

    /** Returns the base64 SHA-256 digest of the certificate's encoded public key. */
    fun spkiPin(certificate: Certificate): String {
        // Throws ClassCastException for a non-X.509 certificate. The pin covers only the public
        // key, so a reissued certificate with the same key keeps its pin.
        val spki = (certificate as X509Certificate).publicKey.encoded
        val digest = MessageDigest.getInstance("SHA-256").digest(spki)
        return Base64.getEncoder().encodeToString(digest)
    }

    /**
     * Returns true if the SHA-256/SPKI pin of any cert in [chain] is in [pins].
     * Returns false if [pins] is empty.
     */
    fun chainMatches(chain: Array<Certificate>, pins: Set<String>): Boolean {
        // With COMMAND_PINS empty, this returns false for every chain.
        if (pins.isEmpty()) return false
        // One matching certificate anywhere in the chain is enough. An empty chain returns false.
        return chain.any { cert ->
            spkiPin(cert) in pins
        }
    }
}
