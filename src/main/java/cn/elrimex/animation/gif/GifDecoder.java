/*
 * Decodes a GIF stream on its own thread into a linked list of full-screen bitmaps, one per image.
 * run reads the header, then the image and extension blocks in order. Each graphic control
 * extension sets the delay, disposal and transparency for the image after it. readImage
 * LZW-decodes that image, draws it over the shared screen array and snapshots the result as a
 * frame. The previous image's disposal is applied before the next one is drawn, so every frame
 * holds the whole picture. Callers wait for parseOk, then walk the frames with getImage,
 * getCurrentFrame and next.
 */
package cn.elrimex.animation.gif;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an animated GIF in its own thread into a ring of GifFrame objects, each holding the full
 * picture at that moment. When all frames are decoded it calls action.parseOk(true, -1); a stream
 * that is not a GIF or is cut short gives action.parseOk(false, -1).
 */
public class GifDecoder extends Thread {
    /**
     * The largest LZW table, matching the 12-bit code limit.
     */
    private static final int MAX_CODES = 4096;

    /** The logical screen size. */
    public int width;
    public int height;

    private InputStream in;
    private GifAction action;
    private GifFrame firstFrame;
    private GifFrame lastFrame;
    /**
     * The frame next() steps from; it is set to the first frame when that frame is added.
     */
    private GifFrame currentFrame;

    private int[] globalColorTable;
    /**
     * The whole logical screen as ARGB ints, drawn over image by image; each frame is a bitmap
     * made from it.
     */
    private int[] screen;
    /**
     * A copy of screen taken before an image whose disposal is 3, and put back before the image
     * after it.
     */
    private int[] savedScreen;

    // From the graphic control extension, for the next image only
    private int delay;
    private int dispose;
    /**
     * -1 means no colour index is transparent.
     */
    private int transparentIndex = -1;

    // The previous image's disposal and area, applied before the next image is drawn
    private int lastDispose;
    private int lastX, lastY, lastW, lastH;

    public GifDecoder(byte[] data, GifAction action) {
        this(new ByteArrayInputStream(data), action);
    }

    public GifDecoder(InputStream is, GifAction action) {
        in = new BufferedInputStream(is);
        this.action = action;
    }

    @Override
    public void run() {
        boolean ok;
        try {
            readStream();
            // A stream that reaches the trailer with no image counts as a failure, since there is
            // no frame to show.
            ok = firstFrame != null;
        } catch (Exception e) {
            // Any exception, such as an EOFException from a cut-off stream or an index error from
            // bad sizes, becomes ok = false.
            ok = false;
        }
        try {
            in.close();
        } catch (IOException e) {
        }
        // action is read once into a local, so the null check and the call use the same value even
        // if free clears the field meanwhile.
        GifAction a = action;
        if (a != null) {
            a.parseOk(ok, -1);
        }
    }

    public void free() {
        // With action cleared, a decode still running reports to no one; with the frames cleared,
        // getImage and next return null.
        action = null;
        firstFrame = lastFrame = currentFrame = null;
        try {
            in.close();
        } catch (IOException e) {
        }
    }

    public Bitmap getImage() {
        return firstFrame == null ? null : firstFrame.image;
    }

    public GifFrame getCurrentFrame() {
        return currentFrame;
    }

    /**
     * Steps to the following frame, and back to the first after the last.
     */
    public GifFrame next() {
        if (currentFrame != null) {
            // With frames A, B and C, next from C gives A; while no frame exists, currentFrame
            // stays null.
            currentFrame = currentFrame.nextFrame != null ? currentFrame.nextFrame : firstFrame;
        }
        return currentFrame;
    }

    private void readStream() throws IOException {
        byte[] signature = new byte[6];
        readFully(signature);
        // Only the first three bytes are checked; whatever version follows them is accepted.
        if (!new String(signature, "US-ASCII").startsWith("GIF")) {
            throw new IOException("not a GIF");
        }
        width = readShort();
        height = readShort();
        int packed = read();
        read(); // background colour index
        read(); // pixel aspect ratio
        // Bit 7 says a global table follows, and the low three bits n give 2 << n entries, so n =
        // 7 means 256 colours.
        if ((packed & 0x80) != 0) {
            globalColorTable = readColorTable(2 << (packed & 7));
        }
        // Allocated once and starting all zero, which is transparent black in ARGB; readImage
        // draws every image into it.
        screen = new int[width * height];

        // Blocks are read until the trailer: 0x2C starts an image, 0x21 an extension, and any
        // other byte ends decoding with an exception.
        for (;;) {
            int code = read();
            if (code == 0x2C) {
                readImage();
            } else if (code == 0x21) {
                readExtension();
            } else if (code == 0x3B) {
                return;
            } else {
                throw new IOException("unknown block " + code);
            }
        }
    }

