package unnamed;

import java.util.function.BiConsumer;

/** Adds a sub-config's site counts by kind to a depot's result (kind 4). */
public final class DropPrinter implements BiConsumer<String, Integer> {
    public final CheckResult result;
    public final int kind;

    public DropPrinter(CheckResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void accept(String bucket, Integer count) {
        result.typeCounts.merge(bucket, count, new CountMerger());
    }
}
