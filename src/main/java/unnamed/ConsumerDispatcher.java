/*
 * Routes one Consumer callback by kind: kind 0 stores the accepted Locale on a ConfigHolder, and
 * any other kind parses a ParseRequest with an ExtractorSet and appends the result to its results
 * list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Locale;
import java.util.function.Consumer;

public final class ConsumerDispatcher implements Consumer {
    public final Object target;
    public final int kind;

    public ConsumerDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object item) {

        switch (this.kind) {
            default:
                ExtractorSet extractors = (ExtractorSet) this.target;
                ParseRequest request = (ParseRequest) item;
                // A skipped parse adds nothing and reports nothing, only a ParseErrorException
                // reaches onError, and any other exception propagates to the caller.
                try {
                    ParseResult2 run = (ParseResult2) extractors.parse(request);
                    ((ArrayList) extractors.results).add(run);
                } catch (ParseSkipException ignored) {
                } catch (ParseErrorException e) {
                    extractors.onError(e);
                }
                break;
            case 0:
                ConfigHolder holder = (ConfigHolder) this.target;
                Locale locale = (Locale) item;
                holder.locale = locale;
                break;
        }
    }
}
