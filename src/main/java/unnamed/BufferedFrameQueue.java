/*
 * Depending on the constructor, an instance plays one of several roles, and the Object fields are
 * cast to whatever that role stores. Built with a FrameSink, write copies overlay frames into
 * pooled buffers and groups them by timestamp into chunks kept in a priority queue, and evictTo
 * hands the earliest chunks to the sink once capacity is exceeded. Built with two loopers, it
 * keeps one value per looper thread and reports changes to the owning player. Built with request
 * callbacks, it acts as the OkHttp callback that completes the request, hands it to
 * SettingsFragment.onRequestFailed, or posts follow-up work. Calling a method of one role on an
 * instance built for another fails on a cast.
 */
package unnamed;

import android.os.Looper;

import com.tornerix.android.tv.App;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.PriorityQueue;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class BufferedFrameQueue implements Callback {

    /**
     * Equals Long.MIN_VALUE + 1; a frame carrying this timestamp skips the queue and goes straight
     * to the sink.
     */
    private static final long TIME_UNSET = -9223372036854775807L;
    /**
     * A capacity of -1 means unbounded: write never evicts, and only evictTo or setCapacity shrink
     * the queue.
     */
    private static final int CAPACITY_UNSET = -1;

    /**
     * Creates an instance. {@code sink} will receive the frames passed to {@link #write}.
     *
     * @param sink The sink to receive the frames.
     */
    public BufferedFrameQueue(FrameSink sink) {
        // Capacity starts unbounded, so frames pile up until setCapacity or evictTo is called.
        this.sink = sink;
        framePool = new ArrayDeque<>();
        chunkPool = new ArrayDeque<>();
        chunkQueue = new PriorityQueue<>();
        capacity = CAPACITY_UNSET;
    }

    public void write(long presentationTimeUs, ByteCursor encodedOverlay) {
        ArrayDeque<Chunk> chunkPool = (ArrayDeque<Chunk>) this.chunkPool;
        PriorityQueue<Chunk> chunkQueue = (PriorityQueue<Chunk>) this.chunkQueue;
        // The frame goes through without copying, so here the sink receives the caller's own
        // cursor, unlike buffered frames.
        if (presentationTimeUs == TIME_UNSET || capacity == 0) {
            // If capacity is 0, there's no point in adding to chunkQueue as the next line will
            // immediately cause it to be evicted.
            ((FrameSink) sink).consume(presentationTimeUs, encodedOverlay);
            return;
        }

        // When the queue is full, a frame at or after the head timestamp is still buffered, and
        // the eviction at the end of write then releases the head instead.
        if (capacity != CAPACITY_UNSET && chunkQueue.size() >= capacity) {
            Chunk earliestChunk = chunkQueue.peek();
            if (presentationTimeUs < earliestChunk.presentationTimeUs) {
                // If the queue is full and this is older than the oldest item of the queue, bypass
                // it.
                ((FrameSink) sink).consume(presentationTimeUs, encodedOverlay);
                return;
            }
        }

        ArrayDeque<ByteCursor> framePool = (ArrayDeque<ByteCursor>) this.framePool;
        // A recycled cursor is reused when one is available; the bytes from the source position to
        // its end are copied, and the caller's cursor is only read, so the caller may reuse it
        // after write returns.
        ByteCursor frame = framePool.isEmpty() ? new ByteCursor() : framePool.pop();
        frame.reset(encodedOverlay.bytesLeft());
        System.arraycopy(
                encodedOverlay.data, encodedOverlay.position, frame.data, /* destPos= */ 0, frame.bytesLeft());

        Chunk lastChunk = (Chunk) this.lastChunk;
        // Only the most recently added chunk is merged into: writes at 10, 20 and then 10 again
        // create three chunks, two of them at 10.
        if (lastChunk != null && presentationTimeUs == lastChunk.presentationTimeUs) {
            // Append to existing Chunk with this presentationTimeUs.
            lastChunk.frames.add(frame);
            // Merging leaves the chunk count unchanged, so no eviction is needed here.
            return;
        }

        Chunk chunk = chunkPool.isEmpty() ? new Chunk() : chunkPool.pop();
        ArrayList frames = chunk.frames;
        Checks.checkArgument(presentationTimeUs != TIME_UNSET);
        // Chunks are cleared in evictTo before being pushed to the pool, so a recycled chunk holds
        // no frames.
        Checks.checkState(frames.isEmpty());
        chunk.presentationTimeUs = presentationTimeUs;
        frames.add(frame);
        chunkQueue.add(chunk);
        this.lastChunk = chunk;

        // With capacity 2, adding a third chunk makes evictTo poll the earliest one and send its
        // frames to the sink.
        if (capacity != CAPACITY_UNSET) {
            evictTo(capacity);
        }
    }

    /**
     * Releases chunks in queue order until at most capacity remain; the capacity field is not
     * changed, so evictTo(0) flushes everything once while later writes still buffer.
     */
    public void evictTo(int capacity) {
        PriorityQueue<Chunk> chunkQueue = (PriorityQueue<Chunk>) this.chunkQueue;
        while (chunkQueue.size() > capacity) {
            Chunk chunk = chunkQueue.poll();
            // Each cursor goes back to the pool right after consume, so the sink must not keep it:
            // a later write overwrites its bytes.
            for (int i = 0; i < chunk.frames.size(); i++) {
                ((FrameSink) sink).consume(chunk.presentationTimeUs, (ByteCursor) chunk.frames.get(i));
                ((ArrayDeque<ByteCursor>) framePool).push((ByteCursor) chunk.frames.get(i));
            }
            chunk.frames.clear();
            Chunk lastChunk = (Chunk) this.lastChunk;
            // lastChunk is dropped when the evicted chunk has its timestamp, so a later write at
            // that timestamp starts a fresh chunk instead of appending to a pooled one.
            if (lastChunk != null && lastChunk.presentationTimeUs == chunk.presentationTimeUs) {
                this.lastChunk = null;
            }
            ((ArrayDeque<Chunk>) chunkPool).push(chunk);
        }
    }

    public Object getCurrentOwner() {
        // Returns the value held for the looper of the calling thread.
        if (Looper.myLooper() == ((LooperHandler) framePool).handler.getLooper()) {
            // The second looper's value lives in chunkQueue and the first looper's in lastChunk.
            return chunkQueue;
        }
        // A caller on neither looper fails this check.
        Checks.checkState(Looper.myLooper() == ((LooperHandler) sink).handler.getLooper());
        return lastChunk;
    }

    /**
     * Posts to the first looper's handler; if that looper's thread has died, the runnable is
     * dropped without notice.
     */
    public void runOnLooper(Runnable toRun) {
        LooperHandler handler = (LooperHandler) sink;
        if (!handler.handler.getLooper().getThread().isAlive()) {
            return;
        }
        handler.post(toRun);
    }

    /**
     * Negative values are rejected, so the unbounded -1 cannot be restored once a capacity is set;
     * shrinking evicts at once.
     */
    public void setCapacity(int queueCapacity) {
        Checks.checkState(queueCapacity >= 0);
        capacity = queueCapacity;
        evictTo(queueCapacity);
    }

    /**
     * Only the second looper's slot is updated; the previous value must be non-null and the new
     * one an Integer, or the equals call or the cast throws.
     */
    public void setLatestValue(Object latestValue) {
        Object previousValue = chunkQueue;
        chunkQueue = latestValue;
        // Equal values send nothing; a change sends message 40 with the value as arg1 to the
        // internal player handler and queues listener event 21.
        if (!previousValue.equals(latestValue)) {
            PlayerCore playerInfo = ((PlayerHandle) chunkPool).player;
            int intValue = (Integer) latestValue;
            playerInfo.verifyThread();
            playerInfo.internalPlayer.handler.obtainMessage(/* what= */ 40, /* arg1= */ intValue, /* arg2= */ 0).sendToTarget();
            playerInfo.listeners.queueEvent(
                    /* event= */ 21,
                    new PlayerEvent(intValue, 2));
        }
    }

    /**
     * Holds the FrameSink, the first looper's handler, or the first RequestCallback, by role.
     */
    public final Object sink;
    /**
     * Holds the pool of spare cursors, the second looper's handler, or the second RequestCallback,
     * by role.
     */
    public final Object framePool;
    /**
     * Holds the pool of spare chunks, the owning PlayerHandle, or a String passed to
     * onRequestFailed, by role.
     */
    public final Object chunkPool;
    /**
     * Holds the chunk priority queue, the second looper's value, or the RequestBody, by role.
     */
    public Object chunkQueue;
    /** The most recently added {@link Chunk}, or {@code null} if no chunk has been added. */
    public Object lastChunk;
    /**
     * Frame limit in the frame role; in the request role, an int forwarded to onRequestFailed.
     */
    public int capacity;

    @Override
    public void onFailure(Call call, IOException e) {
        // A call that was not canceled, whose fragment is still active, goes to onRequestFailed
        // with the stored request state; otherwise both callbacks are completed where non-null and
        // follow-up work is posted.
        if (!call.isCanceled() && ((SettingsFragment) lastChunk).active) {
            SettingsFragment.onRequestFailed((SettingsFragment) lastChunk, (String) chunkPool, (RequestBody) chunkQueue, (RequestCallback) sink, (RequestCallback) framePool, capacity, e.getMessage());
        } else {
            RequestCallback callback = (RequestCallback) sink;
            if (callback != null) {
                callback.complete();
            }

            callback = (RequestCallback) framePool;
            if (callback != null) {
                callback.complete();
            }

            App.post(new CallbackRunnable(this, 9));
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // A success posts the follow-up task with both callbacks; any other status goes to
            // onRequestFailed with the response message.
            if (response.isSuccessful()) {
                RequestCallback callback = (RequestCallback) sink;
                App.post(new TaskRunnable(9, this, callback, (RequestCallback) framePool));
            } else {
                RequestCallback callback = (RequestCallback) sink;
                SettingsFragment.onRequestFailed((SettingsFragment) lastChunk, (String) chunkPool, (RequestBody) chunkQueue, callback, (RequestCallback) framePool, capacity, response.message());
            }
        } catch (Throwable e) {
            // The response is closed on both paths; a close failure is attached to the original
            // error as suppressed rather than replacing it.
            if (response != null) {
                try {
                    response.close();
                } catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
            }
            throw e;
        }
        response.close();
    }

    public BufferedFrameQueue(Object initialValue, Looper firstLooper, Looper secondLooper, HandlerFactory factory, PlayerHandle owner) {
        // Each looper gets its own handler, and both value slots start with the same initial
        // value; capacity stays 0 and is unused in this role.
        sink = factory.createHandler(firstLooper, null);
        framePool = factory.createHandler(secondLooper, null);
        this.chunkQueue = initialValue;
        lastChunk = initialValue;
        this.chunkPool = owner;
    }

    public BufferedFrameQueue(int capacity, String sink, String framePool, String chunkPool, String chunkQueue, String lastChunk) {
        // Stores the six strings and the capacity as given.
        this.sink = sink;
        this.framePool = framePool;
        this.chunkPool = chunkPool;
        this.chunkQueue = chunkQueue;
        this.lastChunk = lastChunk;
        this.capacity = capacity;
    }

    public BufferedFrameQueue(int capacity, RequestCallback sink, RequestCallback framePool, SettingsFragment lastChunk, String chunkPool, RequestBody chunkQueue) {
        // Keeps everything onFailure and onResponse pass on when they finish the request or hand
        // it to onRequestFailed.
        this.lastChunk = lastChunk;
        this.sink = sink;
        this.framePool = framePool;
        this.chunkPool = chunkPool;
        this.chunkQueue = chunkQueue;
        this.capacity = capacity;
    }
}
