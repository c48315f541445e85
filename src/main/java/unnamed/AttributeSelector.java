/*
 * Selector predicate that compares one element attribute against a fixed value without regard to
 * case, in one of five modes chosen by an int. The constructor normalizes the key, strips one
 * matching pair of quotes from the value and lower-cases it. Because the value is already
 * lower-case, matches only has to lower-case the element's attribute before the contains,
 * ends-with and starts-with tests.
 */
package unnamed;

public final class AttributeSelector extends Evaluator {
    public final int mode;
    public final String key;
    public final String value;

    /** Creates an attribute query; {@code mode} picks equals, contains, ends-with, not-equals or starts-with. */
    public AttributeSelector(String key, String value, int mode) {
        super();
        this.mode = mode;
        Assert.notEmpty(key);
        this.key = Normalizer.normalize(key);

        // A value like 'abc' or "abc" becomes abc. A lone quote such as ' both starts and ends
        // with that quote, so the length check rejects it.
        if ((value.startsWith("'") && value.endsWith("'")) ||
                (value.startsWith("\"") && value.endsWith("\""))) {
            Assert.isTrue("Quoted value must have content", value.length() > 1);
            value = value.substring(1, value.length() - 1);
        }

        this.value = Normalizer.lowerCase(value);
    }

    /**
     * Relative cost per mode; contains is the most expensive at 6.
     */
    @Override public final int cost() {
        switch (mode) {
            case 0: return 3;
            case 1: return 6;
            case 2: return 4;
            case 3: return 3;
            default: return 4;
        }
    }

    @Override
    public final String toString() {
        switch (mode) {
            case 0: return StringBuilderUtil.concatFive("[", key, "=", value, "]");
            case 1: return StringBuilderUtil.concatFive("[", key, "*=", value, "]");
            case 2: return StringBuilderUtil.concatFive("[", key, "$=", value, "]");
            case 3: return StringBuilderUtil.concatFive("[", key, "!=", value, "]");
            default: return StringBuilderUtil.concatFive("[", key, "^=", value, "]");
        }
    }

    @Override
    public final boolean matches(Element root, Element element) {
        switch (mode) {
            // Mode 0 uses equalsIgnoreCase, so the attribute needs no lower-casing here.
            case 0: return element.hasAttr(key) && value.equalsIgnoreCase(element.attr(key));
            case 1: return element.hasAttr(key) && Normalizer.lowerCase(element.attr(key)).contains(value);
            case 2: return element.hasAttr(key) && Normalizer.lowerCase(element.attr(key)).endsWith(value);
            case 3: return !value.equalsIgnoreCase(element.attr(key));
            default: return element.hasAttr(key) && Normalizer.lowerCase(element.attr(key)).startsWith(value);
        }
    }
}
