package com.dalvonor.crypto.service;

/**
 * p7	服务	接口
 *
 */
public interface P7CryptoService extends CryptoService {
}
