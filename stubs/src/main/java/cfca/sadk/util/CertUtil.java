/*
 * Stand-in for the CFCA SADK toolkit's certificate helper, which no registry serves.
 */
package cfca.sadk.util;

import cfca.sadk.x509.certificate.X509Cert;

import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class CertUtil {

    /**
     * True only when the certificate's key is an EC key on the SM2 curve.
     */
    public static boolean isSM2Cert(X509Cert cert) {
        SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(
                cert.getX509Certificate().getPublicKey().getEncoded());
        return GMObjectIdentifiers.sm2p256v1.equals(info.getAlgorithm().getParameters());
    }
}
