/*
 * Reads one entry of a packed data file as a plain stream, passing every byte through the
 * transform in readAndCache. Bytes are pulled from the wrapped stream in chunks of up to 1024,
 * transformed into bufferOut, and served one at a time from a ByteArrayInputStream over that
 * buffer. When the buffer runs dry, the next chunk is fetched. len caps the total bytes taken, and
 * index counts how many have been taken so far.
 */
package cn.elrimex.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

class PackagedDataInputStream extends InputStream {
    private static final boolean debug = true;
    private ByteArrayInputStream bais;
    private InputStream is;
    private byte[] buffer = new byte[1024];
    private byte[] bufferOut = new byte[1024];
    /**
     * -1 means no cap, so reading continues to the end of the wrapped stream.
     */
    private long len;
    private long index;
    
    public PackagedDataInputStream(InputStream is, long len) {
        this.is = is;
        this.len = len;
        this.index = 0;
    }

    @Override
    public int read() throws IOException {
        // The cache is filled lazily on the first read; an empty entry has no data.
        if (bais == null && readAndCache(is) == -1) {
            return -1;
        }
        // The next chunk is fetched only after the cached one is used up. A chunk of 0 bytes makes
        // the second read return -1.
        int read = bais.read();
        if (read == -1) {
            if(readAndCache(is) == -1){
                return -1;
            }
            read = bais.read();
        }
        return read;
    }

    /**
     * Closes the wrapped stream too.
     */
    @Override
    public void close() throws IOException {
        is.close();
    }
    
    /**
     * Fetches the next chunk, never more than the bytes left before len, transforms it and
     * replaces the cache. Returns the number of bytes read, or -1 once len bytes have been taken.
     * For example, len 1500 yields chunks of 1024 and 476, then -1.
     */
    private synchronized int readAndCache(InputStream input) throws IOException {
        if (bais != null) {
            bais.close();
        }
        int size = buffer.length;
        int read;
        if (len == -1) {
            read = input.read(buffer);
        } else {
            long available = len - index;
            if (available <= 0) {
                if (available < 0) {
                    System.err.println("avalable is " + available);
                }
                return -1;
            }
            if (available >= size) {
                read = input.read(buffer);
                index += read;
            } else {
                read = input.read(buffer, 0, (int) available);
                index += read;
            }
        }
        // swap each pair of bytes and invert them; an odd trailing byte is copied as is
        final byte[] out = bufferOut;
        for (int i = 0; i + 1 < read; i += 2) {
            out[i] = (byte) ~buffer[i + 1];
            out[i + 1] = (byte) ~buffer[i];
        }
        if (read % 2 == 1) {
            out[read-1] = buffer[read-1];
        }
        // The cache wraps bufferOut itself, so its contents hold only until the next readAndCache
        // overwrites them.
        bais = new ByteArrayInputStream(bufferOut, 0, read);
        
        return read;
    }
}
