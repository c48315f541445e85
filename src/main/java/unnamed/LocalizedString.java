/*
 * Value that pairs a text with a language code normalized on construction, so equality and hashing
 * compare the normalized code together with the text.
 */
package unnamed;

import java.util.Objects;

public final class LocalizedString {
  /**
   * These evaluate to "0" and "1".
   */
  public static final String LANG_KEY = Integer.toString(0, 36);
  public static final String TEXT_KEY = Integer.toString(1, 36);

  /** Normalized language code of {@code text}. */
  public final String lang;

  /** Text in {@code lang}. */
  public final String text;

  /** Creates an instance. */
  public LocalizedString(String lang, String text) {
    this.lang = AudioChannels.normalizeLanguageCode(lang);
    this.text = text;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    LocalizedString that = (LocalizedString) o;
    return Objects.equals(lang, that.lang) && Objects.equals(text, that.text);
  }

  @Override
  public final int hashCode() {
    // Text must be non-null, since its hashCode is called directly; a null lang contributes 0.
    int result = text.hashCode();
    result = 31 * result + (lang != null ? lang.hashCode() : 0);
    return result;
  }

  @Override
  public final String toString() {
    return "{ lang=" + lang + ", '" + text + "' }";
  }
}
