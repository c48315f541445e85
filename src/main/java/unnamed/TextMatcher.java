package unnamed;

import java.util.function.Predicate;

/** Whether a word occurs in the text (kind 1). */
public final class TextMatcher implements Predicate<String> {
    public final String text;
    public final int kind;

    public TextMatcher(String text, int kind) {
        this.text = text;
        this.kind = kind;
    }

    @Override
    public boolean test(String word) {
        return text.contains(word);
    }
}
