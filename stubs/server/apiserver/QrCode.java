/*
 * Stand-in of the app's API server for tests and the start: draws the invite QR code as a PNG
 * (byte mode, error correction level L, versions 1 to 5, mask 0).
 */
package apiserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class QrCode {
    private QrCode() {
    }

    private static final int[] DATA_CW = {0, 19, 34, 55, 80, 108};
    private static final int[] EC_CW = {0, 7, 10, 15, 20, 26};

    static byte[] png(String text) {
        return toPng(encode(text.getBytes(StandardCharsets.UTF_8)), 8);
    }

    /** The module matrix [y][x], true = dark. */
    static boolean[][] encode(byte[] data) {
        int ver = 1;
        while (ver <= 5 && data.length > DATA_CW[ver] - 2) ver++;
        // Version 5 at level L holds 108 data codewords, and the mode and count take two of them,
        // so text longer than 106 UTF-8 bytes throws here. The QR standard goes up to version 40,
        // which could still fit such text.
        if (ver > 5) throw new IllegalArgumentException("text too long for a QR code here");
        // bit stream: byte mode, count, data, terminator, padding
        int cap = DATA_CW[ver];
        byte[] cw = new byte[cap + EC_CW[ver]];
        int bit = 0;
        bit = put(cw, bit, 0b0100, 4);
        bit = put(cw, bit, data.length, 8);
        for (byte b : data) bit = put(cw, bit, b & 0xff, 8);
        bit = Math.min(bit + 4, cap * 8);
        int pos = (bit + 7) / 8;
        for (int pad = 0xEC; pos < cap; pos++, pad ^= 0xEC ^ 0x11) cw[pos] = (byte) pad;
        byte[] ec = reedSolomon(cw, cap, EC_CW[ver]);
        System.arraycopy(ec, 0, cw, cap, ec.length);

        int size = 17 + 4 * ver;
        boolean[][] m = new boolean[size][size];
        boolean[][] fn = new boolean[size][size];
        for (int i = 0; i < size; i++) {
            set(m, fn, 6, i, i % 2 == 0);
            set(m, fn, i, 6, i % 2 == 0);
        }
        int[][] finders = {{3, 3}, {size - 4, 3}, {3, size - 4}};
        for (int[] c : finders)
            for (int dy = -4; dy <= 4; dy++)
                for (int dx = -4; dx <= 4; dx++) {
                    int x = c[0] + dx, y = c[1] + dy, d = Math.max(Math.abs(dx), Math.abs(dy));
                    if (x >= 0 && x < size && y >= 0 && y < size) set(m, fn, x, y, d != 2 && d != 4);
                }
        if (ver > 1)
            for (int dy = -2; dy <= 2; dy++)
                for (int dx = -2; dx <= 2; dx++)
                    set(m, fn, size - 7 + dx, size - 7 + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
        drawFormat(m, fn, size);
        // data in the zigzag order, then mask 0 ((x + y) even is inverted)
        int i = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) right = 5;
            for (int vert = 0; vert < size; vert++)
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    int y = ((right + 1) & 2) == 0 ? size - 1 - vert : vert;
                    if (fn[y][x]) continue;
                    boolean dark = i < cw.length * 8 && ((cw[i >>> 3] >>> (7 - (i & 7))) & 1) != 0;
                    i++;
                    // Mask 0 is always applied, without scoring the other seven patterns. The QR
                    // standard has an encoder score all eight and pick the one with the lowest
                    // penalty. The symbol still reads because the format bits name mask 0.
                    m[y][x] = dark ^ ((x + y) % 2 == 0);
                }
        }
        return m;
    }

    private static int put(byte[] buf, int bit, int value, int len) {
        for (int k = len - 1; k >= 0; k--, bit++)
            if (((value >>> k) & 1) != 0) buf[bit >>> 3] |= (byte) (0x80 >>> (bit & 7));
        return bit;
    }

    private static void set(boolean[][] m, boolean[][] fn, int x, int y, boolean dark) {
        m[y][x] = dark;
        fn[y][x] = true;
    }

    private static void drawFormat(boolean[][] m, boolean[][] fn, int size) {
        int data = 1 << 3; // level L (01), mask 0
        int rem = data;
        for (int k = 0; k < 10; k++) rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        int bits = (data << 10 | rem) ^ 0x5412;
        for (int k = 0; k <= 5; k++) set(m, fn, 8, k, bit(bits, k));
        set(m, fn, 8, 7, bit(bits, 6));
        set(m, fn, 8, 8, bit(bits, 7));
        set(m, fn, 7, 8, bit(bits, 8));
        for (int k = 9; k < 15; k++) set(m, fn, 14 - k, 8, bit(bits, k));
        for (int k = 0; k < 8; k++) set(m, fn, size - 1 - k, 8, bit(bits, k));
        for (int k = 8; k < 15; k++) set(m, fn, 8, size - 15 + k, bit(bits, k));
        set(m, fn, 8, size - 8, true);
    }

    private static boolean bit(int v, int k) {
        return ((v >>> k) & 1) != 0;
    }

    private static int mul(int a, int b) {
        int r = 0;
        for (int k = 7; k >= 0; k--) {
            r = (r << 1) ^ ((r >>> 7) * 0x11D);
            r ^= ((b >>> k) & 1) * a;
        }
        return r;
    }

    private static byte[] reedSolomon(byte[] data, int len, int degree) {
        int[] gen = new int[degree];
        gen[degree - 1] = 1;
        for (int k = 0, root = 1; k < degree; k++, root = mul(root, 2)) {
            for (int j = 0; j < degree; j++) {
                gen[j] = mul(gen[j], root);
                if (j + 1 < degree) gen[j] ^= gen[j + 1];
            }
        }
        int[] res = new int[degree];
        for (int k = 0; k < len; k++) {
            int factor = (data[k] & 0xff) ^ res[0];
            System.arraycopy(res, 1, res, 0, degree - 1);
            res[degree - 1] = 0;
            for (int j = 0; j < degree; j++) res[j] ^= mul(gen[j], factor);
        }
        byte[] out = new byte[degree];
        for (int k = 0; k < degree; k++) out[k] = (byte) res[k];
        return out;
    }

    /** A grey-scale PNG with `scale` pixels per module and a four-module quiet zone. */
    static byte[] toPng(boolean[][] m, int scale) {
        int n = (m.length + 8) * scale;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int py = 0; py < n; py++) {
                    z.write(0);
                    for (int px = 0; px < n; px++) {
                        int x = px / scale - 4, y = py / scale - 4;
                        boolean dark = x >= 0 && y >= 0 && x < m.length && y < m.length && m[y][x];
                        z.write(dark ? 0 : 255);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(n);
            h.writeInt(n);
            h.write(new byte[]{8, 0, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(body.length);
        d.write(t);
        d.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt((int) crc.getValue());
    }
}
