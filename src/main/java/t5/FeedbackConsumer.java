package t5;

/**
 * Finds the Matter SDK's service: none without the Matter module, which this app does not have.
 */
public class FeedbackConsumer {
    public static ConnectionFunction getService() {
        return null;
    }
}
