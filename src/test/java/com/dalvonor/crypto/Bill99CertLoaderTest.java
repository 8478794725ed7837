/*
 * Checks that loading a Bill99CertConfig finds each path either as a file or as a class-path
 * resource. It also checks that a missing file, an empty path or a wrong key-store password leaves
 * the matching entry null instead of throwing.
 */
package com.dalvonor.crypto;

import com.dalvonor.crypto.config.CryptoConfig;
import com.dalvonor.crypto.entity.Bill99CertConfig;
import com.dalvonor.crypto.utils.Bill99CertLoader;

import org.junit.Test;

import static com.dalvonor.crypto.P7CryptoServiceProcessorTest.config;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class Bill99CertLoaderTest {

    @Test
    public void loadsFromFilePathsAndFromTheClassPath() {
        // Two paths are file paths and two are bare resource names, so both ways of finding a file
        // are covered in one load.
        CryptoConfig loaded = Bill99CertLoader.loadCryptoConfig(config("src/test/resources/merchant.p12",
                "platform.cer", "other.p12", "src/test/resources/other.cer"));

        assertNotNull(loaded.getSigMerchantKey());
        assertNotNull(loaded.getDecMerchantCert());
        assertNotNull(loaded.getEncKqCert());
        assertNotNull(loaded.getAltDecMerchantKey());
        assertNotNull(loaded.getAltVfyKqCert());
    }

    @Test
    public void missingFileEmptyPathOrWrongPasswordLeavesTheEntryNull() {
        Bill99CertConfig config = config("missing.p12", "", "other.p12", "missing.cer");
        // The alternate key store exists, so its null entry can only come from the wrong password.
        config.setMerchantAlternatePrivatePassword("wrong");
        CryptoConfig loaded = Bill99CertLoader.loadCryptoConfig(config);

        assertNull(loaded.getSigMerchantKey());
        assertNull(loaded.getEncKqCert());
        assertNull(loaded.getAltDecMerchantKey());
        assertNull(loaded.getAltVfyKqCert());
    }
}
