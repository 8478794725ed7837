/*
 * Stand-in for the CFCA SADK toolkit's repackaged BouncyCastle provider, which no registry serves:
 * a provider offering the services of BouncyCastle's own.
 */
package cfca.sadk.org.bouncycastle.jce.provider;

import java.security.Provider;

public class BouncyCastleProvider extends Provider {

    public BouncyCastleProvider() {
        super("BC", 1.0, "BouncyCastle's services");
        putAll(new org.bouncycastle.jce.provider.BouncyCastleProvider());
    }
}
