/*
 * Flutter entry activity that, after the default engine setup, registers a SmartConfigPlugin built
 * on the engine's Dart messenger.
 */
package com.lorvivia.app.assistant

import app.flutter.bridge.SmartConfigPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BinaryMessenger

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        // 注册 SmartConfigPlugin
        val binaryMessenger: BinaryMessenger = flutterEngine.dartExecutor.binaryMessenger
        // Adding the plugin ties it to this engine's messenger.
        flutterEngine.plugins.add(SmartConfigPlugin(binaryMessenger))
    }
}
