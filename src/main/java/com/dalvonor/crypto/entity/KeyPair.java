package com.dalvonor.crypto.entity;

import cfca.sadk.x509.certificate.X509Cert;

import java.security.PrivateKey;

/**
 * A merchant certificate with its private key, as read from one key store.
 */
public class KeyPair {

	private X509Cert cert;
	private PrivateKey privateKey;

	public KeyPair(X509Cert cert, PrivateKey privateKey) {
		this.cert = cert;
		this.privateKey = privateKey;
	}

	public X509Cert getCert() {
		return cert;
	}
	public PrivateKey getPrivateKey() {
		return privateKey;
	}
}
