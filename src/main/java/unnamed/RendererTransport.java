/*
 * Holds one transport instance for the cast renderer: the address and DIDL-Lite metadata a
 * controller set, and a TransportState. Setting an address moves the state to STOPPED, or to
 * NO_MEDIA_PRESENT when the address is empty. play passes the address and the title parsed from
 * the metadata to the renderer service, and stop returns to the state implied by the address. The
 * query methods report that stored state back.
 */
package unnamed;

import com.tornerix.android.tv.service.RendererService;

import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.AVTransportException;
import org.jupnp.support.avtransport.AbstractAVTransportService;
import org.jupnp.support.model.DeviceCapabilities;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportAction;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportSettings;
import org.jupnp.support.model.TransportState;

/**
 * The renderer's AVTransport: a controller sets an address (with its DIDL-Lite title), then
 * plays or stops it; the renderer service hands it to the cast screen.
 */
public class RendererTransport extends AbstractAVTransportService {
    private final RendererService service;
    /**
     * Empty string rather than null, so the isEmpty checks never meet null.
     */
    private String uri = "";
    private String metadata = "";
    private TransportState state = TransportState.NO_MEDIA_PRESENT;

    public RendererTransport(RendererService service) {
        this.service = service;
    }

    @Override
    public void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String currentURI, String currentURIMetaData) throws AVTransportException {
        // Null values from the controller are stored as "", which leaves the transport in
        // NO_MEDIA_PRESENT.
        uri = currentURI == null ? "" : currentURI;
        metadata = currentURIMetaData == null ? "" : currentURIMetaData;
        state = uri.isEmpty() ? TransportState.NO_MEDIA_PRESENT : TransportState.STOPPED;
    }

    @Override
    public void setNextAVTransportURI(UnsignedIntegerFourBytes instanceId, String nextURI, String nextURIMetaData) {
    }

    @Override
    public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId) {
        return new MediaInfo(uri, metadata);
    }

    @Override
    public TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId) {
        return new TransportInfo(state);
    }

    @Override
    public PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) {
        // The track number is always 0 and no position or duration is tracked.
        return new PositionInfo(0, metadata, uri);
    }

    @Override
    public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes instanceId) {
        return new DeviceCapabilities(new StorageMedium[]{StorageMedium.NETWORK});
    }

    @Override
    public TransportSettings getTransportSettings(UnsignedIntegerFourBytes instanceId) {
        return new TransportSettings();
    }

    @Override
    public void play(UnsignedIntegerFourBytes instanceId, String speed) throws AVTransportException {
        // Thrown before the state changes, so a Play without an address leaves the state as it
        // was.
        if (uri.isEmpty()) throw new AVTransportException(701, "No address is set");
        state = TransportState.PLAYING;
        service.play(uri, titleOf(metadata));
    }

    @Override
    public void stop(UnsignedIntegerFourBytes instanceId) {
        // An address that is still set stays ready to play again as STOPPED.
        state = uri.isEmpty() ? TransportState.NO_MEDIA_PRESENT : TransportState.STOPPED;
        service.stop();
    }

    @Override
    public void pause(UnsignedIntegerFourBytes instanceId) {
    }

    @Override
    public void record(UnsignedIntegerFourBytes instanceId) {
    }

    @Override
    public void seek(UnsignedIntegerFourBytes instanceId, String unit, String target) {
    }

    @Override
    public void next(UnsignedIntegerFourBytes instanceId) {
    }

    @Override
    public void previous(UnsignedIntegerFourBytes instanceId) {
    }

    @Override
    public void setPlayMode(UnsignedIntegerFourBytes instanceId, String newPlayMode) {
    }

    @Override
    public void setRecordQualityMode(UnsignedIntegerFourBytes instanceId, String newRecordQualityMode) {
    }

    @Override
    protected TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId) {
        // While playing, only Stop is offered; in any other state both Play and Stop are offered.
        return state == TransportState.PLAYING ? new TransportAction[]{TransportAction.Stop} : new TransportAction[]{TransportAction.Play, TransportAction.Stop};
    }

    @Override
    public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
        // A single instance, id 0, is served.
        return new UnsignedIntegerFourBytes[]{new UnsignedIntegerFourBytes(0)};
    }

    /** The dc:title of the DIDL-Lite metadata, or "" when there is none. */
    static String titleOf(String metadata) {
        // Takes the first dc:title with no nested tags. HTML entities are decoded, so "Tom &amp;
        // Jerry" gives "Tom & Jerry".
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("<dc:title>([^<]*)</dc:title>").matcher(metadata);
        return matcher.find() ? android.text.Html.fromHtml(matcher.group(1), 0).toString() : "";
    }
}
