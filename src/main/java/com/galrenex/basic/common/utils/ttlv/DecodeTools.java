/*
 * Reassembles TTLV frames from a byte stream that may arrive in arbitrary chunks, checks them, and
 * turns each into a QuecTtlvCommandModel. packetSlice appends the chunk to buf, drops bytes before
 * a 0xAA header, and unescapes the frame until its length field says it is complete. It then hands
 * the frame to decodeFrame, which checks the CRC, optionally AES-decrypts the body and parses the
 * items with readItems. The key, IV and switch must match those of the sender's EncodeTools.
 */
package com.galrenex.basic.common.utils.ttlv;

import com.galrenex.basic.common.utils.ttlv.listener.IParseDataListener;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.common.utils.ttlv.model.TTLVData;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

/**
 * TTLV frame decoder, the mirror of EncodeTools. Keeps the bytes of an unfinished frame between
 * packetSlice calls, so one instance belongs to one byte stream.
 */
public class DecodeTools {
    /**
     * A lazily created shared decoder; the public constructor still allows one instance per
     * stream.
     */
    private static volatile DecodeTools instance;

    private byte[] aesKey;
    private byte[] aesIV;
    private boolean encrypt;
    /**
     * buf holds the count unparsed stream bytes starting at index 0. It grows as needed and is
     * never shrunk.
     */
    private byte[] buf = new byte[256];
    private int count;

    public DecodeTools() {
    }

    public static DecodeTools getInstance() {
        if (instance == null) {
            synchronized (DecodeTools.class) {
                if (instance == null) instance = new DecodeTools();
            }
        }
        return instance;
    }

    public void setEncryptAesKey(byte[] key) {
        // Uses the same key fitting as the encoder, so both sides derive the same AES key from the
        // same input.
        this.aesKey = EncodeTools.fitKey(key);
    }

