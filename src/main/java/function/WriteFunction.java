/*
 * Two failure reasons only; no constant stands for success.
 */
package function;

/**
 * Why a data-point send failed: no (good) ack or a timeout, or the send itself failed.
 */
public enum WriteFunction {
    EMPTY_DATA,
    SEND_FAILED
}
