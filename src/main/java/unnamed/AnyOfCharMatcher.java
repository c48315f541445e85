/*
 * Character test that accepts exactly two given characters and renders itself as an anyOf
 * expression with both characters escaped for display.
 */
package unnamed;

public final class AnyOfCharMatcher extends CharMatcher {
  public final char firstChar;
  public final char secondChar;

  public AnyOfCharMatcher(char c1, char c2) {
    this.firstChar = c1;
    this.secondChar = c2;
  }

  @Override
  public final boolean matches(char c) {
    return c == firstChar || c == secondChar;
  }

  @Override
  public final String toString() {
    return "CharMatcher.anyOf(\"" + CharEscaper.showCharacter(firstChar) + CharEscaper.showCharacter(secondChar) + "\")";
  }
}
