package unnamed;

/** One checked source of the discovery scan. */
public final class CheckReport {
    public final CheckItem item;
    public final CheckResult result;

    public CheckReport(CheckItem item, CheckResult result) {
        this.item = item;
        this.result = result;
        item.result = result;
    }
}
