/*
 * Multi-purpose adapter whose two untyped fields, holder and target, mean different things
 * depending on the constructor; each interface method casts them to the types it needs. The
 * TsProcessor constructor pairs a 4-byte BitReader with the processor for consume. The
 * InsetsContainer constructor pairs a scratch Rect with the container for inset dispatch. The View
 * constructor builds a dialog. The two-object constructor serves the callback, bitmap, reset and
 * result methods. A method whose casts do not fit the pair that was built throws
 * ClassCastException.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;

import com.tornerix.android.tv.App;

import java.io.IOException;
import java.util.function.Consumer;

public final class SourceHost implements DataSource, SectionListener, ImageListener, ResultListener, Resolver {
    public final Object holder;

    public final Object target;

    @Override
    public void onApplyWindowInsets(
            final MediaFormat2 format,
            final Extractor extractor,
            final OutputSink sink
    ) {
    }

    @Override
    public void consume(final ByteBuffer2 buffer) {
        // Table id must be zero and the section syntax indicator set
        if (buffer.readUnsignedByte() == 0 && (buffer.readUnsignedByte() & 0x80) != 0) {
            buffer.skipBytes(6);  // Skip the remaining header bytes
            // Calculate number of programs (4 bytes each)
            int programEntryCount = buffer.bytesLeft() / 4;
            // Each entry fills the 4-byte BitReader and is read as a 16-bit field, 3 skipped bits
            // and a 13-bit field; the bytes 00 01 E1 00 give 1 and 256.
            for (int i = 0; i < programEntryCount; ++i) {
                buffer.readBytes(0, 4,
                        ((BitReader) holder).data);
                ((BitReader) holder).setPosition(0);
                final int staticFieldStart = ((BitReader) holder).readBits(16);
                ((BitReader) holder).skipBits(3);
                // When the first field is zero, the 13 bits are skipped and no reader is added for
                // that entry.
                if (staticFieldStart == 0) {
                    ((BitReader) holder)
                            .skipBits(13);
                } else {
                    final int staticFieldEnd = ((BitReader) holder).readBits(13);
                    // Prevent duplicate entries
                    if (((TsProcessor) target).payloadReaders.get(staticFieldEnd) == null) {
                        final SparseArray to = ((TsProcessor) target).payloadReaders;
                        final PesReader pesReader = new PesReader(new ElementaryStream(
                                ((TsProcessor) target),
                                staticFieldEnd
                        ), ((TsProcessor) target).options);
                        to.put(staticFieldEnd, pesReader);
                        ((TsProcessor) target).pendingReaders++;
                    }
                }
            }
            // Outside mode 2, the entry under key 0 is removed from payloadReaders once the whole
            // section has been read.
            if (((TsProcessor) target).mode != 2) {
                ((TsProcessor) target)
                        .payloadReaders.remove(0);
            }
        }
    }

    /**
     * Success values go to holder as a Consumer, while onError sends throwables to target, so the
     * two-object constructor takes the success consumer first.
     */
    @Override
    public void onResult(final Object o) {
        ((Consumer) holder).accept(o);
    }

    @Override
    public ListenableFuture loadBitmap(final Uri uri) {
        // Results from the holder's DataSource pass through MultiCallback(this, 7) via
        // DirectExecutor.INSTANCE; decodeBitmap and loadBitmapFromMetadata do the same.
        return Futures.transform(((DataSource) this.holder).loadBitmap(uri), new MultiCallback(this, 7), DirectExecutor.INSTANCE);
    }

    @Override
    public void deliver(final ImageTarget imageTarget, final Bitmap bitmap) {
        try {
            // Something happens only when target holds an IOException: the bitmap, if there is
            // one, is put into imageTarget first, then the exception is rethrown unchecked. With
            // no exception the call does nothing.
            final IOException exception = ((ResultHolder) target).exception;
            if (exception != null) {
                if (bitmap != null) {
                    imageTarget.put(bitmap);
                }
                throw exception;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onReset() {
        final BufferHolder bufferHolder = (BufferHolder) holder;
        synchronized (bufferHolder) {
            bufferHolder.limit = bufferHolder.buffer.length;
        }
    }

    @Override
    public InsetsCompat onApplyWindowInsets(final View view, final InsetsCompat insetsCompat) {
        final InsetsCompat onApplyWindowInsets = ViewCompat.onApplyWindowInsets(view, insetsCompat);
        if (onApplyWindowInsets.impl.isConsumed()) {
            return onApplyWindowInsets;
        }
        // The shared Rect first takes the parent's own insets; then each child narrows each side
        // to the smallest inset it returns.
        final Rect insets = (Rect) holder;
        ((Rect) insets).left = onApplyWindowInsets.getLeft();
        ((Rect) insets).top = onApplyWindowInsets.getTop();
        ((Rect) insets).right = onApplyWindowInsets.getRight();
        ((Rect) insets).bottom = onApplyWindowInsets.getBottom();
        // Example: a top inset of 48 with children returning 48 and 0 leaves the Rect's top at 0,
        // so 48 is taken off and the returned top is 0. With no children the Rect keeps the
        // parent's values and nothing is taken off.
        for (int i = 0, childCount = ((InsetsContainer) this.target).getChildCount(); i < childCount; ++i) {
            final InsetsCompat b = ViewCompat.dispatchApplyWindowInsets(((InsetsContainer) this.target).getChildAt(i), onApplyWindowInsets);
            ((Rect) holder).left = Math.min(b.getLeft(), ((Rect) holder).left);
            ((Rect) holder).top = Math.min(b.getTop(), ((Rect) holder).top);
            ((Rect) holder).right = Math.min(b.getRight(), ((Rect) holder).right);
            ((Rect) holder).bottom = Math.min(b.getBottom(), ((Rect) holder).bottom);
        }
        // The amounts the children consumed are taken off, so what remains is that minimum.
        return onApplyWindowInsets.inset(onApplyWindowInsets.getLeft() - ((Rect) holder).left, onApplyWindowInsets.getTop() - ((Rect) holder).top,
                onApplyWindowInsets.getRight() - ((Rect) holder).right, onApplyWindowInsets.getBottom() - ((Rect) holder).bottom);
    }

    public SourceHost(final View view) {
        super();
        this.target = App.instance.activity;
        // The dialog is built on the app's current activity, and the view itself must implement
        // DialogInterface.OnDismissListener or the cast fails.
        this.holder = new DialogBuilder((Context) this.target, 0).setView(view).create();
        ((Dialog) this.holder).setOnDismissListener((DialogInterface.OnDismissListener) view);
    }

    @Override
    public void onError(final Throwable t) {
        ((Consumer) this.target).accept(t);
    }

    @Override
    public ListenableFuture loadBitmapFromMetadata(final Request2 request2) {
        final ListenableFuture f = ((DataSource) this.holder).loadBitmapFromMetadata(request2);
        // A null future from the delegate is returned as null rather than transformed.
        if (f == null) {
            return null;
        }
        return Futures.transform(f, new MultiCallback(this, 7), DirectExecutor.INSTANCE);
    }

    @Override
    public ListenableFuture decodeBitmap(final byte[] array) {
        return Futures.transform(((DataSource) this.holder).decodeBitmap(array), new MultiCallback(this, 7), DirectExecutor.INSTANCE);
    }

    public SourceHost(final Object o, final Object o2) {
        super();
        this.holder = o;
        this.target = o2;
    }

    public SourceHost(final InsetsContainer insetsContainer) {
        super();
        this.target = insetsContainer;
        this.holder = new Rect();
    }

    public SourceHost(final TsProcessor target) {
        super();
        this.target = target;
        this.holder = new BitReader(new byte[4], 4);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure turns the cast into a no-op, so a checked exception escapes without a throws
        // clause. The RuntimeException return type only lets callers write throw sneakyThrow(...);
        // no value is ever returned.
        throw (T) thrown;
    }
}
