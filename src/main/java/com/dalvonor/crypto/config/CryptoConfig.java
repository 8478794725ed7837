/*
 * Holds the loaded certificates and private keys that P7CryptoProcessor reads: a signing
 * certificate and key, an encryption certificate, primary and alternate decryption pairs, and
 * primary and alternate certificates that a verified signer must match. It only stores values.
 * P7CryptoServiceProcessor obtains it from Bill99CertLoader.loadCryptoConfig.
 */
package com.dalvonor.crypto.config;

import cfca.sadk.x509.certificate.X509Cert;

import java.security.PrivateKey;

public class CryptoConfig {

	//签名商户证书
	private X509Cert sigMerchantCert;
	//签名商户私钥
	private PrivateKey sigMerchantKey;
	//加密快钱证书
	private X509Cert  encKqCert;
	
	//解密商户证书
	private X509Cert decMerchantCert;
	//解密商户私钥
	private PrivateKey decMerchantKey;
	
	//验签快钱证书
	private X509Cert vfyKqCert;
	
	//替代解密商户证书
	private X509Cert altDecMerchantCert;
	//替代解密商户私钥
	private PrivateKey altDecMerchantKey;
	
	//替代验签快钱证书
	private X509Cert altVfyKqCert;
	
	/**
	 * p7Sign throws IllegalStateException if this or getSigMerchantKey is null. An SM2 certificate
	 * here switches its algorithm to SM3withSM2.
	 */
	public X509Cert getSigMerchantCert() {
		return sigMerchantCert;
	}
	public void setSigMerchantCert(X509Cert sigMerchantCert) {
		this.sigMerchantCert = sigMerchantCert;
	}
	public PrivateKey getSigMerchantKey() {
		return sigMerchantKey;
	}
	public void setSigMerchantKey(PrivateKey sigMerchantKey) {
		this.sigMerchantKey = sigMerchantKey;
	}
	public X509Cert getEncKqCert() {
		return encKqCert;
	}
	public void setEncKqCert(X509Cert encKqCert) {
		this.encKqCert = encKqCert;
	}
	public X509Cert getDecMerchantCert() {
		return decMerchantCert;
	}
	public void setDecMerchantCert(X509Cert decMerchantCert) {
		this.decMerchantCert = decMerchantCert;
	}
	public PrivateKey getDecMerchantKey() {
		return decMerchantKey;
	}
	public void setDecMerchantKey(PrivateKey decMerchantKey) {
		this.decMerchantKey = decMerchantKey;
	}
	public X509Cert getVfyKqCert() {
		return vfyKqCert;
	}
	public void setVfyKqCert(X509Cert vfyKqCert) {
		this.vfyKqCert = vfyKqCert;
	}
	/**
	 * Optional: p7OpenEnvelope tries the alternate pair only after the primary pair throws, and
	 * only if both this and getAltDecMerchantKey are non-null.
	 */
	public X509Cert getAltDecMerchantCert() {
		return altDecMerchantCert;
	}
	public void setAltDecMerchantCert(X509Cert altDecMerchantCert) {
		this.altDecMerchantCert = altDecMerchantCert;
	}
	public PrivateKey getAltDecMerchantKey() {
		return altDecMerchantKey;
	}
	public void setAltDecMerchantKey(PrivateKey altDecMerchantKey) {
		this.altDecMerchantKey = altDecMerchantKey;
	}
	/**
	 * p7Verify accepts a signer that equals either this or getVfyKqCert.
	 */
	public X509Cert getAltVfyKqCert() {
		return altVfyKqCert;
	}
	public void setAltVfyKqCert(X509Cert altVfyKqCert) {
		this.altVfyKqCert = altVfyKqCert;
	}
}
