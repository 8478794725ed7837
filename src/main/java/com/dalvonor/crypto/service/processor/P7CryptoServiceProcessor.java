/*
 * Exposes one process-wide service that signs and encrypts outgoing data and opens and verifies
 * replies. setBill99CertConfig stores the paths and clears the cached CryptoConfig. The next seal
 * or unSeal call goes through getCryptoConfig, which loads the config once, creates the
 * P7CryptoProcessor on first use and hands it the config. A Bill99CertConfig must be set before
 * seal or unSeal, because processor stays null until one exists.
 */
package com.dalvonor.crypto.service.processor;

import com.alibaba.fastjson.JSONObject;
import com.dalvonor.crypto.config.CryptoConfig;
import com.dalvonor.crypto.entity.Bill99CertConfig;
import com.dalvonor.crypto.processor.P7CryptoProcessor;
import com.dalvonor.crypto.service.P7CryptoService;
import com.dalvonor.crypto.utils.Bill99CertLoader;

public class P7CryptoServiceProcessor implements P7CryptoService {

    /**
     * 静态构建内部类对象，线程安全的单例的实现
     */
    private static class P7CryptoServiceProcessorHolder {
        private static final P7CryptoServiceProcessor INSTANCE = new P7CryptoServiceProcessor();
    }

    private P7CryptoServiceProcessor() {
    }

    public static final P7CryptoServiceProcessor getInstance() {
        return P7CryptoServiceProcessorHolder.INSTANCE;
    }

    /**
     * 证书配置
     */
    private Bill99CertConfig bill99CertConfig;

    /**
     * p7的处理器
     */
    private P7CryptoProcessor processor;

    /**
     * 加密配置
     */
    private volatile CryptoConfig cryptoConfig;

    @Override
    public synchronized void setBill99CertConfig(Bill99CertConfig bill99CertConfig) {
        this.bill99CertConfig = bill99CertConfig;
        // Clearing the cache makes the next getCryptoConfig call reload keys from the new paths.
        this.cryptoConfig = null;
    }

    /**
     * 解析获取加密配置
     */
    private synchronized CryptoConfig getCryptoConfig() {
        if (cryptoConfig == null && bill99CertConfig != null) {
            cryptoConfig = Bill99CertLoader.loadCryptoConfig(bill99CertConfig);
            if (processor == null) {
                processor = new P7CryptoProcessor();
                processor.setCryptoConfig(cryptoConfig);
            } else {
                processor.setCryptoConfig(cryptoConfig);
            }
        }
        return cryptoConfig;
    }

    @Override
    public JSONObject seal(String originalData) throws Exception {
        JSONObject requestBody = new JSONObject();
        CryptoConfig cryptoConfig = getCryptoConfig();
        // Re-applied on every call because P7CryptoProcessor keeps its config in a static field
        // that any processor instance can overwrite.
        processor.setCryptoConfig(cryptoConfig);
        requestBody.put("signedData", processor.p7Sign(originalData));
        requestBody.put("envelopedData", processor.p7Envelop(originalData));
        return requestBody;
    }

    @Override
    public String unSeal(String envelopedData, String signedData) throws Exception {
        CryptoConfig cryptoConfig = getCryptoConfig();
        processor.setCryptoConfig(cryptoConfig);

        // The envelope is opened first because the detached signature is verified against the
        // decrypted plaintext.
        String originalData = processor.p7OpenEnvelope(envelopedData);
        if (processor.p7Verify(originalData, signedData)) {
            return originalData;
        }
        // null means the signature failed or came from an unexpected signer; decryption failures
        // throw instead.
        return null;
    }
}
