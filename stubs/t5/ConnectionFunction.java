package t5;

/**
 * Stands in for the Matter SDK's service interface (the Matter module is not in this app and not
 * served): the app only holds a reference to it.
 */
public interface ConnectionFunction {
}
