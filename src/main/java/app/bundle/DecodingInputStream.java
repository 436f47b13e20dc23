/*
 * Wraps an input stream so that bytes read from it pass through a ByteTransform, while available,
 * mark, reset, skip and close go straight to the wrapped stream. PackageReader puts a
 * DataInputStream on top of it to parse package headers.
 */
package app.bundle;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DecodingInputStream extends FilterInputStream {
	
	/**
	 * Same stream handed to super; every override delegates to this reference directly.
	 */
	private InputStream stream;
	private ByteTransform transform;

	protected DecodingInputStream(InputStream stream, ByteTransform transform) {
		super(stream);
		this.stream = stream;
		this.transform = transform;
	}

	@Override
	public final int available() throws IOException {
		return this.stream.available();
	}

	@Override
	public final void close() throws IOException {
		this.stream.close();
	}

	@Override
	public final synchronized void mark(int readlimit) {
		this.stream.mark(readlimit);
	}

	@Override
	public final boolean markSupported() {
		return this.stream.markSupported();
	}

	@Override
	public final int read() throws IOException {
		int b = this.stream.read();
		// The int overload receives the raw read result, so an end-of-stream -1 is handed to the
		// transform as well.
		b = transform.transform(b);
		return b;
	}

	@Override
	public final int read(byte[] b) throws IOException {
		// Routes whole-array reads through the ranged overload so they get the same per-byte
		// transform.
		return this.read(b, 0, b.length);
	}

	@Override
	public final int read(byte[] b, int off, int len) throws IOException {
		int n = this.stream.read(b, off, len);
		for (int i = off; i < off + len; i++) {
			b[i] = this.transform.transform(b[i]);
		}
		return n;
	}

	@Override
	public final synchronized void reset() throws IOException {
		this.stream.reset();
	}

	@Override
	public final long skip(long n) throws IOException {
		return this.stream.skip(n);
	}

}
