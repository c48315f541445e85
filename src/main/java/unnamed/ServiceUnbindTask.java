/*
 * Runnable that acts on a BoundServiceClient according to kind. Kind 0 completes any pending
 * request with TIMEOUT. Any other kind unbinds the service connection and clears the registry
 * entries.
 */
package unnamed;

public final class ServiceUnbindTask implements Runnable {
    public final int kind;
    public final BoundServiceClient owner;

    public ServiceUnbindTask(BoundServiceClient owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        BoundServiceClient owner = this.owner;
        switch (kind) {
            case 0:
                ServiceRequest request = owner.pendingRequest;
                if (request != null) {
                    // With no pending request, the task does nothing.
                    owner.complete(request, RequestStatus.TIMEOUT);
                }
                break;
            default:
                ClientServiceConnection serviceConnection = owner.serviceConnection;
                if (serviceConnection != null) {
                    owner.context.unbindService(serviceConnection);
                    // Clearing the field means a later run skips unbindService instead of
                    // unbinding again.
                    owner.serviceConnection = null;
                }
                // Runs even when no connection was bound.
                owner.registry.entries.clear();
                break;
        }
    }
}
