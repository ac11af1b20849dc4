package cn.elrimex.utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DataUtils {
    private static final boolean debug = true;
    private static final String TAG = "DataUtils";

    /**
     * Header: one byte giving the entry count, then that many ints (offsets). Entry index starts
     * at offset[index] and ends at offset[index + 1]; the last entry runs to the end of the
     * stream.
     */
    public static InputStream openInputData(InputStream is, int index) throws IOException {
        DataInputStream dis = new DataInputStream(is);
        long start = 0, end = -1;
        int indexLen = dis.readByte();
        for (int i = 0; i < indexLen; i++) {
            if (i == index) {
                start = dis.readInt();
            } else if (i == index + 1) {
                end = dis.readInt();
            } else {
                dis.readInt();
            }
        }
        long len;
        if (end == -1) {
            len = -1;
        } else {
            // Example: offsets {0, 100, 250} and index 1 give start 100, end 250, len 150. Offsets
            // count from the end of the header.
            len = end - start;
        }

        long skipped = 0, s;
        // skip may move fewer bytes than asked, so it is repeated until start is reached, or until
        // it moves none, as at the end of a short stream.
        do {
            s = dis.skip(start - skipped);
            skipped += s;
        } while (s > 0 && skipped != start && skipped <= start);

        return new PackagedDataInputStream(dis, len);
    }
}
