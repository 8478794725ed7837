/*
 * Stand-in for the CFCA SADK toolkit's PKCS#7 envelope, which no registry serves: CMS EnvelopedData,
 * Base64-encoded, built from BouncyCastle's ASN.1 and JCE pieces so that RSA with AES and SM2 with SM4
 * take one path.
 */
package cfca.sadk.util;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.lib.crypto.bcsoft.BCSoftLib;
import cfca.sadk.x509.certificate.X509Cert;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.CertificateEncodingException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Unlike the SADK toolkit, which carries out envelope cryptography through the session it is
 * handed, openEvelopedMessage here never reads its session argument. All key and cipher work goes
 * through a private BouncyCastle provider instead, and envelopeMessage takes no session at all.
 */
public class EnvelopeUtil {

    private static final Provider BC = new BouncyCastleProvider();

    // JCE transformation and object identifier of each content and key encryption the envelopes use.
    private static final String[][] ALGORITHMS = {
            {"AES/CBC/PKCS7Padding", NISTObjectIdentifiers.id_aes128_CBC.getId()},
            {"SM4/CBC/PKCS7Padding", GMObjectIdentifiers.sms4_cbc.getId()},
            {"RSA/ECB/PKCS1Padding", PKCSObjectIdentifiers.rsaEncryption.getId()},
            {"SM2", GMObjectIdentifiers.sm2encrypt.getId()}};

    /**
     * Encrypts the content under a fresh 128-bit key of the symmetric algorithm, and that key to each
     * recipient's public key.
     */
    public static byte[] envelopeMessage(byte[] content, String symmetricAlgorithm, X509Cert[] recipients)
            throws PKIException {
        try {
            ASN1ObjectIdentifier contentAlgorithm = new ASN1ObjectIdentifier(lookup(symmetricAlgorithm, 0));
            KeyGenerator generator = KeyGenerator.getInstance(symmetricAlgorithm.split("/")[0], BC);
            generator.init(128);
            SecretKey key = generator.generateKey();

            ASN1EncodableVector infos = new ASN1EncodableVector();
            for (X509Cert recipient : recipients) {
                String keyAlgorithm = CertUtil.isSM2Cert(recipient) ? "SM2" : "RSA/ECB/PKCS1Padding";
                Cipher cipher = Cipher.getInstance(keyAlgorithm, BC);
                cipher.init(Cipher.ENCRYPT_MODE, recipient.getX509Certificate().getPublicKey());
                infos.add(new RecipientInfo(new KeyTransRecipientInfo(new RecipientIdentifier(id(recipient)),
                        new AlgorithmIdentifier(new ASN1ObjectIdentifier(lookup(keyAlgorithm, 0))),
                        new DEROctetString(cipher.doFinal(key.getEncoded())))));
            }

            Cipher cipher = Cipher.getInstance(symmetricAlgorithm, BC);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            EncryptedContentInfo encrypted = new EncryptedContentInfo(CMSObjectIdentifiers.data,
                    new AlgorithmIdentifier(contentAlgorithm, new DEROctetString(cipher.getIV())),
                    new DEROctetString(cipher.doFinal(content)));
            EnvelopedData enveloped = new EnvelopedData(null, new DERSet(infos), encrypted, (ASN1Set) null);
            return Base64.encode(new ContentInfo(CMSObjectIdentifiers.envelopedData, enveloped)
                    .getEncoded(ASN1Encoding.DER));
        } catch (Exception e) {
            throw new PKIException("envelopeMessage fail: " + e.getMessage(), e);
        }
    }

    /**
     * Decrypts the content with the key of the recipient that the certificate names; any failure,
     * such as an envelope for another recipient, is a PKIException.
     */
    public static byte[] openEvelopedMessage(byte[] envelope, PrivateKey privateKey, X509Cert cert,
            BCSoftLib session) throws PKIException {
        try {
            EnvelopedData enveloped = EnvelopedData.getInstance(
                    ContentInfo.getInstance(Base64.decode(envelope)).getContent());
            IssuerAndSerialNumber id = id(cert);
            for (ASN1Encodable recipient : enveloped.getRecipientInfos()) {
                KeyTransRecipientInfo info = KeyTransRecipientInfo.getInstance(RecipientInfo.getInstance(recipient).getInfo());
                if (!id.equals(info.getRecipientIdentifier().getId())) {
                    continue;
                }
                Cipher cipher = Cipher.getInstance(lookup(info.getKeyEncryptionAlgorithm().getAlgorithm().getId(), 1), BC);
                cipher.init(Cipher.DECRYPT_MODE, privateKey);
                byte[] key = cipher.doFinal(info.getEncryptedKey().getOctets());

                EncryptedContentInfo encrypted = enveloped.getEncryptedContentInfo();
                AlgorithmIdentifier algorithm = encrypted.getContentEncryptionAlgorithm();
                String transformation = lookup(algorithm.getAlgorithm().getId(), 1);
                cipher = Cipher.getInstance(transformation, BC);
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, transformation.split("/")[0]),
                        new IvParameterSpec(ASN1OctetString.getInstance(algorithm.getParameters()).getOctets()));
                return cipher.doFinal(encrypted.getEncryptedContent().getOctets());
            }
            throw new IllegalArgumentException("no recipient for certificate SN=" + cert.getSerialNumber().toString(16));
        } catch (Exception e) {
            throw new PKIException("openEvelopedMessage fail: " + e.getMessage(), e);
        }
    }

    private static IssuerAndSerialNumber id(X509Cert cert) throws CertificateEncodingException {
        return new IssuerAndSerialNumber(Certificate.getInstance(cert.getX509Certificate().getEncoded()));
    }

    private static String lookup(String value, int from) {
        for (String[] row : ALGORITHMS) {
            if (row[from].equals(value)) {
                return row[1 - from];
            }
        }
        throw new IllegalArgumentException("unsupported algorithm " + value);
    }
}
