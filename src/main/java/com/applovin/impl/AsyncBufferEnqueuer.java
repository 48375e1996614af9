/*
 * Moves MediaCodec input-buffer queueing onto a dedicated HandlerThread, so callers return without
 * waiting on the codec. The two queue methods copy their arguments into pooled BufferMessage
 * objects and post them to the handler. The handler calls the codec and then returns each object
 * to the shared pool. A codec exception is stored in pendingError and rethrown on the caller's
 * next queue or flush. start must run before any queue call because it creates the handler, and
 * flush drops unsent messages and then waits on blockingGate until the thread has drained.
 */
package com.applovin.impl;

import android.media.MediaCodec;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.applovin.exoplayer2.common.base.Ascii;
import com.google.android.exoplayer2.decoder.CryptoInfo;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ConditionVariable;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

class AsyncBufferEnqueuer {
    
    /**
     * Shared by every instance and guarded by synchronizing on itself, because obtaining happens
     * on the caller thread and recycling happens on the handler thread.
     */
    private static final ArrayDeque<BufferMessage> messagePool = new ArrayDeque<>();
    /**
     * Static, so when needsCryptoLock is set, secure queueing is serialized across all instances
     * in the process, not just within one codec.
     */
    private static final Object secureQueueLock = new Object();
    private final MediaCodec codec;
    private final ConditionVariable blockingGate;
    private final HandlerThread handlerThread;
    /**
     * When true, every secure queue call takes secureQueueLock; it is set from the constructor
     * flag or the manufacturer check.
     */
    private final boolean needsCryptoLock;
    /**
     * Holds at most one error from the handler thread; a later error replaces an earlier one that
     * was never read.
     */
    private final AtomicReference<RuntimeException> pendingError;
    private Handler handler;
    private boolean started;

    /**
     * Carries one queue request. Its cryptoInfo is allocated once and refilled in place by
     * fillCryptoInfo, so a pooled instance keeps its arrays between uses.
     */
    private static class BufferMessage {
        public final MediaCodec.CryptoInfo cryptoInfo;
        public int flags;
        public int index;
        public int offset;
        public long presentationTimeUs;
        public int size;

        BufferMessage() {
            cryptoInfo = new MediaCodec.CryptoInfo();
        }

        public void set(
                final int index,
                final int offset,
                final int size,
                final long presentationTimeUs,
                final int flags) {
            this.index = index;
            this.offset = offset;
            this.size = size;
            this.presentationTimeUs = presentationTimeUs;
            this.flags = flags;
        }
    }
    
    public AsyncBufferEnqueuer(
            final MediaCodec codec,
            final HandlerThread handlerThread,
            final boolean forceQueueingSynchronizationWorkaround) {
        this(
                codec,
                handlerThread,
                forceQueueingSynchronizationWorkaround,
                new ConditionVariable());
    }

