/*
 * Checks that the byte count grows by what each write form passes through, and that writes with an
 * out-of-range offset or length throw without changing the count.
 */
package stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class CountingOutputStreamTest {

  @Test
  public void countsWhatPassesThroughAndRefusesBadRanges() {
    CountingOutputStream out = new CountingOutputStream();
    out.write(7);
    out.write(new byte[5]);
    out.write(new byte[10], 2, 6);
    // 1 single byte + 5 from the whole array + 6 from the slice = 12.
    assertEquals(12L, out.getCount());
    // Offset 10 is already past the 4-byte array, and 10 + Integer.MAX_VALUE overflows int, so
    // this case exercises a range check that must not depend on that sum.
    assertThrows(IndexOutOfBoundsException.class, () -> out.write(new byte[4], 10, Integer.MAX_VALUE));
    // 2 + 3 = 5, which is more than the 4 bytes available.
    assertThrows(IndexOutOfBoundsException.class, () -> out.write(new byte[4], 2, 3));
    // The rejected writes count nothing.
    assertEquals(12L, out.getCount());
  }
}
