/*
 * Decides whether the device can reach the internet and reports a boolean to the supplied callback
 * from a task handed to QuecThreadUtil.RunSubThread. With no active or available network the
 * answer is false, and an active mobile network counts as true at once. Any other active network
 * is probed by pinging the host from getIP, and the exit status and output decide the result.
 * getIP lets a system property override the target; otherwise the target depends on the configured
 * area.
 */
package com.galrenex.sdk.iot.channel.kit.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.utils.QuecThreadUtil;
import com.galrenex.oem.config.QuecOemAppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NetworkConnectDetect {

    public interface OnNetWorkCallback {
        void onResult(boolean result);
    }

    public static void checkNetwork(OnNetWorkCallback callback) {
        QuecThreadUtil.RunSubThread(new Runnable() {
            // Initialised when the Runnable is created, which happens on the caller's thread
            // inside checkNetwork, before the task runs.
            Context context = QuecBaseApp.getInstance();

            @Override
            public void run() {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    // Mobile data skips the ping. Other available types, such as Wi-Fi, fall
                    // through to it.
                    if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        callback.onResult(true);
                        return;
                    }
                } else {
                    callback.onResult(false);
                    return;
                }

                Runtime runtime = Runtime.getRuntime();
                Process[] processs = {null};
                try {
                    // Sends 3 echo requests and gives ping at most 3 seconds overall. The output
                    // is read to its end before waitFor, so the child never blocks on a full
                    // output pipe.
                    processs[0] = runtime.exec("ping -c 3 -w 3 " + getIP());
                    InputStream inputStream = processs[0].getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuffer buffer = new StringBuffer();
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    int status = processs[0].waitFor();
                    // Example: exit status 0 gives true. A non-zero exit whose joined output
                    // contains "100% packet loss" (all 3 lost) gives false. A non-zero exit with,
                    // say, 33% loss gives true.
                    if (status == 0) {
                        callback.onResult(true);
                    } else if (buffer.indexOf("100% packet loss") != -1) {
                        callback.onResult(false);
                    } else {
                        callback.onResult(true);
                    }
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                    // The ping could not run to the end. Like other ping failures, this counts as
                    // reachable.
                    callback.onResult(true);
                } finally {
                    // destroy ends a ping that is still running after an exception. gc only
                    // requests a collection.
                    if (processs[0] != null) {
                        processs[0].destroy();
                    }
                    runtime.gc();
                }
            }
        });
    }

    /**
     * Returns the property when it is set. Otherwise it returns one address when the basic area
     * equals "china" and the other for every other value, null included.
     */
    private static String getIP() {
        // The setting net.check.host points the reachability check elsewhere (tests: this machine).
        String host = System.getProperty("net.check.host");
        if (host != null) {
            return host;
        }
        if ("china".equals(QuecOemAppConfig.INSTANCE.getBasic().getArea())) {
            return "223.5.5.5";
        } else {
            return "8.8.8.8";
        }
    }

}
