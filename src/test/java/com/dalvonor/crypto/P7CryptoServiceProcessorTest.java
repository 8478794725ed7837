/*
 * Tests the seal and unSeal round trip of the processor returned by getInstance, between two
 * parties. One side seals with its own key store and the counterpart's certificate, and the other
 * side unseals with the reverse pair. Before each call, every helper reconfigures the one shared
 * field through setBill99CertConfig, so a seal and an unSeal in one test run under different
 * configurations. The order of setting the config and then calling matters. The sealed JSON holds
 * Base64-encoded CMS structures in envelopedData and signedData, which algorithms parses to check
 * the digest and content cipher picked for RSA and SM2 keys.
 */
package com.dalvonor.crypto;

import cfca.sadk.algorithm.common.PKIException;

import com.alibaba.fastjson.JSONObject;
import com.dalvonor.crypto.entity.Bill99CertConfig;
import com.dalvonor.crypto.service.processor.P7CryptoServiceProcessor;
import com.dalvonor.crypto.utils.Bill99CertLoader;

import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Parties and their key stores and certificates in src/test/resources: merchant, platform and other
 * (RSA), sm2merchant and sm2platform (SM2).
 */
public class P7CryptoServiceProcessorTest {

    /**
     * The non-ASCII characters make the round-trip equality also check that the text's character
     * encoding survives sealing and unsealing.
     */
    static final String TEXT = "{\"amount\":\"100.00\",\"memo\":\"付款 ok\"}";

    private final P7CryptoServiceProcessor service = P7CryptoServiceProcessor.getInstance();

    /**
     * Both key stores use password 123456. A null path is passed straight to its setter, which is
     * how tests leave an alternate key store or certificate out. Bill99CertLoaderTest reuses this
     * helper.
     */
    static Bill99CertConfig config(String privatePath, String publicPath, String altPrivatePath, String altPublicPath) {
        Bill99CertConfig config = new Bill99CertConfig();
        config.setMerchantDefaultPrivatePath(privatePath);
        config.setMerchantDefaultPrivatePassword("123456");
        config.setBill99DefaultPublicPath(publicPath);
        config.setMerchantAlternatePrivatePath(altPrivatePath);
        config.setMerchantAlternatePrivatePassword("123456");
        config.setBill99AlternatePublicPath(altPublicPath);
        return config;
    }

    /**
     * Seals with no alternate key store or certificate, so only the default pair is in play.
     */
    private JSONObject seal(String privatePath, String publicPath, String text) throws Exception {
        service.setBill99CertConfig(config(privatePath, publicPath, null, null));
        return service.seal(text);
    }

    /**
     * The caller picks the whole configuration, including alternates, because unSeal behaves
     * differently when they are present.
     */
    private String unSeal(JSONObject sealed, Bill99CertConfig config) throws Exception {
        service.setBill99CertConfig(config);
        return service.unSeal(sealed.getString("envelopedData"), sealed.getString("signedData"));
    }

    /** The digest and the content cipher that the sealed message was made with. */
    private static String algorithms(JSONObject sealed) throws Exception {
        CMSSignedData signed = new CMSSignedData(Base64.decode(sealed.getString("signedData")));
        CMSEnvelopedData enveloped = new CMSEnvelopedData(Base64.decode(sealed.getString("envelopedData")));
        // Reads only the first signer, and joins its digest identifier and the envelope's cipher
        // identifier with a space so one string can be compared.
        return signed.getSignerInfos().getSigners().iterator().next().getDigestAlgOID() + " "
                + enveloped.getEncryptionAlgOID();
    }

    @Test
    public void rsaSealIsUnSealedByTheCounterpart() throws Exception {
        JSONObject sealed = seal("merchant.p12", "platform.cer", TEXT);

        // An RSA key pair leads to SHA-256 and AES-128-CBC.
        assertEquals(NISTObjectIdentifiers.id_sha256 + " " + NISTObjectIdentifiers.id_aes128_CBC, algorithms(sealed));
        assertEquals(TEXT, unSeal(sealed, config("platform.p12", "merchant.cer", null, null)));
    }

