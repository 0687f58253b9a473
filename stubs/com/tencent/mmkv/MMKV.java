// Stand-in for Tencent MMKV: its native library cannot load off-device, so this plain-Java store
// provides only the members MmkvManager calls. Each id has one store object per root dir; values
// are kept in memory and the whole store is rewritten (temp file + rename) to <rootDir>/<url-encoded id>
// as typed entries through DataOutputStream on every change, then read back when the store is first
// opened, so data survives a new process. Parcelables are persisted as Parcel bytes (marshall) with
// their class name and rebuilt through the class's CREATOR. Not implemented: the crypt key (nothing
// is encrypted) and multi-process mode (another process sees changes only when it first opens the store).
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MMKV {
    public static final int MULTI_PROCESS_MODE = 2;

    private static final String DEFAULT_ID = "mmkv.default";
    private static final Map<String, MMKV> STORES = new HashMap<>();
    private static String rootDir;

    /** A Parcelable as stored: its class name and the bytes its writeToParcel produced. */
    private static final class Blob {
        final String cls;
        final byte[] bytes;

        Blob(String cls, byte[] bytes) {
            this.cls = cls;
            this.bytes = bytes;
        }
    }

    private final File file;
    private final Map<String, Object> values = new HashMap<>();

    private MMKV(File file) {
        this.file = file;
        load();
    }

    public static String initialize(Context context) {
        return initialize(context, context.getFilesDir().getAbsolutePath() + "/mmkv");
    }

    public static synchronized String initialize(Context context, String dir) {
        rootDir = dir;
        new File(dir).mkdirs();
        return dir;
    }

    /** The crypt key is ignored: values are stored unencrypted. */
    public static MMKV defaultMMKV(int mode, String cryptKey) {
        return mmkvWithID(DEFAULT_ID, mode);
    }

    public static synchronized MMKV mmkvWithID(String id, int mode) {
        if (rootDir == null) {
            throw new IllegalStateException("MMKV.initialize(...) must be called before opening a store");
        }
        File f;
        try {
            f = new File(rootDir, URLEncoder.encode(id, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        MMKV kv = STORES.get(f.getAbsolutePath());
        if (kv == null) {
            kv = new MMKV(f);
            STORES.put(f.getAbsolutePath(), kv);
        }
        return kv;
    }

    // ---- writing; a null String, Set or Parcelable removes the key ----

    public boolean encode(String key, String value) { return put(key, value); }

    public boolean encode(String key, int value) { return put(key, value); }

    public boolean encode(String key, boolean value) { return put(key, value); }

    public boolean encode(String key, float value) { return put(key, value); }

    public boolean encode(String key, long value) { return put(key, value); }

    public boolean encode(String key, double value) { return put(key, value); }

    public boolean encode(String key, Set<String> value) {
        return put(key, value == null ? null : new HashSet<>(value));
    }

    public boolean encode(String key, Parcelable value) {
        if (value == null) return put(key, null);
        Parcel p = Parcel.obtain();
        try {
            // Flags are always 0 here, where real MMKV passes the value's describeContents() to
            // writeToParcel.
            value.writeToParcel(p, 0);
            return put(key, new Blob(value.getClass().getName(), p.marshall()));
        } finally {
            p.recycle();
        }
    }

    private synchronized boolean put(String key, Object value) {
        if (value == null) values.remove(key); else values.put(key, value);
        return save();
    }

    // ---- reading; a missing key or a value of another type gives the default ----

    public String decodeString(String key, String def) { return get(key, String.class, def); }

    public int decodeInt(String key, int def) { return get(key, Integer.class, def); }

    public boolean decodeBool(String key, boolean def) { return get(key, Boolean.class, def); }

    public float decodeFloat(String key, float def) { return get(key, Float.class, def); }

    public long decodeLong(String key, long def) { return get(key, Long.class, def); }

    public double decodeDouble(String key, double def) { return get(key, Double.class, def); }

    private synchronized <T> T get(String key, Class<T> type, T def) {
        Object v = values.get(key);
        // Each value keeps its Java type, so a key written as one type and read as another gives
        // the default; real MMKV keeps no type per key and decodes the stored bytes as whatever
        // type is asked for.
        return type.isInstance(v) ? type.cast(v) : def;
    }

    /** Returns null when the key is missing, holds another type or class, or cannot be rebuilt. */
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        Blob b = get(key, Blob.class, null);
        // Real MMKV stores only the marshalled bytes and rebuilds them with whatever class is
        // asked for; this stub also stores the class name, so a different class gives null.
        if (b == null || !b.cls.equals(tClass.getName())) return null;
        Parcel p = Parcel.obtain();
        try {
            p.unmarshall(b.bytes, 0, b.bytes.length);
            p.setDataPosition(0);
            Parcelable.Creator<?> creator = (Parcelable.Creator<?>) tClass.getField("CREATOR").get(null);
            return tClass.cast(creator.createFromParcel(p));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        } finally {
            p.recycle();
        }
    }

    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    public void remove(String key) {
        put(key, null);
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    /** Copies String, int, boolean, float, long and string-set entries; returns how many were copied. */
    @SuppressWarnings("unchecked")
    public synchronized int importFromSharedPreferences(SharedPreferences preferences) {
        int count = 0;
        for (Map.Entry<String, ?> e : preferences.getAll().entrySet()) {
            Object v = e.getValue();
            if (v instanceof Set) v = new HashSet<>((Set<String>) v);
            if (v instanceof String || v instanceof Integer || v instanceof Boolean || v instanceof Float
                    || v instanceof Long || v instanceof Set) {
                values.put(e.getKey(), v);
                count++;
            }
        }
        save();
        return count;
    }

    // ---- file format: int count, then per entry: key, type byte, value ----

    private boolean save() {
        File tmp = new File(file.getPath() + ".tmp");
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
            out.writeInt(values.size());
            for (Map.Entry<String, Object> e : values.entrySet()) {
                writeStr(out, e.getKey());
                Object v = e.getValue();
                if (v instanceof String) { out.writeByte('S'); writeStr(out, (String) v); }
                else if (v instanceof Integer) { out.writeByte('I'); out.writeInt((Integer) v); }
                else if (v instanceof Boolean) { out.writeByte('Z'); out.writeBoolean((Boolean) v); }
                else if (v instanceof Float) { out.writeByte('F'); out.writeFloat((Float) v); }
                else if (v instanceof Long) { out.writeByte('J'); out.writeLong((Long) v); }
                else if (v instanceof Double) { out.writeByte('D'); out.writeDouble((Double) v); }
                else if (v instanceof Set) {
                    out.writeByte('T');
                    out.writeInt(((Set<?>) v).size());
                    for (Object s : (Set<?>) v) writeStr(out, (String) s);
                } else {
                    Blob b = (Blob) v;
                    out.writeByte('P');
                    writeStr(out, b.cls);
                    out.writeInt(b.bytes.length);
                    out.write(b.bytes);
                }
            }
        } catch (IOException e) {
            tmp.delete();
            return false;
        }
        return tmp.renameTo(file);
    }

    /** A missing or unreadable file leaves the store empty (entries read before an error are kept). */
    private void load() {
        if (!file.isFile()) return;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            for (int n = in.readInt(); n > 0; n--) {
                String key = readStr(in);
                Object v;
                switch (in.readByte()) {
                    case 'S': v = readStr(in); break;
                    case 'I': v = in.readInt(); break;
                    case 'Z': v = in.readBoolean(); break;
                    case 'F': v = in.readFloat(); break;
                    case 'J': v = in.readLong(); break;
                    case 'D': v = in.readDouble(); break;
                    case 'T': {
                        Set<String> s = new HashSet<>();
                        for (int i = in.readInt(); i > 0; i--) s.add(readStr(in));
                        v = s;
                        break;
                    }
                    case 'P': {
                        String cls = readStr(in);
                        byte[] bytes = new byte[in.readInt()];
                        in.readFully(bytes);
                        v = new Blob(cls, bytes);
                        break;
                    }
                    default: throw new IOException("unknown entry type");
                }
                values.put(key, v);
            }
        } catch (IOException e) {
            // keep what was read
        }
    }

    // Length-prefixed UTF-8 (writeUTF is limited to 64 KB); length -1 stands for null.
    private static void writeStr(DataOutputStream out, String s) throws IOException {
        if (s == null) { out.writeInt(-1); return; }
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }

    private static String readStr(DataInputStream in) throws IOException {
        int len = in.readInt();
        if (len < 0) return null;
        byte[] b = new byte[len];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }
}
