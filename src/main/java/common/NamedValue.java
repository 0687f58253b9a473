/*
 * Both fields are final; flag holds the constructor's boolean boxed as a Boolean, so readers cast
 * it back.
 */
package common;

/**
 * A sent command and whether its ack came back successful.
 */
public class NamedValue {
    public final Object model;
    public final Object flag;

    public NamedValue(Object model, boolean flag) {
        this.model = model;
        this.flag = flag;
    }
}
