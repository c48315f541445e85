package unnamed;

/** The source aggregation: its settings, and a reload that the next aggregation run picks up. */
public final class AggregateHub {

    private static final AggregateHub instance = new AggregateHub();

    public static volatile boolean ready;
    public static volatile boolean reloadPending;

    private final ChannelConfig config = new ChannelConfig();

    public static AggregateHub get() {
        return instance;
    }

    public ChannelConfig getConfig() {
        return config;
    }

    /** Asks for the aggregated sources to be built again. */
    public static void reload() {
        reloadPending = true;
    }
}
