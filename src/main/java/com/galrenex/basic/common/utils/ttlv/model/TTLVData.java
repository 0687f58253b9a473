/*
 * A single item of a TTLV payload, which EncodeTools and DecodeTools read and write through the
 * public fields.
 */
package com.galrenex.basic.common.utils.ttlv.model;

/**
 * One TTLV item: id (0..8191), type and value.
 * Types: 0/1 bool (the value is the type itself), 2 number (Long, or Double when not integral),
 * 3 bytes (byte[]), 4 struct (List&lt;TTLVData&gt;).
 */
public class TTLVData<T> {
    public static final int TYPE_FALSE = 0;
    public static final int TYPE_TRUE = 1;
    public static final int TYPE_NUMBER = 2;
    public static final int TYPE_BYTES = 3;
    public static final int TYPE_STRUCT = 4;

    /**
     * Must be 0..8191, since the encoder rejects other ids; decoded ids are always in that range.
     */
    public int id;
    /**
     * Only 0..4 can be encoded, and any other value makes encoding throw. On decoding it comes
     * from the low three bits of the tag.
     */
    public int type;
    /**
     * For bools the encoder ignores it, and DecodeTools stores a Boolean. For numbers the encoder
     * accepts any Number, a Boolean or a numeric String.
     */
    public T data;

    /**
     * The last flag only tells that the caller built the item by hand; the codec does not need it.
     */
    public TTLVData(int id, int type, T data, boolean isCreate) {
        this.id = id;
        this.type = type;
        this.data = data;
    }

    /**
     * Placeholder item: the int value is kept as a Long, so new TTLVData(1, 1, 1) is id 1, bool true.
     */
    @SuppressWarnings("unchecked")
    public TTLVData(int id, int type, int data) {
        this(id, type, (T) Long.valueOf(data), false);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Byte values print as UTF-8 text, so binary bytes may show as replacement characters.
        Object v = data instanceof byte[] ? new String((byte[]) data, java.nio.charset.StandardCharsets.UTF_8) : data;
        return "{id=" + id + ", type=" + type + ", data=" + v + "}";
    }
}
