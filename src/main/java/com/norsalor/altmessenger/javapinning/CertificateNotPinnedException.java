package com.norsalor.altmessenger.javapinning;

import java.security.cert.CertificateException;

/**
 * Signals that the server certificate did not match the pinned certificate
 */
public class CertificateNotPinnedException extends CertificateException {
    private static final long serialVersionUID = 1L;

    /**
     * Extending CertificateException means callers that already catch certificate failures also
     * catch this one.
     */
    public CertificateNotPinnedException(String message) {
        super(message);
    }
}
