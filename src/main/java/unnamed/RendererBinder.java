package unnamed;

import android.os.Binder;

import com.tornerix.android.tv.service.RendererService;

/** The cast renderer's binder, in the app's own process: it hands over the service itself. */
public final class RendererBinder extends Binder {
    public final RendererService service;

    public RendererBinder(RendererService service) {
        this.service = service;
    }
}