    private void readExtension() throws IOException {
        int label = read();
        // Only the graphic control extension is used; readBlock takes its fixed block, and
        // readSubBlocks then reads the terminator, or skips other extensions whole.
        if (label == 0xF9) {
            byte[] block = readBlock();
            int packed = block[0] & 0xff;
            // Bits 2 to 4 are the disposal method: 2 clears the image's area before the next
            // image, 3 restores what was under it.
            dispose = (packed >> 2) & 7;
            // The delay is given in hundredths of a second
            delay = ((block[1] & 0xff) | (block[2] & 0xff) << 8) * 10;
            // Bit 0 says block[3] is the transparent index.
            transparentIndex = (packed & 1) != 0 ? block[3] & 0xff : -1;
        }
        readSubBlocks();
    }

    private void readImage() throws IOException {
        int ix = readShort();
        int iy = readShort();
        int iw = readShort();
        int ih = readShort();
        int packed = read();
        // A local colour table replaces the global one for this image only.
        int[] colors = globalColorTable;
        if ((packed & 0x80) != 0) {
            colors = readColorTable(2 << (packed & 7));
        }
        if (colors == null) {
            throw new IOException("no colour table");
        }
        boolean interlaced = (packed & 0x40) != 0;
        // The image data is read before the screen is changed, so the stream moves past it.
        byte[] pixels = decodeImageData(iw * ih);

        // What the previous image left, as its disposal says
        if (lastDispose == 2) {
            // Disposal 2 sets the previous image's area back to 0, clipped to the screen.
            for (int y = lastY; y < lastY + lastH && y < height; y++) {
                for (int x = lastX; x < lastX + lastW && x < width; x++) {
                    screen[y * width + x] = 0;
                }
            }
        } else if (lastDispose == 3 && savedScreen != null) {
            System.arraycopy(savedScreen, 0, screen, 0, screen.length);
        }
        // The snapshot is taken before this image is drawn, so the next image starts from what lay
        // under it.
        if (dispose == 3) {
            savedScreen = screen.clone();
        }

        // Interlaced rows come in four passes: every 8th from 0, every 8th from 4, every 4th from
        // 2 and every 2nd from 1
        int pass = 1;
        int step = 8;
        int line = 0;
        for (int row = 0; row < ih; row++) {
            int y = row;
            if (interlaced) {
                // A while and not an if, so passes with no rows are skipped: with 3 rows, pass 2
                // would start at row 4, so rows come as 0, 2, 1.
                while (line >= ih) {
                    pass++;
                    line = pass == 2 ? 4 : pass == 3 ? 2 : 1;
                    step = pass == 2 ? 8 : pass == 3 ? 4 : 2;
                }
                y = line;
                line += step;
            }
            y += iy;
            // Rows and columns beyond the logical screen are dropped, not wrapped.
            if (y >= height) {
                continue;
            }
            for (int col = 0; col < iw && ix + col < width; col++) {
                int index = pixels[row * iw + col] & 0xff;
                // Transparent pixels leave the screen as it was, and an index past the table is
                // ignored too.
                if (index != transparentIndex && index < colors.length) {
                    screen[y * width + ix + col] = colors[index];
                }
            }
        }

        // Each frame is a full-screen bitmap made from screen, with the delay from the last
        // control extension, or 0 if there was none.
        addFrame(new GifFrame(Bitmap.createBitmap(screen, width, height,
                Bitmap.Config.ARGB_8888), delay));

        lastDispose = dispose;
        lastX = ix;
        lastY = iy;
        lastW = iw;
        lastH = ih;
        // Control values apply to one image only; an image without its own extension gets delay 0,
        // disposal 0 and no transparency.
        delay = 0;
        dispose = 0;
        transparentIndex = -1;
    }

    private void addFrame(GifFrame frame) {
        if (firstFrame == null) {
            firstFrame = frame;
            currentFrame = frame;
        } else {
            // Frames are appended at lastFrame, keeping the list in stream order.
            lastFrame.nextFrame = frame;
        }
        lastFrame = frame;
    }

