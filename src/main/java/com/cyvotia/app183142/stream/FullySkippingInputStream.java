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
   long skipped = 0L;
   do {
    if (skipped >= n)
     break;
    long step = in.skip(n - skipped);
    // A zero return ends the loop, so skip() cannot spin forever at end of stream. The result may
    // be below n; for n <= 0 it is 0.
    if (step == 0L)
     break;
    skipped += step;
   } while (true);
   return skipped;
  }

  public FullySkippingInputStream(InputStream in) {
		super(in);
	}

}
