package unnamed;

/** Settings a web channel's page may be given beside the channel (none so far). */
public final class LiveSettings {
}
