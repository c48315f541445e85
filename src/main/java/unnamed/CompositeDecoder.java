/*
 * Decodes images in one of three modes picked by the int passed in, and puts the two constructor
 * objects to different uses in each mode. Mode 0 wraps whatever another DataDecoder produces in a
 * BitmapDrawableResource. Mode 1 turns an android.resource Uri into a drawable and then converts
 * it to a bitmap resource at the requested size. Every other mode decodes an InputStream through a
 * BitmapDownsampler. In that last mode, stream wrappers come from a static pool that every
 * instance shares, so each decode takes one from the pool and returns it when it is done.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

/**
 * Decoder whose behaviour depends on {@link #type}: 0 wraps the result of another decoder with
 * {@link Resources}, 1 decodes {@code android.resource} URIs into drawables, anything else decodes
 * input streams.
 */
public final class CompositeDecoder implements DataDecoder {
    /**
     * Selects the branch in handles and decode; the first constructor always sets 0, while the
     * second takes any value.
     */
    public final int type;
    /**
     * Cast by the branch in use: Resources in mode 0, ImageTarget in mode 1, ByteArrayPool
     * otherwise.
     */
    public final Object resources;
    /**
     * Cast by the branch in use: DataDecoder in mode 0, UriResourceDecoder in mode 1,
     * BitmapDownsampler otherwise.
     */
    public final Object delegate;

    public CompositeDecoder(Resources resources, DataDecoder decoder) {
        this.type = 0;
        IntMath.checkNotNull(resources, "Argument must not be null");
        this.resources = resources;
        this.delegate = decoder;
    }

    @Override
    public boolean handles(Object o,
                           Options options) {
        switch (this.type) {
            case 0: {
                // Mode 0 accepts exactly the inputs the wrapped decoder accepts.
                return ((DataDecoder) this.delegate).handles(o, options);
            }
            case 1: {
                Uri source = (Uri) o;
                return "android.resource".equals(source.getScheme());
            }
            default: {
                // Streams are never rejected in the default mode.
                return true;
            }
        }
    }

    @Override
    public DecodedResource decode(Object o,
                                  int width,
                                  int height,
                                  Options options
    ) throws IOException {
        switch (this.type) {
            case 0: {
                DecodedResource result = ((DataDecoder) this.delegate).decode(o, width,
                        height, options);
                // A null result from the delegate is passed through as null rather than wrapped.
                return result != null ? new BitmapDrawableResource((Resources) this.resources, result) : null;
            }
            case 1: {
                Uri uri = (Uri) o;
                DecodedResource drawableResource =
                        ((UriResourceDecoder) this.delegate).decodeUri(uri, options);

                if (drawableResource != null) {
                    Drawable drawable = (Drawable) ((DrawableResource) drawableResource).get();
                    // The drawable is rendered into a bitmap resource at the requested width and
                    // height, using the ImageTarget kept in resources.
                    return DrawableConverter.toBitmapResource((ImageTarget) this.resources, drawable, width, height);
                }

                return null;
            }
            default: {
                InputStream is = (InputStream) o;
                final boolean ownsBufferedInputStream;
                BufferHolder bufferedInputStream;
                // A stream that is already a BufferHolder is reused and left for its caller to
                // release; any other stream gets a new BufferHolder that this call owns.
                if (is instanceof BufferHolder) {
                    bufferedInputStream = (BufferHolder) is;
                    ownsBufferedInputStream = false;
                } else {
                    bufferedInputStream = new BufferHolder(is, (ByteArrayPool) this.resources);
                    ownsBufferedInputStream = true;
                }

                // Take a stream wrapper from the shared pool, or create one.
                ArrayDeque pool = CatchingStream.POOL;
                CatchingStream pooled;
                // The pool is a static deque shared by all decoders, so each poll and offer locks
                // on it.
                synchronized (pool) {
                    pooled = (CatchingStream) pool.poll();
                }
                CatchingStream exceptionStream = pooled == null ? new CatchingStream() : pooled;
                exceptionStream.wrapped = bufferedInputStream;
                StreamWrapper wrappedStream = new StreamWrapper(exceptionStream);
                DecodeCallbacks callbacks = new DecodeCallbacks(bufferedInputStream, exceptionStream);

                try {
                    BitmapDownsampler decoder = (BitmapDownsampler) this.delegate;
                    return decoder.decode(new ClassLimits(wrappedStream, decoder.headerParsers, decoder.byteArrayPool), width, height, options, callbacks);
                } finally {
                    // Both fields are cleared before the wrapper goes back to the pool, so the
                    // next user does not see the previous stream or a stale exception.
                    exceptionStream.exception = null;
                    exceptionStream.wrapped = null;
                    synchronized (pool) {
                        pool.offer(exceptionStream);
                    }
                    // Only a BufferHolder created in this call is released, which leaves a
                    // caller-supplied one open.
                    if (ownsBufferedInputStream) {
                        bufferedInputStream.release();
                    }
                }
            }
        }


    }

    /**
     * The second argument is stored in resources and the first in delegate, so the caller must
     * order them to match the casts of the chosen mode.
     */
    public CompositeDecoder(Object resourceDecoder, Object drawableDecoder, int type) {
        this.type = type;
        this.delegate = resourceDecoder;
        this.resources = drawableDecoder;
    }


}
