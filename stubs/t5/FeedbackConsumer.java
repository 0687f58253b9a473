package t5;

/**
 * Stands in for the Matter SDK's service locator (the Matter module is not in this app and not
 * served): without the module there is no Matter service.
 */
public class FeedbackConsumer {
    public static ConnectionFunction getService() {
        return null;
    }
}
