/*
 * Holds three ExtractorGroup instances sharing one buffer size and routes each parse request to a
 * group by its concrete type. It also merges its own error list with those of its groups.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ExtractorSet extends BaseCallback {

    public final ExtractorGroup primary;

    public final ExtractorGroup secondary;

    public final ExtractorGroup tertiary;

    public ExtractorSet(int bufferSize) {
        super(bufferSize);
        this.primary = new ExtractorGroup(bufferSize);
        this.secondary = new ExtractorGroup(bufferSize);
        this.tertiary = new ExtractorGroup(bufferSize);
    }

    @Override
    public final List getErrors() {
        // Copies its own errors first, then primary, secondary and tertiary, into a new list, so
        // the result is a fixed snapshot in that order.
        List allErrors = new ArrayList(Collections.unmodifiableList(this.errors));
        allErrors.addAll(Collections.unmodifiableList(this.primary.errors));
        allErrors.addAll(Collections.unmodifiableList(this.secondary.errors));
        allErrors.addAll(Collections.unmodifiableList(this.tertiary.errors));
        return Collections.unmodifiableList(allErrors);
    }

    public final Object extract(ParseRequest request) throws ParseSkipException {
        if (request instanceof PrimaryRequest) {
            return this.primary.extractPrimary((PrimaryRequest) request);
        }
        if (request instanceof TertiaryRequest) {
            return this.tertiary.extractTertiary((TertiaryRequest) request);
        }
        // Any other request type is reported here; if this call returns, the caller gets null.
        Log2.invalidArgument(request, "Invalid extractor type: ");
        return null;
    }
}
