/*
 * Builds a rendering pipeline on the calling thread. It creates an EGL context shared with the
 * catalog's context, plus a surface, then wires the input, output and optional auxiliary stages
 * into a RenderPipeline. The input stage gets an adjusted colour config when the base config is
 * extended.
 */
package unnamed;

import android.content.Context;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Sets up the EGL display, context and surface and assembles the rendering pipeline. */
public final class EglContextCallable implements Callable {

    public final PipelineOptions settings;
    public final Context context;
    public final ColorConfig baseConfig;
    public final GlExecutor executor;
    public final PipelineListener listener;
    public final ChannelCatalog catalog;

    public EglContextCallable(PipelineOptions settings, Context context, ColorConfig baseConfig, GlExecutor executor, PipelineListener listener, ChannelCatalog catalog) {
        this.settings = settings;
        this.context = context;
        this.baseConfig = baseConfig;
        this.executor = executor;
        this.listener = listener;
        this.catalog = catalog;
    }

    @Override
    public final Object call() throws EglException, RenderError {
        ChannelCatalog catalog = this.catalog;
        ArrayList contexts = (ArrayList) catalog.createdContexts;
        EGLContext sharedContext = (EGLContext) catalog.sharedContext;
        AuxiliaryStage auxiliaryStage;
        PipelineOptions options = this.settings;
        boolean auxiliaryEnabled = options.auxiliaryStageEnabled;
        boolean inputOption = options.inputOption;
        EGLDisplay display = EglUtil.getDisplay();
        ColorConfig config = this.baseConfig;
        boolean extended = ColorConfig.isExtended(config);
        // Extended colour configs select the extended attribute list for context creation.
        int[] attributes = extended ? EglUtil.EXTENDED_ATTRIBUTES : EglUtil.DEFAULT_ATTRIBUTES;
        EGLContext eglContext;
        EGLSurface surface;
        try {
            // If creating the context or the surface with 3 throws, creation is retried with 2. A
            // context made before a failing surface stays in the catalog list, so the list can
            // gain two entries, and a failure on the retry propagates.
            eglContext = EglUtil.createContext(sharedContext, display, 3, attributes);
            contexts.add(eglContext);
            surface = EglUtil.createSurface(eglContext, display);
        } catch (EglException e) {
            eglContext = EglUtil.createContext(sharedContext, display, 2, attributes);
            contexts.add(eglContext);
            surface = EglUtil.createSurface(eglContext, display);
        }
        // The adjusted copy has mode 1 and no extra data; it is used only for input and only when
        // the base config is extended, while output always keeps the base config.
        ColorConfigBuilder builder = config.buildUpon();
        builder.mode = 1;
        builder.extra = null;
        ColorConfig adjustedConfig = builder.build();
        ColorConfig inputConfig = !extended ? config : adjustedConfig;
        PipelineListener listener = this.listener;
        RenderHost renderHost = new RenderHost(listener);
        InputStage inputStage = new InputStage(this.context, inputConfig, catalog, this.executor, renderHost, inputOption);
        OutputStage outputStage = new OutputStage(this.context, display, eglContext, surface, this.baseConfig, this.executor, listener);
        // The auxiliary stage exists only when the options enable it; otherwise the pipeline
        // receives null.
        if (auxiliaryEnabled) {
            auxiliaryStage = new AuxiliaryStage(this.context, extended);
        } else {
            auxiliaryStage = null;
        }
        return new RenderPipeline(this.context, catalog, display, inputStage, this.executor, listener, outputStage, this.baseConfig, auxiliaryStage);
    }
}
