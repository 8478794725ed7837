import com.alibaba.fastjson.JSONObject;
import com.dalvonor.crypto.entity.Bill99CertConfig;
import com.dalvonor.crypto.service.processor.P7CryptoServiceProcessor;

/**
 * Seals a text as the merchant, then unseals it as the platform.
 * Arguments: merchant key store, its password, platform certificate, platform key store, its
 * password, merchant certificate, text.
 */
public class SealExample {

    public static void main(String[] args) throws Exception {
        P7CryptoServiceProcessor service = P7CryptoServiceProcessor.getInstance();

        service.setBill99CertConfig(config(args[0], args[1], args[2]));
        JSONObject sealed = service.seal(args[6]);
        System.out.println(sealed.toJSONString());

        service.setBill99CertConfig(config(args[3], args[4], args[5]));
        System.out.println(service.unSeal(sealed.getString("envelopedData"), sealed.getString("signedData")));
    }

    private static Bill99CertConfig config(String keyStore, String password, String certificate) {
        Bill99CertConfig config = new Bill99CertConfig();
        config.setMerchantDefaultPrivatePath(keyStore);
        config.setMerchantDefaultPrivatePassword(password);
        config.setBill99DefaultPublicPath(certificate);
        return config;
    }
}
