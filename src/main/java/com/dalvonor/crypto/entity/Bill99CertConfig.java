/*
 * Carries six strings: the path and password of a default merchant private key store and the path
 * of a default public certificate, plus the same three for an alternate set.
 * Bill99CertLoader.loadCryptoConfig builds a CryptoConfig from them. Values are stored as given,
 * with no checks. P7CryptoServiceProcessor.setBill99CertConfig takes one of these and drops its
 * cached CryptoConfig, so the next call reloads from these paths.
 */
package com.dalvonor.crypto.entity;

public class Bill99CertConfig {
	
	//默认商户私钥证书
	private String merchantDefaultPrivatePath;
	//默认商户私钥密码
	private String merchantDefaultPrivatePassword;
	//默认公钥证书
	private String bill99DefaultPublicPath;
	//备用商户私钥证书
	private String merchantAlternatePrivatePath;
	//备用商户私钥密码
	private String merchantAlternatePrivatePassword;
	//备用公钥证书
	private String bill99AlternatePublicPath;
	
	public String getMerchantDefaultPrivatePath() {
		return merchantDefaultPrivatePath;
	}
	public void setMerchantDefaultPrivatePath(String merchantDefaultPrivatePath) {
		this.merchantDefaultPrivatePath = merchantDefaultPrivatePath;
	}
	/**
	 * Kept as a plain String and returned unchanged; nothing here clears it after loading.
	 */
	public String getMerchantDefaultPrivatePassword() {
		return merchantDefaultPrivatePassword;
	}
	public void setMerchantDefaultPrivatePassword(
			String merchantDefaultPrivatePassword) {
		this.merchantDefaultPrivatePassword = merchantDefaultPrivatePassword;
	}
	public String getBill99DefaultPublicPath() {
		return bill99DefaultPublicPath;
	}
	public void setBill99DefaultPublicPath(String bill99DefaultPublicPath) {
		this.bill99DefaultPublicPath = bill99DefaultPublicPath;
	}
	/**
	 * The alternate values may be left unset, since this class requires none of its fields.
	 */
	public String getMerchantAlternatePrivatePath() {
		return merchantAlternatePrivatePath;
	}
	public void setMerchantAlternatePrivatePath(String merchantAlternatePrivatePath) {
		this.merchantAlternatePrivatePath = merchantAlternatePrivatePath;
	}
	public String getMerchantAlternatePrivatePassword() {
		return merchantAlternatePrivatePassword;
	}
	public void setMerchantAlternatePrivatePassword(
			String merchantAlternatePrivatePassword) {
		this.merchantAlternatePrivatePassword = merchantAlternatePrivatePassword;
	}
	public String getBill99AlternatePublicPath() {
		return bill99AlternatePublicPath;
	}
	public void setBill99AlternatePublicPath(String bill99AlternatePublicPath) {
		this.bill99AlternatePublicPath = bill99AlternatePublicPath;
	}

	
}
