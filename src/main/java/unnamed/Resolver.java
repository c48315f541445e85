package unnamed;

/** Turns a path that a config names into a full URL. */
public interface Resolver {
    String resolve(String path);
}
