// Stand-in for Flutter's embedding (not served here): adding a plugin attaches it to the engine.
package io.flutter.embedding.engine.plugins;

import java.util.ArrayList;
import java.util.List;

public class PluginRegistry {
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final List<FlutterPlugin> plugins = new ArrayList<>();

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    public void add(FlutterPlugin plugin) {
        // There is no duplicate check, so a plugin is attached again, where Flutter skips a plugin
        // class already added.
        plugins.add(plugin);
        plugin.onAttachedToEngine(binding);
    }
}