    public void setEncryptAesIV(String iv) {
        // The UTF-8 bytes are zero padded or cut to 16, exactly as EncodeTools.setEncryptAesIV
        // does, so both sides get the same IV.
        this.aesIV = iv == null ? null : Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16);
    }

    /**
     * From now on every frame body is AES decrypted.
     */
    public void openEncryptSwitch() {
        // Nothing here sets encrypt back to false, so every later frame of this instance is
        // decrypted.
        this.encrypt = true;
    }

    /**
     * Adds the bytes to the stream and calls onSuccess once per complete frame, in order. Broken
     * frames and stray bytes are dropped with onProcessing. Frames are decoded one at a time, so a
     * listener that opens the AES switch affects the next frame of the same call.
     */
    public synchronized void packetSlice(byte[] data, IParseDataListener listener) {
        // A null chunk only re-scans the bytes already buffered.
        if (data != null) append(data);
        while (count > 0) {
            int start = 0;
            while (start < count && (buf[start] & 0xFF) != EncodeTools.HEAD) start++;
            // Leading stray bytes are dropped in one step, and the loop then restarts with the
            // header at index 0.
            if (start > 0) {
                listener.onProcessing("skip " + start + " bytes before frame header");
                consume(start);
                continue;
            }
            // unescape after the header until len + 4 bytes are there
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            // i indexes buf after the header. need stays -1 until both length bytes are unescaped,
            // then becomes len + 4: two length bytes, the body and two CRC bytes.
            int i = 1, need = -1;
            String error = null;
            while (i < count && frame.size() != need) {
                int b = buf[i] & 0xFF;
                // A raw 0xAA cannot occur inside an escaped frame, so seeing one means this frame
                // was truncated; the new header is kept for the next round.
                if (b == EncodeTools.HEAD) {
                    error = "frame cut short by next header";
                    break;
                }
                if (b == EncodeTools.ESC) {
                    // The escape's second byte has not arrived yet, so stop without an error and
                    // wait for more bytes.
                    if (i + 1 >= count) break;
                    int e = buf[i + 1];
                    if (e != 1 && e != 2) {
                        error = "bad escape byte " + e;
                        break;
                    }
                    // Example: 0x55 0x01 unescapes to 0xAA, and 0x55 0x02 unescapes to 0x55.
                    b = e == 1 ? EncodeTools.HEAD : EncodeTools.ESC;
                    i += 2;
                } else {
                    i++;
                }
                frame.write(b);
                if (frame.size() == 2) {
                    byte[] f = frame.toByteArray();
                    // Example: unescaped length bytes 0x00 0x06 give need 10, made of 2 length
                    // bytes, 6 body bytes and 2 CRC bytes.
                    need = ((f[0] & 0xFF) << 8 | (f[1] & 0xFF)) + 4;
                }
            }
            if (error != null) {
                listener.onProcessing(error);
                // For a cut-short frame, i points at the new header, which stays in buf. For a bad
                // escape, the 0x55 at i stays and is skipped as a stray byte in the next round.
                consume(i);
                continue;
            }
            // The frame is incomplete: buf is left untouched so the next call resumes from its
            // header.
            if (frame.size() != need) return; // wait for more bytes
            // The bytes are consumed before decoding, so a frame that then fails the CRC check or
            // parsing is still removed.
            consume(i);
            decodeFrame(frame.toByteArray(), listener);
        }
    }

    private void decodeFrame(byte[] f, IParseDataListener listener) {
        int len = f.length - 4;
        // len is the body length, and the CRC occupies the last two bytes.
        int crc = (f[len + 2] & 0xFF) << 8 | (f[len + 3] & 0xFF);
        // The CRC covers the length field and the still-encrypted body, so corruption is caught
        // before decryption.
        if (crc != EncodeTools.crc16(f, 0, len + 2)) {
            listener.onProcessing("bad crc, frame dropped");
            return;
        }
        byte[] body = Arrays.copyOfRange(f, 2, len + 2);
        if (encrypt) {
            try {
                // Any cipher error, such as a body that is not a multiple of 16 bytes or a null
                // IV, drops the frame.
                body = EncodeTools.aes(Cipher.DECRYPT_MODE, aesKey, aesIV, body);
            } catch (Exception e) {
                listener.onProcessing("aes decrypt failed: " + e);
                return;
            }
        }
        QuecTtlvCommandModel model = new QuecTtlvCommandModel();
        try {
            // ByteBuffer is big endian by default, which matches the encoder.
            ByteBuffer bb = ByteBuffer.wrap(body);
            model.setPacketID(bb.getShort() & 0xFFFF);
            model.setCmd(bb.getShort() & 0xFFFF);
            model.setPayloads(readItems(bb));
        } catch (RuntimeException e) {
            listener.onProcessing("bad ttlv body: " + e);
            return;
        }
        listener.onSuccess(model);
    }

    private static List<TTLVData> readItems(ByteBuffer bb) {
        List<TTLVData> list = new ArrayList<>();
        while (bb.hasRemaining()) {
            int tag = bb.getShort() & 0xFFFF;
            // Example: tag 0x002A is id 5, type 2.
            int id = tag >> 3, type = tag & 7;
            Object value;
            switch (type) {
                case TTLVData.TYPE_FALSE:
                case TTLVData.TYPE_TRUE:
                    // Bools decode to a Boolean and have no value bytes on the wire.
                    value = type == TTLVData.TYPE_TRUE;
                    break;
                case TTLVData.TYPE_NUMBER:
                    int n = bb.get() & 0xFF;
                    if (n == EncodeTools.NUM_DOUBLE) {
                        value = bb.getDouble();
                    } else if (n >= 1 && n <= 8) {
                        // bb.get() returns a signed byte, so widening sign-extends it. The single
                        // byte 0x80 gives -128, while 0x00 0x80 gives 128.
                        long l = bb.get(); // sign from the first byte
                        for (int k = 1; k < n; k++) l = l << 8 | (bb.get() & 0xFF);
                        value = l;
                    } else {
                        throw new IllegalArgumentException("bad number size " + n);
                    }
                    break;
                case TTLVData.TYPE_BYTES:
                    byte[] bytes = new byte[bb.getShort() & 0xFFFF];
                    bb.get(bytes);
                    value = bytes;
                    break;
                case TTLVData.TYPE_STRUCT:
                    int len = bb.getShort() & 0xFFFF;
                    // The slice starts at the current position, and limiting it to len keeps the
                    // nested items inside the struct while the parent skips past them. A len
                    // beyond the remaining bytes makes limit throw, which decodeFrame catches.
                    ByteBuffer child = bb.slice();
                    child.limit(len);
                    bb.position(bb.position() + len);
                    value = readItems(child);
                    break;
                default:
                    throw new IllegalArgumentException("unknown ttlv type " + type);
            }
            list.add(new TTLVData<>(id, type, value, false));
        }
        return list;
    }

    private void append(byte[] data) {
        // The buffer grows to at least double its size, so many small appends cost amortised
        // linear copying.
        if (count + data.length > buf.length) buf = Arrays.copyOf(buf, Math.max(buf.length * 2, count + data.length));
        System.arraycopy(data, 0, buf, count, data.length);
        count += data.length;
    }

    private void consume(int n) {
        // Shifts the remaining bytes down to index 0; n must not exceed count.
        System.arraycopy(buf, n, buf, 0, count - n);
        count -= n;
    }
}
