/*
 * Stand-in for the CFCA SADK toolkit's PKCS#7 signature, which no registry serves: detached CMS
 * SignedData made and checked by BouncyCastle, Base64-encoded.
 */
package cfca.sadk.util;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.lib.crypto.bcsoft.BCSoftLib;
import cfca.sadk.x509.certificate.X509Cert;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.CMSSignerDigestMismatchException;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.encoders.Base64;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.X509Certificate;
import java.util.Collections;

/**
 * Unlike the SADK toolkit, which signs and verifies through the session it is handed, both methods
 * here never read their session argument. All digest and signature work goes through a private
 * BouncyCastle provider instead.
 */
public class Signature {

    private static final Provider BC = new BouncyCastleProvider();

    private X509Cert signerCert;

    /**
     * Signs the content with the key under the named algorithm (such as sha256WithRSAEncryption or
     * SM3withSM2); the result carries the signer certificate but not the content.
     */
    public byte[] p7SignMessageDetach(String alg, byte[] content, PrivateKey key, X509Cert cert,
            BCSoftLib session) throws PKIException {
        try {
            X509Certificate certificate = cert.getX509Certificate();
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                    new JcaDigestCalculatorProviderBuilder().setProvider(BC).build())
                    .build(new JcaContentSignerBuilder(alg).setProvider(BC).build(key), certificate));
            generator.addCertificates(new JcaCertStore(Collections.singletonList(certificate)));
            return Base64.encode(generator.generate(new CMSProcessableByteArray(content), false).getEncoded());
        } catch (Exception e) {
            throw new PKIException("p7SignMessageDetach fail: " + e.getMessage(), e);
        }
    }

    /**
     * Whether the signature matches the content; the signer certificate is kept for getSignerCert.
     */
    public boolean p7VerifyMessageDetach(byte[] content, byte[] signedData, BCSoftLib session)
            throws PKIException {
        try {
            CMSSignedData signed = new CMSSignedData(new CMSProcessableByteArray(content), Base64.decode(signedData));
            SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
            X509CertificateHolder holder = (X509CertificateHolder) signed.getCertificates()
                    .getMatches(signer.getSID()).iterator().next();
            signerCert = new X509Cert(holder.getEncoded());
            return signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(holder));
        } catch (CMSSignerDigestMismatchException e) {
            return false;
        } catch (Exception e) {
            throw new PKIException("p7VerifyMessageDetach fail: " + e.getMessage(), e);
        }
    }

    public X509Cert getSignerCert() {
        return signerCert;
    }
}
