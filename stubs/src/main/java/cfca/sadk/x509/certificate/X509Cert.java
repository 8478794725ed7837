/*
 * Stand-in for the CFCA SADK toolkit's certificate, which no registry serves: a certificate parsed
 * by BouncyCastle, equal to another with the same encoding.
 */
package cfca.sadk.x509.certificate;

import cfca.sadk.algorithm.common.PKIException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.Provider;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Holds one parsed JCA certificate and offers only its serial number, the certificate itself and
 * equality, far fewer accessors than the SADK certificate class.
 */
public class X509Cert {

    private static final Provider BC = new BouncyCastleProvider();

    private final X509Certificate certificate;

    public X509Cert(byte[] encoded) throws PKIException {
        try {
            certificate = (X509Certificate) CertificateFactory.getInstance("X.509", BC)
                    .generateCertificate(new ByteArrayInputStream(encoded));
        } catch (CertificateException e) {
            throw new PKIException("X509Cert parse fail", e);
        }
    }

    public BigInteger getSerialNumber() {
        return certificate.getSerialNumber();
    }

    public X509Certificate getX509Certificate() {
        return certificate;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof X509Cert && certificate.equals(((X509Cert) o).certificate);
    }

    @Override
    public int hashCode() {
        return certificate.hashCode();
    }
}
