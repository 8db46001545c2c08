/*
 * Same result as Arrays.hashCode: hash("a") is 31 + 97 = 128.
 */
package util;

import java.util.Arrays;

/** Hash of several values, as Objects.hash. */
public final class ObjectHasher {

  private ObjectHasher() {
  }

  public static int hash(Object... values) {
    return Arrays.hashCode(values);
  }
}
