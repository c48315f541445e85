package unnamed;

/** A view that supplies itself to a host. */
public interface ViewProvider {
}
