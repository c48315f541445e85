package unnamed;

import java.util.ArrayList;

/** Rows that several engines share in the performance dialog. */
public final class SharedPerformanceItems {

    private SharedPerformanceItems() {
    }

    /** The buffer time and back buffer, with the buffer size (EXO) or the HLS play cache (MPV). */
    public static void addBufferItems(ArrayList<PerformanceItem> items, boolean withBytes, boolean withCache) {
        items.add(new PerformanceItem("buffer_time", "缓冲与缓存", "缓冲时长", "作用：播放时向前缓冲多少内容，数值越大越能抵抗网络波动。代价：占用更多内存和流量。"));
        if (withBytes) items.add(new PerformanceItem("buffer_bytes", "缓冲与缓存", "缓冲容量", "作用：限制缓冲占用的内存。自动按设备决定；内存充足时可调大。代价：越大越占内存。"));
        items.add(new PerformanceItem("back_buffer", "缓冲与缓存", "回看缓冲", "作用：保留已播放的内容，短距离后退时无需重新加载。代价：占用更多内存。"));
        if (withCache) items.add(new PerformanceItem("play_cache", "缓冲与缓存", "HLS 播放缓存", "作用：限制HLS代理写入的磁盘缓存。频繁回看/拖动可增大。代价：增加磁盘占用和写入。"));
    }

    /** Preloading the next episode: on or off, threads, size and time. */
    public static void addPreloadItems(ArrayList<PerformanceItem> items) {
        items.add(new PerformanceItem("preload", "缓冲与缓存", "预载下一集", "作用：播放快结束时提前加载下一集，切集更快。代价：占用带宽。"));
        items.add(new PerformanceItem("preload_threads", "缓冲与缓存", "预载线程", "作用：预载使用的下载线程数。代价：线程越多越占带宽，可能影响当前播放。"));
        items.add(new PerformanceItem("preload_size", "缓冲与缓存", "预载容量", "作用：预载最多保存多少数据。代价：越大越占磁盘。"));
        items.add(new PerformanceItem("preload_time", "缓冲与缓存", "预载时长", "作用：每次预载多少秒的内容。代价：越长越占带宽。"));
    }
}
