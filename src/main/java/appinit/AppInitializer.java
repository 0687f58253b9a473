/*
 * Start-up contract: the app sorts implementations by getPriority and calls onCreate on each once.
 */
package appinit;

import android.content.Context;

/**
 * A module's start-up hook. The app's Application runs each registrar's onCreate once, in order
 * of getPriority (lowest first).
 */
public interface AppInitializer {
    void onCreate(Context context);

    int getPriority();
}
