/*
 * Builds a CryptoConfig from a Bill99CertConfig by reading merchant PKCS12 key stores and X.509
 * public certificates from configured paths, with one shared BouncyCastle provider.
 * loadCryptoConfig calls the two private loaders in turn. Each loader opens its stream through
 * FileLoader, parses it and closes it in finally. Instead of throwing, each returns null when the
 * path is empty, the file is absent or parsing fails. Merchant pairs are copied into the config
 * only when loaded, but public certificates are set even when null.
 */
package com.dalvonor.crypto.utils;

import cfca.org.slf4j.Logger;
import cfca.org.slf4j.LoggerFactory;
import cfca.sadk.org.bouncycastle.jce.provider.BouncyCastleProvider;
import cfca.sadk.x509.certificate.X509Cert;

import com.dalvonor.crypto.config.CryptoConfig;
import com.dalvonor.crypto.entity.Bill99CertConfig;
import com.dalvonor.crypto.entity.KeyPair;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

public class Bill99CertLoader {
    private static final Logger logger = LoggerFactory.getLogger(Bill99CertLoader.class);

    /**
     * Every key store and certificate factory request uses this one provider, so parsing never
     * depends on the JVM's default provider choice.
     */
    private static Provider BC = new BouncyCastleProvider();

    public static CryptoConfig loadCryptoConfig(Bill99CertConfig bill99CertConfig) {
        CryptoConfig cryptoConfig = new CryptoConfig();

        // The signing and decryption pairs both read the default private path and password, so
        // each call opens and parses the same store separately.
        KeyPair sigKeyPair = loadMerchantKeyStore(bill99CertConfig.getMerchantDefaultPrivatePath(),
                bill99CertConfig.getMerchantDefaultPrivatePassword());
        if (sigKeyPair != null) {
            cryptoConfig.setSigMerchantCert(sigKeyPair.getCert());
            cryptoConfig.setSigMerchantKey(sigKeyPair.getPrivateKey());
        }

        KeyPair decKeyPair = loadMerchantKeyStore(bill99CertConfig.getMerchantDefaultPrivatePath(),
                bill99CertConfig.getMerchantDefaultPrivatePassword());
        if (decKeyPair != null) {
            cryptoConfig.setDecMerchantCert(decKeyPair.getCert());
            cryptoConfig.setDecMerchantKey(decKeyPair.getPrivateKey());
        }

        // One certificate serves both encryption and verification; an empty path or a failed load
        // leaves both set to null.
        X509Cert cert = loadBill99PublicCert(bill99CertConfig.getBill99DefaultPublicPath());
        cryptoConfig.setEncKqCert(cert);
        cryptoConfig.setVfyKqCert(cert);

        KeyPair merchantDecAltKeyPair = loadMerchantKeyStore(bill99CertConfig.getMerchantAlternatePrivatePath(),
                bill99CertConfig.getMerchantAlternatePrivatePassword());

        if (merchantDecAltKeyPair != null) {
            cryptoConfig.setAltDecMerchantCert(merchantDecAltKeyPair.getCert());
            cryptoConfig.setAltDecMerchantKey(merchantDecAltKeyPair.getPrivateKey());
        }

        // Only verification gets an alternate public certificate, and it is null when the
        // alternate path is empty or unreadable.
        X509Cert altCert = loadBill99PublicCert(bill99CertConfig.getBill99AlternatePublicPath());
        cryptoConfig.setAltVfyKqCert(altCert);

        return cryptoConfig;
    }

    /**
     * Returns the certificate and private key under the store's first alias, or null on an empty
     * path, a missing file or any exception.
     */
    private static KeyPair loadMerchantKeyStore(String merchantCertPath, String password) {
        KeyPair keyPair = null;
        InputStream certFileStream = null;

        try {
            if (StringHelp.isNullOrEmpty(merchantCertPath)) {
                return null;
            }

            certFileStream = FileLoader.getCertFileStream(merchantCertPath);
            if (null == certFileStream) {
                logger.info("load private cert file not exists! location = {}", merchantCertPath);
                return null;
            }

            logger.info("load private cert file success. location = {}", merchantCertPath);

            KeyStore keyStore = KeyStore.getInstance("PKCS12", BC);
            // A null password throws here; the catch logs it, and the method returns null as for
            // any other load failure.
            keyStore.load(certFileStream, password.toCharArray());

            // Each aliases() call returns a fresh enumeration, so both lookups use the same first
            // alias; an empty store throws and ends in null.
            Certificate certificate = keyStore.getCertificate(keyStore.aliases().nextElement());
            X509Cert x509Cert = new X509Cert(certificate.getEncoded());
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyStore.aliases().nextElement(), password.toCharArray());

            keyPair = new KeyPair(x509Cert, privateKey);
        } catch (Exception e) {
            logger.error("loadMerchantKeyStore fail:", e);
        } finally {
            try {
                if (certFileStream != null) {
                    // Runs after success, failure and the early returns inside try; a close error
                    // is only logged, so an already loaded pair is still returned.
                    certFileStream.close();
                }
            } catch (Exception e) {
                logger.error("close stream fail:", e);
            }
        }
        return keyPair;
    }

    /**
     * Parses one X.509 certificate from the path and rewraps its encoding as an X509Cert; returns
     * null on an empty path, a missing file or a parse error.
     */
    private static X509Cert loadBill99PublicCert(String billCertPath) {
        if (StringHelp.isNullOrEmpty(billCertPath)) {
            return null;
        }

        X509Cert bill99PublicCert = null;
        InputStream certFileStream = null;
        try {
            certFileStream = FileLoader.getCertFileStream(billCertPath);
            if (null == certFileStream) {
                logger.info("load 99bill cert file not exists! location = {}", billCertPath);
                return null;
            }

            logger.info("load 99bill public cert file success. location = {}", billCertPath);

            CertificateFactory certificateFactory = CertificateFactory.getInstance("X509", BC);
            Certificate cerCert = certificateFactory.generateCertificate(certFileStream);
            bill99PublicCert = new X509Cert(cerCert.getEncoded());
        } catch (Exception e) {
            logger.error("loadBill99PublicCert fail:", e);
        } finally {
            try {
                if (certFileStream != null) {
                    certFileStream.close();
                }
            } catch (Exception e) {
                logger.error("close stream fail:", e);
            }
        }
        return bill99PublicCert;
    }
}
