/*
 * Builds a MediaBrowserService from the service context when this host is created, then starts it.
 */
package unnamed;

import android.service.media.MediaBrowserService;

public class MediaBrowserHost extends BaseService {

    public final ServiceContext host;


    public MediaBrowserHost(ServiceContext serviceContext) {
        super(serviceContext);
        this.host = serviceContext;
    }

    @Override
    public final void onCreate(){
        MediaBrowserService service = new MediaBrowserServiceImpl(this, host);
        // Assigned before onCreate, so the field is already set during that call.
        this.browserService = service;
        service.onCreate();
    }
}