    /**
     * LZW-decodes one image's data into colour indices, one byte a pixel. Pixels that the data
     * does not reach stay 0.
     */
    private byte[] decodeImageData(int pixelCount) throws IOException {
        int minCodeSize = read();
        byte[] data = readSubBlocks();
        byte[] out = new byte[pixelCount];
        // Sizes outside 1 to 11 are rejected, so clear + 2 stays below MAX_CODES.
        if (minCodeSize < 1 || minCodeSize > 11) {
            throw new IOException("bad LZW code size " + minCodeSize);
        }
        // With minCodeSize 2, codes 0 to 3 are colours, 4 is clear and 5 is end; new codes start
        // at 6, and codes are 3 bits wide.
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        // Codes below clear stand for their own byte.
        for (int i = 0; i < clear; i++) {
            suffix[i] = (byte) i;
        }

        int codeSize = minCodeSize + 1;
        int available = clear + 2;
        int old = -1;
        byte first = 0;
        int bits = 0;
        int datum = 0;
        int pos = 0;
        int outPos = 0;
        while (outPos < pixelCount) {
            // Bytes are packed into datum lowest bit first until a whole code is there.
            while (bits < codeSize && pos < data.length) {
                datum |= (data[pos++] & 0xff) << bits;
                bits += 8;
            }
            // Data that ends in the middle of a code stops decoding, and the remaining pixels stay
            // 0.
            if (bits < codeSize) {
                break;
            }
            int code = datum & ((1 << codeSize) - 1);
            datum >>= codeSize;
            bits -= codeSize;

            if (code == clear) {
                codeSize = minCodeSize + 1;
                available = clear + 2;
                old = -1;
                continue;
            }
            if (code == end) {
                break;
            }
            // A code may be at most the one being defined, and the first code after a clear must
            // be a plain colour.
            if (code > available || old == -1 && code >= clear) {
                throw new IOException("bad LZW code " + code);
            }
            if (old == -1) {
                first = suffix[code];
                out[outPos++] = first;
                old = code;
                continue;
            }

            int top = 0;
            int current = code;
            if (code == available) {
                // The code being defined now: the previous string and its own first byte
                stack[top++] = first;
                current = old;
            }
            // Walks the chain from the code to its root, pushing bytes in reverse; the root's byte
            // is the first byte of the string.
            while (current >= clear) {
                stack[top++] = suffix[current];
                current = prefix[current];
            }
            first = suffix[current];
            stack[top++] = first;

            // Once 4096 codes exist the table stops growing, and codes stay 12 bits until the next
            // clear.
            if (available < MAX_CODES) {
                prefix[available] = (short) old;
                suffix[available] = first;
                available++;
                // With codeSize 3, adding code 7 makes available 8, so the next code is read 4
                // bits wide.
                if (available == 1 << codeSize && codeSize < 12) {
                    codeSize++;
                }
            }
            old = code;
            // Popping the stack writes the string in forward order; bytes beyond pixelCount are
            // dropped.
            while (top > 0 && outPos < pixelCount) {
                out[outPos++] = stack[--top];
            }
        }
        return out;
    }

    private int[] readColorTable(int count) throws IOException {
        byte[] rgb = new byte[count * 3];
        readFully(rgb);
        int[] table = new int[count];
        for (int i = 0; i < count; i++) {
            // Each triple becomes an opaque ARGB int: bytes 0x10 0x20 0x30 give 0xFF102030.
            table[i] = 0xff000000 | (rgb[i * 3] & 0xff) << 16 | (rgb[i * 3 + 1] & 0xff) << 8
                    | (rgb[i * 3 + 2] & 0xff);
        }
        return table;
    }

    private byte[] readBlock() throws IOException {
        // The first byte is the length; a length of 0 gives an empty block, which ends a run of
        // sub-blocks.
        byte[] block = new byte[read()];
        readFully(block);
        return block;
    }

    private byte[] readSubBlocks() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] block;
        while ((block = readBlock()).length > 0) {
            out.write(block);
        }
        return out.toByteArray();
    }

    private int readShort() throws IOException {
        // Java evaluates the left read first, so that byte is the low one: bytes 0x40 0x01 give
        // 320.
        return read() | read() << 8;
    }

    private int read() throws IOException {
        // End of stream throws, so a cut-off file ends run with ok = false instead of reading -1
        // as data.
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    private void readFully(byte[] b) throws IOException {
        int off = 0;
        while (off < b.length) {
            // read may return fewer bytes than asked, so the loop runs until b is full.
            int n = in.read(b, off, b.length - off);
            if (n < 0) {
                throw new EOFException();
            }
            off += n;
        }
    }
}