    @Test
    public void sm2SealIsUnSealedByTheCounterpart() throws Exception {
        JSONObject sealed = seal("sm2merchant.p12", "sm2platform.cer", TEXT);

        // An SM2 key pair leads to SM3 and SM4-CBC instead.
        assertEquals(GMObjectIdentifiers.sm3 + " " + GMObjectIdentifiers.sms4_cbc, algorithms(sealed));
        assertEquals(TEXT, unSeal(sealed, config("sm2platform.p12", "sm2merchant.cer", null, null)));
    }

    @Test
    public void unSealAcceptsOnlyAConfiguredSignerAndAMatchingSignature() throws Exception {
        JSONObject sealed = seal("merchant.p12", "platform.cer", TEXT);

        // With other.cer as the only configured signer certificate, the merchant's valid signature
        // is refused and unSeal returns null rather than throwing. Adding merchant.cer as the
        // alternate certificate makes it accepted.
        assertNull(unSeal(sealed, config("platform.p12", "other.cer", null, null)));
        assertEquals(TEXT, unSeal(sealed, config("platform.p12", "other.cer", null, "merchant.cer")));

        // The signature over "another text" still comes from a valid signer, but it no longer
        // matches the decrypted content, which also gives null.
        sealed.put("signedData", seal("merchant.p12", "platform.cer", "another text").getString("signedData"));
        assertNull(unSeal(sealed, config("platform.p12", "merchant.cer", null, null)));
    }

    @Test
    public void decryptionFallsBackToTheAlternateKeyAndElseThrowsTheDefaultKeysError() throws Exception {
        // The envelope is addressed to other.cer, so platform.p12 cannot open it, and only the
        // alternate other.p12 can.
        JSONObject sealed = seal("merchant.p12", "other.cer", TEXT);

        assertEquals(TEXT, unSeal(sealed, config("platform.p12", "merchant.cer", "other.p12", null)));

        // The serial of platform.p12's certificate, in hexadecimal, as it is expected to appear in
        // the error.
        String platformSerial = Bill99CertLoader.loadCryptoConfig(config("platform.p12", null, null, null))
                .getDecMerchantCert().getSerialNumber().toString(16);
        // Here the alternate merchant.p12 fails too. The exception that surfaces is the one from
        // the default key, because its message names the default certificate's serial.
        PKIException e = assertThrows(PKIException.class,
                () -> unSeal(sealed, config("platform.p12", "merchant.cer", "merchant.p12", null)));
        assertTrue(e.getMessage(), e.getMessage().contains(platformSerial));
    }

    @Test
    public void sealKeepsWorkingWhileAnotherThreadSetsTheConfig() throws Exception {
        Bill99CertConfig config = config("merchant.p12", "platform.cer", null, null);
        service.setBill99CertConfig(config);
        // Replaces the config in a tight loop while seal runs, so a seal that reads a half-set
        // config would fail.
        Thread setter = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                service.setBill99CertConfig(config);
            }
        });
        setter.start();
        try {
            // Twenty seals with the same config must all finish without an exception.
            for (int i = 0; i < 20; i++) {
                service.seal(TEXT);
            }
        } finally {
            // Interrupting and joining in finally stops the setter thread even if a seal throws,
            // so it cannot leak into later tests.
            setter.interrupt();
            setter.join();
        }
    }

    @Test
    public void sealWithoutMerchantKeyOrPlatformCertIsIllegalState() {
        // A wrong password means the merchant key is not loaded. Seal must then refuse with
        // IllegalStateException before doing any cryptography.
        Bill99CertConfig wrongPassword = config("merchant.p12", "platform.cer", null, null);
        wrongPassword.setMerchantDefaultPrivatePassword("wrong");
        service.setBill99CertConfig(wrongPassword);
        assertEquals("签名商户证书必须配置", assertThrows(IllegalStateException.class, () -> service.seal(TEXT)).getMessage());

        // An empty platform certificate path gives a different message from a missing merchant
        // key, so the two checks can be told apart.
        assertEquals("加密快钱证书必须配置",
                assertThrows(IllegalStateException.class, () -> seal("merchant.p12", "", TEXT)).getMessage());
    }
}
