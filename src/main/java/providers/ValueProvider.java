/*
 * Declares a single-method callback that returns a value for a ThresholdingOutputStream key.
 */
package providers;

import org.apache.commons.io.output.ThresholdingOutputStream;

public interface ValueProvider {
    Object provide(ThresholdingOutputStream key);
}
