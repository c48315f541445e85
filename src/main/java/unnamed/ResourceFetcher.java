/*
 * Loads an Android resource by id in one of three forms chosen by the loader's kind: an asset file
 * descriptor, a drawable, or a raw input stream. loadData opens the resource synchronously, stores
 * it in data and reports it through the callback. cleanup later closes what loadData stored, using
 * the same kind switch. getDataClass reports the matching type, so all three switches must stay in
 * step.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceFetcher implements Fetcher {
    public final ResourceLoader model;
    public final Resources.Theme theme;
    public final Resources resources;
    public final int resId;
    public Object data;

    @Override
    public final void loadData(LoadPriority priority, FetchCallback callback) {
        try {
            Object it;
            switch (this.model.kind) {
                case 0:
                    it = this.resources.openRawResourceFd(this.resId);
                    break;
                case 1: {
                    Context context = this.model.context;
                    it = DrawableDecoder.loadDrawable(context, context, this.resId, this.theme);
                    break;
                }
                default:
                    it = this.resources.openRawResource(this.resId);
                    break;
            }
            // Kept so cleanup can release it; if loading failed, data stays null and cleanup does
            // nothing.
            this.data = it;
            callback.onDataReady(it);
        } catch (Resources.NotFoundException e) {
            // Only a missing resource is routed to the callback; any other exception propagates to
            // the caller.
            callback.onLoadFailed(e);
        }
    }

    @Override
    public final void cleanup() {
        Object it = this.data;
        if (it != null) {
            try {
                switch (this.model.kind) {
                    case 0:
                        ((AssetFileDescriptor) it).close();
                        break;
                    case 1:
                        // Drawables hold no stream, so nothing is closed for this kind.
                        Drawable drawable = (Drawable) it;
                        break;
                    default:
                        ((InputStream) it).close();
                        break;
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Loading completes inside loadData, so there is no in-flight work to stop.
     */
    @Override
    public final void cancel() {
    }

    @Override
    public final int getDataSource() {
        return 1;
    }

    public ResourceFetcher(Resources.Theme theme2, Resources resources2, ResourceLoader model2, int i) {
        this.theme = theme2;
        this.resources = resources2;
        this.model = model2;
        this.resId = i;
    }

    @Override
    public final Class getDataClass() {
        switch (this.model.kind) {
            case 0:
                return AssetFileDescriptor.class;
            case 1:
                return Drawable.class;
            default:
                return InputStream.class;
        }
    }
}
