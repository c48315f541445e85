/*
 * A media source for a single URI with one fixed format, built from a SourceConfig's URI, mime
 * type, language, flags, label and id. The constructor builds the media item, format, data spec
 * and a static timeline once. n stores the listener and hands the timeline to the inherited o. c
 * creates a SingleUriMediaPeriod that shares those objects plus a per-period splitter, and p
 * releases that period's loader. c passes whatever listener n stored, so it passes null if n has
 * not run yet.
 */
package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class SingleUriMediaSource extends kk {
    public final LoaderFactory loaderFactory;
    public final DrmProvider drmProvider;
    public final MediaFormat3 mediaFormat;
    public final oc0 dataSpec;
    public final cc2 mediaItem;

    public Listener sourceListener;

    public SingleUriMediaSource(SourceConfig sourceConfig, LoaderFactory loaderFactory, DrmProvider drmProvider) {
        this.loaderFactory = loaderFactory;
        this.durationUs = -9223372036854775807L;
        this.drmProvider = drmProvider;
        this.timelineIsStatic = true;

        List listOf = Collections.EMPTY_LIST;
        EmptyLists of = EmptyLists.EMPTY;

        ClientConfig audioTrackSelector = new ClientConfig();
        final DrmBuilder drmBuilder = new DrmBuilder();
        ContentBuilder builder = new ContentBuilder();
        Behaviour behaviour = Behaviour.DEFAULT;
        Uri EMPTY = Uri.EMPTY;
        String mediaId = sourceConfig.uri.toString();
        mediaId.getClass();
        yi1 copyOf = yi1.l(yi1.p(sourceConfig));
        f81.q(drmBuilder.licenseUri == null || drmBuilder.schemeUuid != null);
        // Uri.EMPTY is a constant, so the null check always takes the first branch. A DrmConfig is
        // added only when the builder has a scheme UUID.
        LocalClip playbackProperties = EMPTY != null ? new LocalClip(EMPTY, null, drmBuilder.schemeUuid != null ? new DrmConfig(drmBuilder) : null, null, listOf, null, copyOf, -9223372036854775807L) : null;
        this.mediaItem = new cc2(mediaId, new DrmSpec(audioTrackSelector), playbackProperties, new ContentSpec(builder), Request2.DEFAULT, behaviour, 0, false);

        FormatBuilder builder2 = new FormatBuilder();
        String str = sourceConfig.mimeType;
        // A missing mime type falls back to "text/x-unknown" before it is normalised.
        builder2.sampleMimeType = MediaCodecSessionFactory.normalize(str != null ? str : "text/x-unknown");
        builder2.language = sourceConfig.language;
        builder2.selectionFlags = sourceConfig.selectionFlags;
        builder2.roleFlags = sourceConfig.roleFlags;
        builder2.label = sourceConfig.label;
        builder2.id = sourceConfig.id;
        this.mediaFormat = new MediaFormat3(builder2);

        Map<String, String> unmodifiableMap = Collections.EMPTY_MAP;
        Uri uri = sourceConfig.uri;
        f81.m(uri, "The uri must be set.");
        this.dataSpec = new oc0(uri, 0L, 1, null, unmodifiableMap, 0L, -1L, null, 1);
        // The timeline is fixed here, which lets n publish it unchanged every time it is called.
        this.timeline = new uq3(-9223372036854775807L, true, false, this.mediaItem);
    }

    public final long durationUs;
    public final boolean timelineIsStatic;
    public final uq3 timeline;

    @Override
    public final cc2 i() {
        return this.mediaItem;
    }

    @Override
    public final void n(Listener listener) {
        this.sourceListener = listener;
        o(this.timeline);
    }

    @Override
    public final void k() {
    }

    @Override
    public final id2 c(PeriodId periodId, a6 allocator, long positionUs) {
        Listener listener = this.sourceListener;
        // Each period gets its own splitter from b for its period id, but it shares the data spec,
        // format, factories and static flag with every other period.
        Splitter createSplitter = b(periodId);
        return new SingleUriMediaPeriod(this.dataSpec, this.loaderFactory, listener, this.mediaFormat, this.durationUs, this.drmProvider, createSplitter, this.timelineIsStatic, null);
    }

    @Override
    public final void p(id2 mediaPeriod) {
        ((SingleUriMediaPeriod) mediaPeriod).loader.release(null);
    }

    @Override
    public final void r() {
    }
}
