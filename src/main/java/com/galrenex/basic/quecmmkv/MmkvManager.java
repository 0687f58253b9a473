/*
 * Wraps MMKV for typed key-value storage. getInstance() returns a process-wide object that has no
 * MMKV until init(...) attaches the default multi-process one. getInstance(id) caches one object
 * per id, each bound at construction to the multi-process MMKV of that id, which needs
 * MMKV.initialize (done by init) first. put chooses the encode overload from the value's runtime
 * type, and get chooses the decode overload from the default value's type, so a key must be
 * written and read with the same type.
 */
package com.galrenex.basic.quecmmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;

import com.tencent.mmkv.MMKV;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基于 mmkv 的键值存储
 * 1、getInstance() 为单例，使用默认 mmkv，需先调用 init(...)，再次调用 init(...) 会替换已有的 mmkv 对象
 * 2、通过 getInstance(String mmkvId) 方法入参来区别不同的 mmkv 文件，同一 id 只创建一个实例
 */
public class MmkvManager {
    /**
     * Stays null on the default object until init runs; any read or write before that throws
     * NullPointerException.
     */
    private MMKV mmkv;

    private static ConcurrentHashMap<String, MmkvManager> instanceMap = new ConcurrentHashMap<>();

    private static MmkvManager instance;

    private static final String DEVICE_SP_NAME = "quec_device_module_sp";
    private static final String USER_SP_NAME = "quec_user_module_sp";

    private MmkvManager(String mmkvId) {
        mmkv = MMKV.mmkvWithID(mmkvId, MMKV.MULTI_PROCESS_MODE);
    }

    private MmkvManager() {
    }

    public static MmkvManager getInstance(String mmkvId) {
        // The unlocked containsKey is the fast path. The second check under the lock ensures that
        // callers racing on the same id create only one instance.
        if (!instanceMap.containsKey(mmkvId)) {
            synchronized (instanceMap) {
                if (!instanceMap.containsKey(mmkvId)) {
                    instanceMap.put(mmkvId, new MmkvManager(mmkvId));
                }
            }
        }
        return instanceMap.get(mmkvId);
    }


    public static MmkvManager getInstance() {
        // Created lazily and without an MMKV; init must follow before use.
        if (instance == null) {
            synchronized (MmkvManager.class) {
                if (instance == null) {
                    instance = new MmkvManager();
                }
            }
        }
        return instance;
    }

    /**
     * init works on whatever object it is called on, so calling it on an id-based instance rebinds
     * that instance to the default MMKV.
     */
    public void init(Context context) {
        MMKV.initialize(context);
        mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
    }

    public void init(Context context, String rootDir) {
        MMKV.initialize(context, rootDir);
        mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
    }


    /**
     * Copies every entry of the named SharedPreferences into this object's MMKV; an empty file is
     * skipped.
     */
    private void migrate(Context context, String spName) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (sp != null && !sp.getAll().isEmpty()) {
            mmkv.importFromSharedPreferences(sp);
        }
    }

    /**
     * The instanceof checks run in order and the first match wins. A Set is stored as a string set
     * without checking its elements. Any other object is stored through toString, and null is
     * stored as "", so put("k", 'c') stores "c".
     */
    public <T> void put(String key, T value) {
        if (value instanceof String) {
            mmkv.encode(key, (String) value);
        } else if (value instanceof Integer) {
            mmkv.encode(key, (Integer) value);
        } else if (value instanceof Boolean) {
            mmkv.encode(key, (Boolean) value);
        } else if (value instanceof Float) {
            mmkv.encode(key, (Float) value);
        } else if (value instanceof Long) {
            mmkv.encode(key, (Long) value);
        } else if (value instanceof Double) {
            mmkv.encode(key, (Double) value);
        } else if (value instanceof Set) {
            mmkv.encode(key, (Set<String>) value);
        } else if (value instanceof Parcelable) {
            mmkv.encode(key, (Parcelable) value);
        } else {
            mmkv.encode(key, (value == null ? "" : value.toString()));

        }
    }


    /**
     * A null or String default reads a string. A primitive default, such as get("k", 0), reads
     * that type and returns it boxed. A Parcelable default reads an object of the default's exact
     * class.
     */
    public <T> T get(String key, T defValue) {
        T result = null;
        if (defValue instanceof String || defValue == null) {
            result = (T) mmkv.decodeString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            result = (T) (Integer) mmkv.decodeInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            result = (T) (Boolean) mmkv.decodeBool(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            result = (T) (Float) mmkv.decodeFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            result = (T) (Long) mmkv.decodeLong(key, (Long) defValue);
        } else if (defValue instanceof Double) {
            result = (T) (Double) mmkv.decodeDouble(key, (Double) defValue);
        } else if (defValue instanceof Parcelable) {
            Parcelable p = (Parcelable) defValue;
            result = (T) mmkv.decodeParcelable(key, p.getClass());
        }
        // A default of any type not matched above, such as a Set, leaves result null.
        return result;
    }


    public boolean contains(String key) {
        return mmkv.contains(key);
    }

    public void remove(String key) {
        mmkv.remove(key);
    }

    /**
     * Clears every key of the MMKV with the given id, creating and caching that id's instance
     * first if it does not exist yet.
     */
    public void removeScope(String scope) {
        MmkvManager.getInstance(scope).mmkv.clearAll();
    }


}
