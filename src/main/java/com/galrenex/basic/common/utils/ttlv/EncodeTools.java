/*
 * Builds the wire bytes of one TTLV frame from a QuecTtlvCommandModel. startEncode assigns the
 * packet id and writes packetID, cmd and the items through writeItems, writeNumber and writeBlock
 * into a body. It then optionally AES-encrypts the body, prefixes the length, appends crc16 and
 * escapes everything after the header. Key, IV and switch are per instance and must match the
 * receiving DecodeTools, which shares fitKey, aes, crc16 and the constants.
 */
package com.galrenex.basic.common.utils.ttlv;

import com.galrenex.basic.common.utils.ttlv.model.EncodeResult;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.common.utils.ttlv.model.TTLVData;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * TTLV frame encoder. Frame on the wire:
 * <pre>
 * 0xAA | escaped( len:u16 | body[len] | crc16:u16 )
 * body = packetID:u16 | cmd:u16 | items...      (AES/CBC/PKCS5 of that once the switch is open)
 * item = tag:u16 (id &lt;&lt; 3 | type) | value
 *   type 0/1 no value; 2 number: n=1..8 + n bytes signed BE, or 0x80 + 8 bytes IEEE double;
 *   type 3 len:u16 + bytes; type 4 len:u16 + nested items
 * escaping after the header: 0xAA -> 0x55 0x01, 0x55 -> 0x55 0x02
 * </pre>
 * All multi-byte fields are big endian; crc16 is CRC-16/CCITT-FALSE over len and body.
 */
public class EncodeTools {
    /**
     * The start-of-frame byte; escaping guarantees it occurs nowhere else in a frame.
     */
    static final int HEAD = 0xAA;
    /**
     * The escape prefix, which is itself escaped so that it is never ambiguous.
     */
    static final int ESC = 0x55;
    /**
     * A size byte marking an 8-byte double. Real sizes are 1..8, so it cannot clash with them.
     */
    static final int NUM_DOUBLE = 0x80;

    private static volatile EncodeTools instance;

    private byte[] aesKey;
    private byte[] aesIV;
    private boolean encrypt;
    /**
     * The last id handed out. It is 0 before the first frame, so the first id is 1.
     */
    private int seq;
    /**
     * The id of the last encoded frame, whether it was assigned here or kept from the model.
     */
    private int packetID;

    public EncodeTools() {
    }

    public static EncodeTools getInstance() {
        if (instance == null) {
            synchronized (EncodeTools.class) {
                if (instance == null) instance = new EncodeTools();
            }
        }
        return instance;
    }

    public void setEncryptAesKey(byte[] key) {
        this.aesKey = fitKey(key);
    }

