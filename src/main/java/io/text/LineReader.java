/*
 * Reads lines of text from an InputStream through its own byte buffer, splitting on LF and
 * dropping a CR directly before it. readLine first searches the buffered bytes for a line ending;
 * if there is none, it copies the buffered tail into a growing ByteArrayOutputStream and refills
 * until an LF appears. readLine and close both lock on the stream, and close nulls the buffer,
 * which readLine checks before reading. When the input runs out, fillBuffer throws EOFException.
 */
package io.text;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class LineReader implements Closeable {
    public byte[] buffer;
    public final Charset charset;
    /**
     * pos is the next unread byte and end the number of valid bytes; pos >= end means the buffer
     * is spent and must be refilled.
     */
    public int end;
    public int pos;
    public final InputStream stream;

    public LineReader(InputStream inputStream, Charset charset) {
        this(inputStream, 8192, charset);
    }

    /**
     * `throw null` raises a NullPointerException for a null stream or charset, and only a charset
     * equal to Charsets.SUPPORTED is accepted.
     */
    public LineReader(InputStream inputStream, int capacity, Charset charset) {
        if (inputStream == null || charset == null) {
            throw null;
        }
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        if (!charset.equals(Charsets.SUPPORTED)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.stream = inputStream;
        this.charset = charset;
        this.buffer = new byte[capacity];
    }

    public final void fillBuffer() throws IOException {
        InputStream inputStream = this.stream;
        byte[] buf = this.buffer;
        // read may return fewer bytes than the buffer holds, so end records how many are valid.
        int read = inputStream.read(buf, 0, buf.length);
        if (read == -1) {
            throw new EOFException();
        }
        this.pos = 0;
        this.end = read;
    }

    public String readLine() throws IOException {
        synchronized (this.stream) {
            if (this.buffer == null) {
                throw new IOException("LineReader is closed");
            }
            if (this.pos >= this.end) {
                fillBuffer();
            }
            for (int i = this.pos; i != this.end; i++) {
                byte[] buf = this.buffer;
                // Fast path when the whole line is already buffered: bytes 'a','b',CR,LF,'c' with
                // pos 0 give "ab" and leave pos at 4, on 'c'.
                if (buf[i] == 10) {
                    int start = this.pos;
                    // A carriage return right before the line feed is not part of the line
                    int lineEnd = i;
                    if (i != start) {
                        if (buf[i - 1] == 13) {
                            lineEnd = i - 1;
                        }
                    }
                    String line = new String(buf, start, lineEnd - start, this.charset.name());
                    this.pos = i + 1;
                    return line;
                }
            }
            // Sized for the buffered tail plus 80 bytes; its toString drops one trailing CR, which
            // also covers a CR that was the last byte before a refill.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream((this.end - this.pos) + 80) {
                @Override
                public String toString() {
                    int count = this.count;
                    if (count > 0) {
                        byte[] bytes = this.buf;
                        if (bytes[count - 1] == 13) {
                            count--;
                        }
                    }
                    try {
                        return new String(this.buf, 0, count, LineReader.this.charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };
            while (true) {
                byte[] buf = this.buffer;
                int start = this.pos;
                byteArrayOutputStream.write(buf, start, this.end - start);
                // end is set to -1 before refilling so that, if fillBuffer throws, pos >= end
                // holds and the next call refills instead of rereading the tail already copied.
                this.end = -1;
                fillBuffer();
                for (int i = this.pos; i != this.end; i++) {
                    byte[] current = this.buffer;
                    if (current[i] == 10) {
                        int lineStart = this.pos;
                        // An LF at the very start of the new chunk adds nothing, so the line is
                        // just the bytes copied before it.
                        if (i != lineStart) {
                            byteArrayOutputStream.write(current, lineStart, i - lineStart);
                        }
                        this.pos = i + 1;
                        return byteArrayOutputStream.toString();
                    }
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        // A second close does nothing, because the stream is closed only while the buffer is still
        // set.
        synchronized (this.stream) {
            if (this.buffer != null) {
                this.buffer = null;
                this.stream.close();
            }
        }
    }
}
