/*
 * Checks AsyncBufferEnqueuer against a fake Robolectric decoder. Buffers handed to it reach the
 * codec on its own HandlerThread, in the order given, and shutdown ends that thread. An error the
 * codec raises there surfaces on the caller's next call until flush clears it. Setup registers the
 * fake decoder, configures and starts the codec, then starts the enqueuer; the tests use
 * waitUntilIdle to wait for the handler thread to drain.
 */
package com.applovin.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.HandlerThread;

import com.google.android.exoplayer2.decoder.CryptoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AsyncBufferEnqueuerTest {
    private static final String MIME = "audio/test";
    /**
     * Written on the codec's processing thread and read by the test, hence synchronized. Each
     * entry is the thread name plus the input byte count, e.g. "enqueuer 3".
     */
    private final List<String> processed = Collections.synchronizedList(new ArrayList<>());
    /**
     * Named so that the recorded thread names prove the queueing happened on this thread.
     */
    private final HandlerThread handlerThread = new HandlerThread("enqueuer");
    private MediaCodec codec;
    private AsyncBufferEnqueuer enqueuer;

    @Before
    public void startCodecAndEnqueuer() throws Exception {
        // Input and output buffers of 64 bytes each; the processor records the call, then copies
        // input to output.
        ShadowMediaCodec.addDecoder(MIME, new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> {
            processed.add(Thread.currentThread().getName() + " " + in.remaining());
            out.put(in);
        }));
        codec = MediaCodec.createDecoderByType(MIME);
        codec.configure(MediaFormat.createAudioFormat(MIME, 44100, 1), null, null, 0);
        codec.start();
        enqueuer = new AsyncBufferEnqueuer(codec, handlerThread, false);
        enqueuer.start();
    }

    private int inputBufferHolding(int bytes) {
        // A timeout of 0 returns at once instead of waiting for a free input buffer.
        int index = codec.dequeueInputBuffer(0);
        codec.getInputBuffer(index).put(new byte[bytes]);
        return index;
    }

    @Test
    public void queuesInputBuffersOnItsHandlerThreadAndShutdownStopsIt() throws Exception {
        enqueuer.queueInputBuffer(inputBufferHolding(3), 0, 3, 0, 0);
        enqueuer.queueInputBuffer(inputBufferHolding(5), 0, 5, 10, 0);
        enqueuer.waitUntilIdle();
        assertEquals(List.of("enqueuer 3", "enqueuer 5"), processed);

        enqueuer.shutdown();
        handlerThread.join(1000);
        assertFalse(handlerThread.isAlive());
    }

    @Test
    public void codecErrorOfASecureBufferIsThrownByTheNextCall() throws Exception {
        CryptoInfo crypto = new CryptoInfo();
        crypto.iv = new byte[16];
        crypto.key = new byte[16];
        crypto.mode = MediaCodec.CRYPTO_MODE_AES_CBC;
        crypto.numBytesOfClearData = new int[] {0};
        crypto.numBytesOfEncryptedData = new int[] {16};
        crypto.numSubSamples = 1;
        crypto.encryptedBlocks = 1;
        // A pattern of 1 encrypted block followed by 9 clear ones, over the single subsample of 16
        // encrypted bytes.
        crypto.clearBlocks = 9;
        int index = inputBufferHolding(16);
        // DECODE_ONLY together with END_OF_STREAM is the flag combination the test expects the
        // codec to refuse, on the handler thread, with InvalidBufferFlagsException.
        enqueuer.queueSecureInputBuffer(index, 0, crypto, 0,
                MediaCodec.BUFFER_FLAG_DECODE_ONLY | MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        enqueuer.waitUntilIdle();

        assertThrows(MediaCodec.InvalidBufferFlagsException.class, () -> enqueuer.queueInputBuffer(index, 0, 16, 0, 0));
        // Clears the pending error so the same index can be queued again. The single processed
        // entry shows the secure buffer never reached the processor.
        enqueuer.flush();
        enqueuer.queueInputBuffer(index, 0, 16, 0, 0);
        enqueuer.waitUntilIdle();
        assertEquals(List.of("enqueuer 16"), processed);
    }
}
