package common;

/**
 * A sent command and whether its ack came back successful; the flag is null until the ack comes.
 */
public class NamedValue {
    public final Object model;
    public final Object flag;

    public NamedValue(Object model, Boolean flag) {
        this.model = model;
        this.flag = flag;
    }
}
