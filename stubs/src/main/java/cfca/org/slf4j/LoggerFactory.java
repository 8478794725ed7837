/*
 * Stand-in for the CFCA SADK toolkit's logger factory, which no registry serves: hands on to slf4j.
 */
package cfca.org.slf4j;

public class LoggerFactory {

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(org.slf4j.LoggerFactory.getLogger(clazz));
    }
}
