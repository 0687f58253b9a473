/*
 * Something that can be started, stopped and given a float progress value.
 */
package app.ui.progress;

public interface ProgressController {
    void setProgress(float progress);

    void start();

    void stop();
}
