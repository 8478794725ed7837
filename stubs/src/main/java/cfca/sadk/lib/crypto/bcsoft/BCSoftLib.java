/*
 * Stand-in for the CFCA SADK toolkit's software session, which no registry serves. The stand-in
 * classes do their work with BouncyCastle directly, so the session holds nothing.
 */
package cfca.sadk.lib.crypto.bcsoft;

public class BCSoftLib {

    private static final BCSoftLib INSTANCE = new BCSoftLib();

    private BCSoftLib() {
    }

    public static BCSoftLib INSTANCE() {
        return INSTANCE;
    }
}
