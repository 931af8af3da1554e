package com.cyvotia.app183142.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Makes skip() cover the whole request where the wrapped stream allows it, since a single skip()
 * may skip fewer bytes.
 */
public final class FullySkippingInputStream extends FilterInputStream {

  // Keeps skipping until n bytes are skipped or the stream stops advancing.
  @Override
  public final long skip(long n) throws IOException {
   long m = 0L;
   do {
    if (m >= n)
     break;
    long _m = in.skip(n - m);
    // A zero return ends the loop, so skip() cannot spin forever at end of stream. The result may
    // be below n; for n <= 0 it is 0.
    if (_m == 0L)
     break;
    m += _m;
   } while (true);
   return m;
  }

  public FullySkippingInputStream(InputStream in2) {
		super(in2);
	}

}
