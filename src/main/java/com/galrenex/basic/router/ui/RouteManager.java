/*
 * Keeps one process-wide registry that maps string keys to Activity and Fragment classes, and
 * turns a key into a started Activity or a new Fragment. Classes must be registered under a key
 * before any navigate or findFragment call with that key can resolve it. Both maps belong to the
 * single instance handed out by getInstance, so every caller shares the same routes. An unknown
 * key never throws: navigation logs an error and does nothing, and lookups return null.
 */
package com.galrenex.basic.router.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galrenex.basic.queclog.QLog;

import java.util.HashMap;
import java.util.Map;

public class RouteManager implements IRouteManager {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static RouteManager instance;
    public static final String TAG = "RouteManager";
    /**
     * Registering a key again replaces the earlier class, because put overwrites the entry.
     */
    private final Map<String, Class<? extends Activity>> activityClazzMap = new HashMap<>();
    private final Map<String, Class<? extends Fragment>> fragmentClazzMap = new HashMap<>();


    private RouteManager() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building their own instance.
     */
    public static RouteManager getInstance() {
        if (instance == null) {
            synchronized (RouteManager.class) {
                if (instance == null) {
                    instance = new RouteManager();
                }
            }
        }
        return instance;
    }

    @Override
    public Class<? extends Activity> findActivityClass(String key) {
        // A key registered with a null class returns null here, exactly like a key that was never
        // registered.
        if (activityClazzMap.containsKey(key)) {
            return activityClazzMap.get(key);
        }
        return null;
    }

    @Override
    public Fragment findFragment(Context context, String key, Bundle extras) {
        Fragment fragment = null;
        if (fragmentClazzMap.containsKey(key)) {
            Class<? extends Fragment> aClass = fragmentClazzMap.get(key);
            if (aClass != null) {
                try {
                    fragment = aClass.getConstructor().newInstance();
                    fragment.setArguments(extras);
                } catch (Exception e) {
                    QLog.e(TAG, e.getMessage());
                }
            }
        } else {
            QLog.e(TAG, "RouteManager not findFragment " + key);
        }
        return fragment;
    }

    /**
     * Only writes a log line and touches no routes, so calling it is not needed before
     * registering.
     */
    public void init() {
        QLog.i(TAG, "路由初始化");
    }

    @Override
    public void navigate(Context context, String key, Bundle extras) {
        if (activityClazzMap.containsKey(key)) {
            Class<? extends Activity> activityClazz = activityClazzMap.get(key);
            Intent newIntent = new Intent(context, activityClazz);
            if (extras != null) {
                newIntent.putExtras(extras);
            }

            context.startActivity(newIntent);
        } else {
            QLog.e(TAG, "RouteManager not findActivity " + key);
        }
    }

    @Override
    public void navigateForResult(Context context, String key, Bundle extras, int requestCode) {
        if (activityClazzMap.containsKey(key)) {
            Class<? extends Activity> activityClazz = activityClazzMap.get(key);
            Intent newIntent = new Intent(context, activityClazz);

            if (extras != null) {
                newIntent.putExtras(extras);
            }
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(newIntent, requestCode);
            }else {
                QLog.e(TAG, "RouteManager navigateForResult,context must be Activity");
            }

        } else {
            QLog.e(TAG, "RouteManager not findActivity " + key);
        }
    }

    @Override
    public void register(String key, Class<? extends Activity> clazz) {
        activityClazzMap.put(key, clazz);
        QLog.i(TAG, "成功注册路由（" + key + "，" + clazz + "）");
    }

    @Override
    public void registerFragment(String key, Class<? extends Fragment> clazz) {
        fragmentClazzMap.put(key, clazz);
        QLog.i(TAG, "成功注册路由（" + key + "，" + clazz + "）");
    }

    @Override
    public void navigate(Context context, String key, Intent intent1) {
        if (activityClazzMap.containsKey(key)) {
            Class<? extends Activity> activityClazz = activityClazzMap.get(key);
            Intent newIntent;
            if (intent1 == null) {
                newIntent = new Intent();
            } else {
                newIntent = intent1;
            }
            newIntent.setClass(context, activityClazz);
            context.startActivity(newIntent);
        } else {
            QLog.e(TAG, "RouteManager not findActivity " + key);
        }
    }


}
