/*
 * Stand-in for the CFCA SADK toolkit's logger, which no registry serves: hands each call on to slf4j.
 */
package cfca.org.slf4j;

public class Logger {

    private final org.slf4j.Logger logger;

    Logger(org.slf4j.Logger logger) {
        this.logger = logger;
    }

    public void info(String message) {
        logger.info(message);
    }

    public void info(String format, Object argument) {
        logger.info(format, argument);
    }

    public void error(String message) {
        logger.error(message);
    }

    public void error(String format, Object argument) {
        logger.error(format, argument);
    }

    public void error(String message, Throwable t) {
        logger.error(message, t);
    }
}
