/*
 * Stand-in for the CFCA SADK toolkit's exception, which no registry serves.
 */
package cfca.sadk.algorithm.common;

public class PKIException extends Exception {

    public PKIException(String message, Throwable cause) {
        super(message, cause);
    }
}
