package t5;

/**
 * The Matter SDK's service, present only when the Matter module is in the app.
 */
public interface ConnectionFunction {
}
