package providers;

import streams.Input;

/**
 * Yields a value for a key; implementations may ignore the key.
 */
public interface ValueProvider {
    Object provide(Input key);
}
