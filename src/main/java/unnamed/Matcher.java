/*
 * Pairs a factory method with a test for which objects this matcher accepts.
 */
package unnamed;

public interface Matcher<T> {
  
  T create();

  
  boolean accepts(Object object);
}
