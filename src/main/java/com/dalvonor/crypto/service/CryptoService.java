package com.dalvonor.crypto.service;

import com.alibaba.fastjson.JSONObject;
import com.dalvonor.crypto.entity.Bill99CertConfig;

/**
 * unSeal takes the envelopedData and signedData that seal produces.
 */
public interface CryptoService {

    /**
     * 设置证书配置
     */
    void setBill99CertConfig(Bill99CertConfig bill99CertConfig);

    /**
     * 对请求数据签名加密
     *
     * @param originalData 原文
     */
    JSONObject seal(String originalData) throws Exception;

    /**
     * 返回数据解密验签
     *
     * @param envelopedData 加密体
     * @param signedData    签名体
     */
    String unSeal(String envelopedData, String signedData) throws Exception;
}
