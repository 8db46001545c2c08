/*
 * Output stream that keeps no data and only tallies bytes written, read back through getCount.
 */
package stream;

import java.io.OutputStream;

final class CountingOutputStream extends OutputStream {

  private long count = 0L;

  long getCount() {
    return this.count;
  }

  @Override
  public void write(int b) {
    ++this.count;
  }

  @Override
  public void write(byte[] b) {
    this.count += b.length;
  }

  @Override
  public void write(byte[] b, int off, int len) {
    // The off + len >= 0 test catches int overflow: off 1 with len Integer.MAX_VALUE wraps
    // negative and would otherwise pass the upper bound.
    if (off >= 0 && off <= b.length && len >= 0 && off + len <= b.length && off + len >= 0) {
      this.count += len;
    } else {
      throw new IndexOutOfBoundsException();
    }
  }
}