    /**
     * The IV is the UTF-8 bytes of the text, zero padded or cut to 16 bytes.
     */
    public void setEncryptAesIV(String iv) {
        this.aesIV = iv == null ? null : Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16);
    }

    /**
     * From now on every body is AES encrypted. Key and IV must be set first.
     */
    public void openEncryptSwitch() {
        this.encrypt = true;
    }

    /**
     * The packet id of the last encoded frame.
     */
    public int getPacketID() {
        return packetID;
    }

    /**
     * Gives the frame the next packet id of this encoder (1..65535, counting up) and writes it
     * back to the model.
     */
    public EncodeResult startEncode(QuecTtlvCommandModel model) {
        return startEncode(model, false);
    }

    /**
     * keepPacketID true: send the packet id already set in the model (the ack is matched on it);
     * false: as startEncode(model).
     */
    public synchronized EncodeResult startEncode(QuecTtlvCommandModel model, boolean keepPacketID) {
        if (!keepPacketID) {
            // The modulus wraps the counter: 65534 becomes 65535, then 65535 % 65535 + 1 = 1, so 0
            // is never assigned.
            seq = seq % 0xFFFF + 1;
            model.setPacketID(seq);
        }
        // Masking to 16 bits matches the two bytes written for the id; e.g. a model id of 65537 is
        // sent as 1.
        packetID = model.getPacketID() & 0xFFFF;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writeU16(body, packetID);
        writeU16(body, model.getCmd());
        writeItems(body, model.getPayloads());
        byte[] b = body.toByteArray();
        if (encrypt) {
            try {
                // The length and CRC are computed afterwards, so both describe the ciphertext.
                b = aes(Cipher.ENCRYPT_MODE, aesKey, aesIV, b);
            } catch (Exception e) {
                throw new IllegalStateException("aes encrypt failed", e);
            }
        }
        // Checked after encryption because PKCS5 padding adds 1 to 16 bytes.
        if (b.length > 0xFFFF) throw new IllegalArgumentException("frame too long: " + b.length);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        writeU16(raw, b.length);
        raw.write(b, 0, b.length);
        // The CRC covers only the length field and the body; the header is excluded.
        writeU16(raw, crc16(raw.toByteArray(), 0, raw.size()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(HEAD);
        // Example: raw 00 AA ... goes out as AA 00 55 01 ..., so even the length bytes may need
        // escaping.
        for (byte x : raw.toByteArray()) {
            int v = x & 0xFF;
            if (v == HEAD || v == ESC) {
                out.write(ESC);
                out.write(v == HEAD ? 1 : 2);
            } else {
                out.write(v);
            }
        }
        return new EncodeResult(out.toByteArray());
    }

    @SuppressWarnings("unchecked")
    private static void writeItems(ByteArrayOutputStream out, List<TTLVData> items) {
        if (items == null) return;
        for (TTLVData item : items) {
            // Thirteen bits for the id leave three for the type, so the tag fits in 16 bits; id
            // 8191 with type 4 gives 0xFFFC.
            if (item.id < 0 || item.id > 0x1FFF) throw new IllegalArgumentException("ttlv id out of range: " + item.id);
            writeU16(out, item.id << 3 | item.type);
            switch (item.type) {
                // The type itself carries the bool, so nothing follows the tag.
                case TTLVData.TYPE_FALSE:
                case TTLVData.TYPE_TRUE:
                    break;
                case TTLVData.TYPE_NUMBER:
                    writeNumber(out, item.data);
                    break;
                case TTLVData.TYPE_BYTES:
                    Object d = item.data;
                    // Values that are not byte arrays are sent as their text in UTF-8; e.g. Long
                    // 12 becomes the two bytes of "12".
                    byte[] bytes = d instanceof byte[] ? (byte[]) d : String.valueOf(d).getBytes(StandardCharsets.UTF_8);
                    writeBlock(out, bytes);
                    break;
                case TTLVData.TYPE_STRUCT:
                    ByteArrayOutputStream child = new ByteArrayOutputStream();
                    // Nested items go to a separate buffer first because their byte length must be
                    // written before them.
                    writeItems(child, (List<TTLVData>) item.data);
                    writeBlock(out, child.toByteArray());
                    break;
                default:
                    throw new IllegalArgumentException("unknown ttlv type: " + item.type);
            }
        }
    }

    /**
     * Integral values (also 5.0 or "5") go as signed integers and decode as Long, others as
     * IEEE double and decode as Double.
     */
    private static void writeNumber(ByteArrayOutputStream out, Object v) {
        // Text is parsed exactly, so "5" and "5.0" become integral, while "abc" throws
        // NumberFormatException.
        if (v instanceof String) v = new BigDecimal(((String) v).trim());
        if (v instanceof Boolean) v = (Boolean) v ? 1L : 0L;
        if (!(v instanceof Number)) throw new IllegalArgumentException("not a number: " + v);
        Number n = (Number) v;
        // Float via its text, so 0.1f stays 0.1
        double d = v instanceof Float ? Double.parseDouble(v.toString()) : n.doubleValue();
        // Integer types count as integral directly, which keeps longs above 2^53 exact. The 9.0e18
        // bound keeps doubles inside the long range before longValue converts them.
        boolean integral = v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte
                || (d == Math.rint(d) && Math.abs(d) < 9.0e18);
        if (!integral) {
            out.write(NUM_DOUBLE);
            writeLong(out, Double.doubleToLongBits(d), 8);
            return;
        }
        long l = n.longValue();
        // The loop picks the smallest size whose top bit still holds the sign: 127 needs 1 byte,
        // 128 needs 2 (00 80), -128 needs 1 (80) and -129 needs 2.
        int size = 1;
        while (size < 8 && (l >> (8 * size - 1)) != 0 && (l >> (8 * size - 1)) != -1) size++;
        out.write(size);
        writeLong(out, l, size);
    }

    private static void writeBlock(ByteArrayOutputStream out, byte[] b) {
        if (b.length > 0xFFFF) throw new IllegalArgumentException("ttlv value too long: " + b.length);
        writeU16(out, b.length);
        out.write(b, 0, b.length);
    }

    private static void writeLong(ByteArrayOutputStream out, long v, int size) {
        // write(int) keeps only the low 8 bits, so each shift yields one big-endian byte.
        for (int i = size - 1; i >= 0; i--) out.write((int) (v >> (8 * i)));
    }

    private static void writeU16(ByteArrayOutputStream out, int v) {
        // The reduction to a byte happens inside write, so no mask is needed.
        out.write(v >> 8);
        out.write(v);
    }

    /**
     * Keys of 16, 24 or 32 bytes are kept, other lengths are zero padded or cut to 16.
     */
    static byte[] fitKey(byte[] key) {
        if (key == null) return null;
        int l = key.length;
        // Cloning keeps later changes to the caller's array from altering the key. E.g. a 20-byte
        // key is cut to 16, and a 10-byte key gets 6 zero bytes.
        return l == 16 || l == 24 || l == 32 ? key.clone() : Arrays.copyOf(key, 16);
    }

    static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        // A fresh Cipher is made per call, so the encoder and decoder never share cipher state.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // A null key or IV makes this throw; callers turn that into an IllegalStateException or a
        // dropped frame.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    /**
     * CRC-16/CCITT-FALSE: poly 0x1021, init 0xFFFF.
     */
    static int crc16(byte[] b, int off, int len) {
        // The standard check value holds: the ASCII text "123456789" gives 0x29B1.
        int crc = 0xFFFF;
        for (int i = off; i < off + len; i++) {
            crc ^= (b[i] & 0xFF) << 8;
            for (int k = 0; k < 8; k++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        // crc grows past 16 bits while shifting, and the mask keeps only the low 16.
        return crc & 0xFFFF;
    }
}