    /**
     * Does nothing before start. If the wait is interrupted, the thread's interrupt flag is
     * restored before the exception is rethrown as IllegalStateException.
     */
    public void flush() {
        if (started) {
            try {
                this.flushHandler();
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }

    public void queueInputBuffer(
            int index, int offset, int size, long presentationTimeUs, int flags) {
        // Surfaces a failure from an earlier asynchronous queue before accepting new work; if it
        // throws, nothing is posted.
        maybeThrowPendingError();
        BufferMessage message = obtainBufferMessage();
        message.set(
                index,
                offset,
                size,
                presentationTimeUs,
                flags);
        // handler is assigned only in start, so start must have run before this call.
        handler.obtainMessage(0, message).sendToTarget();
    }

    public void queueSecureInputBuffer(
            int index, int offset, CryptoInfo params, long presentationTimeUs, int flags) {
        maybeThrowPendingError();
        BufferMessage bufferMsg = obtainBufferMessage();
        // Size is stored as 0 because the secure path passes cryptoInfo to the codec instead of a
        // size.
        bufferMsg.set(index, offset, 0, presentationTimeUs, flags);
        fillCryptoInfo(params, bufferMsg.cryptoInfo);
        handler.obtainMessage(1, bufferMsg).sendToTarget();
    }

    /**
     * Flushes before quitting so queued messages are dropped and the thread is idle; started is
     * cleared in either case.
     */
    public void shutdown() {
        if (started) {
            flush();
            handlerThread.quit();
        }
        started = false;
    }

    /**
     * The started guard keeps a repeat call from starting the HandlerThread twice, which Thread
     * forbids.
     */
    public void start() {
        if (!started) {
            handlerThread.start();
            handler =
                    new Handler(handlerThread.getLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            doHandleMessage(msg);
                        }
                    };
            started = true;
        }
    }

    /**
     * Returns once every message posted before this call has been handled, because the marker
     * message queues behind them.
     */
    public void waitUntilIdle() throws InterruptedException {
        blockUntilHandled();
    }

    AsyncBufferEnqueuer(
            MediaCodec codec,
            HandlerThread handlerThread,
            boolean forceQueueingSynchronizationWorkaround,
            ConditionVariable blockingGate) {
        this.codec = codec;
        this.handlerThread = handlerThread;
        this.blockingGate = blockingGate;
        this.pendingError = new AtomicReference<>();
        // Locking is on if the caller forces it or the device manufacturer matches
        // isSynchronizedCryptoDevice.
        needsCryptoLock = forceQueueingSynchronizationWorkaround || isSynchronizedCryptoDevice();
    }

    void setPendingError(RuntimeException err) {
        pendingError.set(err);
    }

    // Posts a marker message and waits until the handler thread has processed it.
    private void blockUntilHandled() throws InterruptedException {
        // Closing before posting keeps an open left over from an earlier wait from letting block()
        // return at once.
        blockingGate.close();
        handler.obtainMessage(2).sendToTarget();
        blockingGate.block();
    }

    // Message codes: 0 = queue input buffer, 1 = queue secure input buffer, 2 = release waiting caller.
    private void doHandleMessage(Message msg) {
        // Stays null for the marker and for unknown codes, so only real buffer requests are
        // recycled.
        BufferMessage buffMsg = null;
        switch (msg.what) {
            case 0:
                buffMsg = (BufferMessage) msg.obj;
                doQueueInputBuffer(
                        buffMsg.index, buffMsg.offset, buffMsg.size, buffMsg.presentationTimeUs, buffMsg.flags);
                break;
            case 1:
                buffMsg = (BufferMessage) msg.obj;
                doQueueSecureInputBuffer(
                        buffMsg.index, buffMsg.offset, buffMsg.cryptoInfo, buffMsg.presentationTimeUs, buffMsg.flags);
                break;
            case 2:
                blockingGate.open();
                break;
            default:
                // Unknown codes become a pending error for the caller instead of throwing on the
                // handler thread.
                setPendingError(new IllegalStateException(String.valueOf(msg.what)));
                break;
        }
        // Recycled only after the codec call returns, because the codec reads cryptoInfo from this
        // object.
        if (buffMsg != null) {
            recycleBufferMessage(buffMsg);
        }
    }

    private void doQueueInputBuffer(
            int index, int offset, int size, long presentationTimeUs, int flags) {
        try {
            codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
        } catch (RuntimeException err) {
            setPendingError(err);
        }
    }

    private void doQueueSecureInputBuffer(
            int index, int offset, MediaCodec.CryptoInfo ci, long time, int flags) {
        try {
            if (needsCryptoLock) {
                synchronized (secureQueueLock) {
                    codec.queueSecureInputBuffer(index, offset, ci, time, flags);
                }
            } else {
                codec.queueSecureInputBuffer(index, offset, ci, time, flags);
            }
        } catch (RuntimeException err) {
            setPendingError(err);
        }
    }

    private void flushHandler() throws InterruptedException {
        // Discards posted but unhandled messages; their BufferMessage objects are not returned to
        // the pool, so later requests allocate new ones.
        handler.removeCallbacksAndMessages(null);
        blockUntilHandled();
        // Rethrows a codec error raised by messages handled before the flush.
        maybeThrowPendingError();
    }

    /**
     * Converts ExoPlayer's CryptoInfo into MediaCodec's form, reusing the target's arrays when
     * they are large enough; the encryption pattern is set only on API 24 (N) and later.
     */
    private static void fillCryptoInfo(CryptoInfo params, MediaCodec.CryptoInfo ci) {
        ci.numSubSamples = params.numSubSamples;
        ci.numBytesOfClearData = copyOrReuseInts(params.numBytesOfClearData, ci.numBytesOfClearData);
        ci.numBytesOfEncryptedData = copyOrReuseInts(params.numBytesOfEncryptedData, ci.numBytesOfEncryptedData);
        // checkNotNull throws if both the source array and the existing array are null.
        ci.key = Assertions.checkNotNull(copyOrReuseBytes(params.key, ci.key));
        ci.iv = Assertions.checkNotNull(copyOrReuseBytes(params.iv, ci.iv));
        ci.mode = params.mode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ci.setPattern(new MediaCodec.CryptoInfo.Pattern(params.encryptedBlocks, params.clearBlocks));
        }
    }

    private static BufferMessage obtainBufferMessage() {
        synchronized (messagePool) {
            if (!messagePool.isEmpty()) {
                return messagePool.removeFirst();
            } else {
                return new BufferMessage();
            }
        }
    }

    private void maybeThrowPendingError() {
        // getAndSet clears the slot, so each stored error is thrown exactly once.
        RuntimeException err = pendingError.getAndSet(null);
        if (err != null) {
            throw err;
        }
    }

    private static void recycleBufferMessage(BufferMessage msg) {
        synchronized (messagePool) {
            messagePool.add(msg);
        }
    }

    private static boolean isSynchronizedCryptoDevice() {
        // Matches lower-cased substrings of Build.MANUFACTURER, so any manufacturer string
        // containing either name qualifies.
        String lower = Ascii.toLowerCase(Build.MANUFACTURER);
        return lower.contains("samsung") || lower.contains("motorola");
    }

    /**
     * Example: with src of length 4 and dest of length 6, the 4 values are copied into dest and
     * its last 2 keep their old contents; with dest of length 3, a new 4-element copy is returned.
     * A null src returns dest unchanged.
     */
    private static int[] copyOrReuseInts(int[] src, int[] dest) {
        if (src == null) {
            return dest;
        }
        if (dest != null && dest.length >= src.length) {
            System.arraycopy(src, 0, dest, 0, src.length);
            return dest;
        }
        return Arrays.copyOf(src, src.length);
    }

    private static byte[] copyOrReuseBytes(byte[] src, byte[] dest) {
        if (src == null) {
            return dest;
        }
        if (dest != null && dest.length >= src.length) {
            System.arraycopy(src, 0, dest, 0, src.length);
            return dest;
        }
        return Arrays.copyOf(src, src.length);
    }
}
