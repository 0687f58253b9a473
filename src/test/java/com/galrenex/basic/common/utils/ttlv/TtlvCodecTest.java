/*
 * Round-trips TTLV command frames through EncodeTools and DecodeTools. A sample command is
 * encoded, fed to packetSlice, and compared field by field with what the decoder reports to a
 * Sink. The sample carries booleans, integers, doubles, bytes and a nested list. The tests cover
 * plain and AES frames, the encoder's packet id counter, and frames split across calls or joined
 * in one. They also cover recovery after a corrupt frame and decoding under a wrong key. A
 * DecodeTools keeps partial bytes between packetSlice calls, so each decoder here reads one
 * stream.
 */
package com.galrenex.basic.common.utils.ttlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galrenex.basic.common.utils.ttlv.listener.IParseDataListener;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.common.utils.ttlv.model.TTLVData;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TtlvCodecTest {
    /**
     * A 16-byte AES key; the decoder gets it too, except in the wrong-key case.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);

    /** Collects what the decoder reports. */
    static class Sink implements IParseDataListener {
        /**
         * Decoded commands go here in order; problem messages go to msgs, which stays empty for
         * good input.
         */
        final List<QuecTtlvCommandModel> ok = new ArrayList<>();
        final List<String> msgs = new ArrayList<>();
        public void onSuccess(QuecTtlvCommandModel m) { ok.add(m); }
        public void onProcessing(String msg) { msgs.add(msg); }
    }

    private static QuecTtlvCommandModel sample(int packetId) {
        List<TTLVData> child = new ArrayList<>();
        // The second argument is the type written: 1 and 0 for the two booleans, 2 for numbers, 3
        // for bytes, 4 for a nested list.
        child.add(new TTLVData<>(1, 2, -300L, true));
        child.add(new TTLVData<>(2, 3, "x".getBytes(StandardCharsets.UTF_8), true));
        List<TTLVData> list = new ArrayList<>();
        list.add(new TTLVData<>(3, 1, true, true));
        list.add(new TTLVData<>(4, 0, false, true));
        list.add(new TTLVData<>(5, 2, 123456789012L, true));
        list.add(new TTLVData<>(6, 2, 25.5d, true));
        // 5.0 goes out as a double but comes back as 5L, while 25.5 stays a double.
        list.add(new TTLVData<>(7, 2, 5.0d, true));
        list.add(new TTLVData<>(8, 3, new byte[]{(byte) 0xAA, 0x55, 0, 1}, true));
        list.add(new TTLVData<>(9, 4, child, true));
        QuecTtlvCommandModel m = new QuecTtlvCommandModel();
        m.setCmd(0x7036);
        m.setPacketID(packetId);
        m.setPayloads(list);
        return m;
    }

    private static void assertSample(QuecTtlvCommandModel m, int packetId) {
        assertEquals(0x7036, m.getCmd());
        assertEquals(packetId, m.getPacketID());
        List<TTLVData> p = m.getPayloads();
        assertEquals(7, p.size());
        assertEquals(Boolean.TRUE, p.get(0).getData());
        assertEquals(Boolean.FALSE, p.get(1).getData());
        assertEquals(123456789012L, p.get(2).getData());
        assertEquals(25.5d, p.get(3).getData());
        // A whole-valued double decodes as a Long.
        assertEquals(5L, p.get(4).getData());
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x55, 0, 1}, (byte[]) p.get(5).getData());
        List<TTLVData> child = (List<TTLVData>) p.get(6).getData();
        // The nested list keeps its id 9 along with its children.
        assertEquals(9, p.get(6).id);
        assertEquals(-300L, child.get(0).getData());
        // Bytes come back as byte[]; the check reads them as UTF-8.
        assertEquals("x", new String((byte[]) child.get(1).getData(), StandardCharsets.UTF_8));
    }

    /**
     * Both sides share the IV; only the decoder's key varies, which lets the wrong-key case reuse
     * this.
     */
    private static void openAes(EncodeTools enc, DecodeTools dec, byte[] decKey) {
        enc.setEncryptAesKey(KEY);
        enc.setEncryptAesIV("abcdefg");
        enc.openEncryptSwitch();
        dec.setEncryptAesKey(decKey);
        dec.setEncryptAesIV("abcdefg");
        dec.openEncryptSwitch();
    }

    @Test
    public void roundTripPlainAndAes() {
        EncodeTools enc = new EncodeTools();
        DecodeTools dec = new DecodeTools();
        Sink sink = new Sink();
        // With true, the frame keeps the model's packet id 42; the one-argument form takes the
        // encoder's counter instead.
        dec.packetSlice(enc.startEncode(sample(42), true).getCmdData(), sink);
        openAes(enc, dec, KEY);
        // Encrypted frame to the same decoder, which now has AES on.
        dec.packetSlice(enc.startEncode(sample(0)).getCmdData(), sink);
        // msgs is the assertion's message, so any decoder complaint shows on failure.
        assertEquals(sink.msgs.toString(), 2, sink.ok.size());
        assertSample(sink.ok.get(0), 42);
        assertSample(sink.ok.get(1), enc.getPacketID());
        // The counter started the first counted frame at 1, and the next encode moves it to 2.
        assertEquals(1, enc.getPacketID());
        enc.startEncode(sample(0));
        assertEquals(2, enc.getPacketID());
    }

    @Test
    public void splitAndJoinedFrames() {
        EncodeTools enc = new EncodeTools();
        DecodeTools dec = new DecodeTools();
        Sink sink = new Sink();
        byte[] a = enc.startEncode(sample(7), true).getCmdData();
        // The first half alone gives nothing; the second half completes the frame from the kept
        // bytes.
        dec.packetSlice(Arrays.copyOfRange(a, 0, a.length / 2), sink);
        assertEquals(0, sink.ok.size());
        dec.packetSlice(Arrays.copyOfRange(a, a.length / 2, a.length), sink);
        assertEquals(1, sink.ok.size());
        byte[] b = enc.startEncode(sample(8), true).getCmdData();
        byte[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        // Two whole frames in one chunk give two results, in order.
        dec.packetSlice(both, sink);
        assertEquals(3, sink.ok.size());
        assertSample(sink.ok.get(1), 7);
        assertSample(sink.ok.get(2), 8);
        // Split and joined input raise no processing message.
        assertTrue(sink.msgs.isEmpty());
    }

    @Test
    public void corruptFrameAndWrongKey() {
        EncodeTools enc = new EncodeTools();
        DecodeTools dec = new DecodeTools();
        Sink sink = new Sink();
        byte[] a = enc.startEncode(sample(1), true).getCmdData();
        // One flipped bit mid-frame gives a message and no command.
        a[a.length / 2] ^= 0x10;
        dec.packetSlice(a, sink);
        assertTrue(sink.ok.isEmpty());
        assertFalse(sink.msgs.isEmpty());
        // a good frame after the bad one still decodes
        dec.packetSlice(enc.startEncode(sample(2), true).getCmdData(), sink);
        assertEquals(1, sink.ok.size());

        Sink wrong = new Sink();
        DecodeTools dec2 = new DecodeTools();
        // The encoder keeps KEY while the decoder gets a different 16-byte key.
        openAes(enc, dec2, "fedcba9876543210".getBytes(StandardCharsets.UTF_8));
        dec2.packetSlice(enc.startEncode(sample(3), true).getCmdData(), wrong);
        // Wrong-key input either fails to decode or yields another cmd; either way a message is
        // reported.
        assertTrue(wrong.ok.isEmpty() || wrong.ok.get(0).getCmd() != 0x7036);
        assertFalse(wrong.msgs.isEmpty());
    }
}
