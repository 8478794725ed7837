/*
 * Wraps the SADK library to produce and consume PKCS#7 data: detached signatures, digital
 * envelopes, envelope opening and signature checks. Every method reads its certificates and keys
 * from a single static CryptoConfig, so setCryptoConfig on any instance changes what all instances
 * use. p7Sign and p7Envelop build an outgoing pair. For a reply, p7OpenEnvelope runs before
 * p7Verify, because the detached signature is checked against the recovered plaintext. The
 * certificate type picks the algorithms: SM2 selects SM3 and SM4, and other certificates use
 * SHA-256 with RSA and AES.
 */
package com.dalvonor.crypto.processor;

import cfca.org.slf4j.Logger;
import cfca.org.slf4j.LoggerFactory;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.lib.crypto.bcsoft.BCSoftLib;
import cfca.sadk.util.CertUtil;
import cfca.sadk.util.EnvelopeUtil;
import cfca.sadk.util.Signature;
import cfca.sadk.x509.certificate.X509Cert;

import com.dalvonor.crypto.config.CryptoConfig;

import java.security.PrivateKey;

public class P7CryptoProcessor {

	private static final Logger logger = LoggerFactory.getLogger(P7CryptoProcessor.class);

    /**
     * Static and shared by all instances. Until setCryptoConfig is called, each method fails with
     * a NullPointerException on getCryptoConfig().
     */
    private static CryptoConfig cryptoConfig;

    public CryptoConfig getCryptoConfig() {
        return cryptoConfig;
    }

    public void setCryptoConfig(CryptoConfig cryptoConfig) {
        P7CryptoProcessor.cryptoConfig = cryptoConfig;
    }

    public String p7Sign(String content) throws Exception {
        X509Cert sigMerchantCert = getCryptoConfig()
                .getSigMerchantCert();
        PrivateKey sigMerchantKey = getCryptoConfig()
                .getSigMerchantKey();

        checkNotNull(sigMerchantCert, "签名商户证书必须配置");
        checkNotNull(sigMerchantKey, "签名商户私钥必须配置");

        String sigAlg = "sha256WithRSAEncryption";
        if (CertUtil.isSM2Cert(sigMerchantCert)) {
            sigAlg = "SM3withSM2";
        }

        // Detached: the content is not embedded, so the verifier must supply the same UTF-8 bytes
        // again.
        byte[] signedDataBinary = new Signature()
                .p7SignMessageDetach(sigAlg, content.getBytes("UTF-8"),
                        sigMerchantKey, sigMerchantCert, BCSoftLib.INSTANCE());

        // Decoded with the platform default charset; p7Verify and p7OpenEnvelope read such strings
        // back with getBytes() under the same default.
        return new String(signedDataBinary);
    }

    public boolean p7Verify(String content, String signedData) throws Exception {
        Signature processor = new Signature();
        boolean verified = processor.p7VerifyMessageDetach(content.getBytes("UTF-8"), signedData.getBytes(), BCSoftLib.INSTANCE());
        if (verified) {
        	
            // A valid signature is not enough. The signer certificate must also equal the
            // configured verification certificate or its alternate, otherwise false is returned.
            X509Cert verifiedCert = processor.getSignerCert();

            //验证证书是否匹配
			if (!verifiedCert.equals(getCryptoConfig().getVfyKqCert())
					&& !verifiedCert.equals(getCryptoConfig().getAltVfyKqCert())) {
				logger.error("未匹配签名证书SN={}",
						verifiedCert.getSerialNumber().toString(16));
				return false;
			} 
			
           return true;
        } else {
        	logger.error("验签失败");
        	return false;
        }
    }

    public String p7Envelop(String content) throws Exception {
    	
        X509Cert encKqCert = getCryptoConfig().getEncKqCert();
        
        checkNotNull(encKqCert, "加密快钱证书必须配置");
        // AES is the default; an SM2 recipient certificate switches the cipher to SM4. Both use
        // CBC with PKCS7 padding.
        String symmetricAlgorithm = "AES/CBC/PKCS7Padding";
        if (CertUtil.isSM2Cert(encKqCert)) {
            symmetricAlgorithm = "SM4/CBC/PKCS7Padding";
        }
        byte[] envelopedData = EnvelopeUtil.envelopeMessage(content.getBytes("UTF-8"), symmetricAlgorithm, new X509Cert[]{encKqCert});
        return new String(envelopedData);
    }

    public String p7OpenEnvelope(String envelopedData) throws Exception {
        byte[] decryptedData = null;
        
        byte[] envelope = envelopedData.getBytes();
        boolean primarySuccess = false;
    	PrivateKey decMerchantKey = getCryptoConfig().getDecMerchantKey();
        X509Cert decMerchantCert = getCryptoConfig().getDecMerchantCert();
        
        checkNotNull(decMerchantKey, "解密商户私钥必须配置");
        checkNotNull(decMerchantCert, "解密商户证书必须配置");
        // Keeps the primary failure so that, if the fallback is absent or also fails, the caller
        // sees the default pair's exception rather than the alternate's.
        PKIException exceptionMemo = null;
		try {
			decryptedData = EnvelopeUtil.openEvelopedMessage(envelope, decMerchantKey, decMerchantCert,
					BCSoftLib.INSTANCE());
			primarySuccess = true;
		} catch (PKIException e) {
			exceptionMemo = e;
       }
	   if(!primarySuccess){
		   PrivateKey altDecMerchantKey = getCryptoConfig().getAltDecMerchantKey();
		   X509Cert altDecMerchantCert = getCryptoConfig().getAltDecMerchantCert();
		   // The fallback runs only when both the alternate key and certificate are set; otherwise
		   // decryptedData stays null.
		   if(altDecMerchantKey != null && altDecMerchantCert != null){
			   try {
				   logger.info("decrypt by default cert config but fail , try to use alternate cert...");
				   decryptedData = EnvelopeUtil.openEvelopedMessage(envelope, altDecMerchantKey, altDecMerchantCert, BCSoftLib.INSTANCE());
			   }catch (PKIException e) {
				   //失败时抛出默认证书的异常
			   }
		   }
	   }
	   if(decryptedData == null){
		   logger.info("decrypt by default and alternate cert config , but all of them fail...");
		   throw exceptionMemo;
	   }
	   // Decoded as UTF-8, matching the encoding p7Envelop applied to the content.
	   return new String(decryptedData,"UTF-8");
    }

    private void checkNotNull(Object o, String message) {
        if (o == null) {
            throw new IllegalStateException(message);
        }
    }
}
