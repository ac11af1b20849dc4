/*
 * Builds small GIFs in memory with javax.imageio and checks that GifDecoder and CommonGifAnimation
 * decode them. gif writes each Frame as a grey image whose samples are palette indices, then edits
 * its metadata to add a 16-entry local colour table from PALETTE, a graphic control extension
 * carrying delay, disposal and transparency, and the interlace flag. decode runs GifDecoder with a
 * GifAction callback and waits on a latch for parseOk. The tests cover frame timing, disposal
 * combined with transparent pixels, the row order of interlaced images, and truncated or non-GIF
 * input.
 */
package cn.elrimex.animation.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import cn.elrimex.wallpaper.actors.CommonGifAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {
    // Index 0 is the transparent index where a frame asks for one
    private static final int[] PALETTE = {0xff000000, 0xffff0000, 0xff0000ff, 0xff00ff00,
            0xffffff00, 0xff00ffff, 0xffff00ff, 0xff808080, 0xffffffff, 0xff800000, 0xff008000};
    /**
     * This is the native metadata format name of the JDK GIF writer; ImageDescriptor,
     * LocalColorTable and GraphicControlExtension are nodes of this format.
     */
    private static final String FORMAT = "javax_imageio_gif_image_1.0";

    /** One frame of a test GIF: its colour indices row by row, delay in 1/100 s, disposal. */
    private static class Frame {
        final int[][] rows;
        final int delay;
        final String disposal;
        /**
         * When true, palette index 0 is written as the frame's transparent colour.
         */
        final boolean transparent;

        Frame(int[][] rows, int delay, String disposal, boolean transparent) {
            this.rows = rows;
            this.delay = delay;
            this.disposal = disposal;
            this.transparent = transparent;
        }
    }

    private static int[][] fill(int width, int height, int index) {
        int[][] rows = new int[height][width];
        for (int[] row : rows) {
            Arrays.fill(row, index);
        }
        return rows;
    }

    private static byte[] gif(boolean interlaced, Frame... frames) throws Exception {
        // The first GIF writer found is used; prepareWriteSequence lets several frames go into one
        // file.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageOutputStream out = ImageIO.createImageOutputStream(bytes);
        writer.setOutput(out);
        writer.prepareWriteSequence(null);
        for (Frame frame : frames) {
            // A byte grey image stores each sample as written, so the file carries the raw index
            // and the colour comes from the local table, not from a grey level. The frame's width
            // is taken from its first row.
            BufferedImage image = new BufferedImage(frame.rows[0].length, frame.rows.length,
                    BufferedImage.TYPE_BYTE_GRAY);
            for (int y = 0; y < frame.rows.length; y++) {
                for (int x = 0; x < frame.rows[y].length; x++) {
                    image.getRaster().setSample(x, y, 0, frame.rows[y][x]);
                }
            }
            IIOMetadata meta = writer.getDefaultImageMetadata(
                    ImageTypeSpecifier.createFromRenderedImage(image), null);
            // The default metadata is turned into a tree, edited and set back with setFromTree.
            IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(FORMAT);
            ((IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0))
                    .setAttribute("interlaceFlag", interlaced ? "TRUE" : "FALSE");
            IIOMetadataNode table = new IIOMetadataNode("LocalColorTable");
            // A colour table size must be a power of two, so the 11 PALETTE entries are padded to
            // 16, with 0 for indices 11 to 15.
            table.setAttribute("sizeOfLocalColorTable", "16");
            table.setAttribute("sortFlag", "FALSE");
            for (int i = 0; i < 16; i++) {
                int color = i < PALETTE.length ? PALETTE[i] : 0;
                IIOMetadataNode entry = new IIOMetadataNode("ColorTableEntry");
                entry.setAttribute("index", Integer.toString(i));
                // Only the red, green and blue bytes are written, so every decoded colour is
                // opaque, which is why PALETTE entries all carry 0xff alpha.
                entry.setAttribute("red", Integer.toString(color >> 16 & 0xff));
                entry.setAttribute("green", Integer.toString(color >> 8 & 0xff));
                entry.setAttribute("blue", Integer.toString(color & 0xff));
                table.appendChild(entry);
            }
            root.appendChild(table);
            IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
            control.setAttribute("disposalMethod", frame.disposal);
            control.setAttribute("userInputFlag", "FALSE");
            control.setAttribute("transparentColorFlag", frame.transparent ? "TRUE" : "FALSE");
            control.setAttribute("delayTime", Integer.toString(frame.delay));
            // Index 0 becomes transparent only when transparentColorFlag is TRUE.
            control.setAttribute("transparentColorIndex", "0");
            root.appendChild(control);
            meta.setFromTree(FORMAT, root);
            writer.writeToSequence(new IIOImage(image, null, meta), null);
        }
        writer.endWriteSequence();
        // The stream is closed before toByteArray so that buffered bytes reach the array.
        out.close();
        return bytes.toByteArray();
    }

    private static byte[] twoFrames() throws Exception {
        // Two 4 by 4 frames: index 1 shown for 10 hundredths (100 ms), then index 2 shown for 20
        // hundredths (200 ms).
        return gif(false, new Frame(fill(4, 4, 1), 10, "none", false),
                new Frame(fill(4, 4, 2), 20, "none", false));
    }

    /** Decodes with GifDecoder itself and returns it once parseOk has come. */
    private static GifDecoder decode(byte[] data, final boolean[] status) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // The latch opens on the first parseOk call, whatever its frameIndex, so status[0] holds
        // that call's result.
        GifDecoder decoder = new GifDecoder(data, new GifAction() {
            @Override
            public void parseOk(boolean parseStatus, int frameIndex) {
                status[0] = parseStatus;
                done.countDown();
            }
        });
        decoder.start();
        // start() begins decoding away from the test thread; the test fails if parseOk does not
        // arrive within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return decoder;
    }

    private static int pixelDrawn(GifAnimation animation) {
        // One pixel, at (10, 10), is read from a fresh transparent bitmap after a single draw, so
        // the result is 0 wherever nothing is drawn.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        animation.draw(new Canvas(bitmap), new Paint());
        return bitmap.getPixel(10, 10);
    }

    @Test
    public void twoFrameGifPlaysThroughCommonGifAnimation() throws Exception {
        CommonGifAnimation animation = new CommonGifAnimation(
                new ByteArrayInputStream(twoFrames()));
        // Polls parseDone up to 100 times at 50 ms, five seconds in all.
        for (int i = 0; i < 100 && !animation.parseDone; i++) {
            Thread.sleep(50);
        }
        assertTrue(animation.parseDone);
        assertEquals(PALETTE[1], pixelDrawn(animation));

        // The first frame's delay is 100 ms, and a frame stays until its delay is exceeded
        animation.update(100);
        // An update of exactly 100 ms leaves the first frame. One more millisecond exceeds its
        // delay and shows the second, and 201 ms exceeds the second frame's 200 ms, so playback
        // loops back to the first.
        assertEquals(PALETTE[1], pixelDrawn(animation));
        animation.update(1);
        assertEquals(PALETTE[2], pixelDrawn(animation));
        animation.update(201);
        assertEquals(PALETTE[1], pixelDrawn(animation));
    }

    @Test
    public void transparentPixelsKeepThePreviousFrameUntilItIsDisposed() throws Exception {
        // Columns 0 and 1 are index 2 and the rest are transparent index 0; in onePixel only (0,
        // 0) is index 3.
        int[][] leftHalf = fill(4, 4, 0);
        for (int[] row : leftHalf) {
            row[0] = row[1] = 2;
        }
        int[][] onePixel = fill(4, 4, 0);
        onePixel[0][0] = 3;
        boolean[] status = new boolean[1];
        // The first frame stays (doNotDispose) under the second; the second is cleared to the
        // background before the third is drawn.
        GifDecoder decoder = decode(gif(false,
                new Frame(fill(4, 4, 1), 10, "doNotDispose", false),
                new Frame(leftHalf, 10, "restoreToBackgroundColor", true),
                new Frame(onePixel, 10, "none", true)), status);

        assertTrue(status[0]);
        assertEquals(4, decoder.width);
        Bitmap second = decoder.next().image;
        // In the second frame, the transparent right-hand columns show the first frame's index 1
        // through.
        assertEquals(PALETTE[2], second.getPixel(0, 3));
        assertEquals(PALETTE[1], second.getPixel(3, 3));
        Bitmap third = decoder.next().image;
        // After the background restore, the third frame's transparent pixels come out as 0, and
        // only (0, 0) holds index 3.
        assertEquals(PALETTE[3], third.getPixel(0, 0));
        assertEquals(0, third.getPixel(3, 3));
        assertEquals(decoder.getImage(), decoder.next().image);
    }

    @Test
    public void interlacedRowsLandInPlace() throws Exception {
        int[][] rows = new int[10][3];
        for (int y = 0; y < rows.length; y++) {
            // Row y is filled with index y + 1, so each of the ten rows has its own colour.
            // Interlacing writes the rows in passes, 0 and 8, then 4, then 2 and 6, then 1, 3, 5,
            // 7 and 9, and the decoder must put each one back in place.
            Arrays.fill(rows[y], y + 1);
        }
        boolean[] status = new boolean[1];
        Bitmap image = decode(gif(true, new Frame(rows, 10, "none", false)), status).getImage();

        assertTrue(status[0]);
        for (int y = 0; y < rows.length; y++) {
            assertEquals("row " + y, PALETTE[y + 1], image.getPixel(1, y));
        }
    }

    @Test
    public void cutShortOrNotAGifIsAParseFailure() throws Exception {
        byte[] data = twoFrames();
        // status starts true, so only a parseOk that reports failure can make it false.
        boolean[] status = {true};
        // Cutting off the last 12 bytes leaves the file incomplete.
        decode(Arrays.copyOf(data, data.length - 12), status);
        assertFalse(status[0]);

        status[0] = true;
        // These bytes do not start with a GIF header.
        decode("PNG, not a GIF at all".getBytes("US-ASCII"), status);
        assertFalse(status[0]);
    }
}
