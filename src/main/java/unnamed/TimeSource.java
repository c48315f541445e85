package unnamed;

/**
 * 时间源接口 — 提供当前时间的查询。
 */
public interface TimeSource {

    /** 零时间值。 */
    TimeValue ZERO = new TimeValue(0L);

    /**
     * 获取当前时间值。
     *
     * @return 当前时间的快照
     */
    long get();

}
