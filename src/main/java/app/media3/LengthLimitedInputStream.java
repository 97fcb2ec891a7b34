/*
 * Wraps another stream and forwards every read, skip, mark, reset and close call to it unchanged.
 */
package app.media3;

import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link InputStream} that delegates to a wrapped stream and reports a
 * fixed length from {@link #available()}.
 */
public class LengthLimitedInputStream extends InputStream {
	
	public final InputStream wrapped;
	/**
	 * Taken as given by the constructor; nothing here checks it against the wrapped stream or
	 * lowers it as bytes are read.
	 */
	public final int length;
	
	public LengthLimitedInputStream(InputStream is, int length) {
		this.wrapped = is;
		this.length = length;
	}

	@Override
	public int available() {
		// Returns the same number after any amount of reading, so a caller sizing buffers from
		// available() sees the full length throughout.
		return this.length;
	}

	@Override
	public void close() throws IOException {
		this.wrapped.close();
	}

	@Override
	public void mark(int readlimit) {
		this.wrapped.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		return this.wrapped.markSupported();
	}

	@Override
	public int read() throws IOException {
		return this.wrapped.read();
	}

	@Override
	public void reset() throws IOException {
		this.wrapped.reset();
	}

	@Override
	public long skip(long ln) throws IOException {
		return this.wrapped.skip(ln);
	}
	
	@Override
	public int read(byte[] buffer) throws IOException {
		return this.wrapped.read(buffer);
	}
	
	@Override
	public int read(byte[] buffer, int offset, int len) throws IOException {
		return this.wrapped.read(buffer, offset, len);
	}
}
