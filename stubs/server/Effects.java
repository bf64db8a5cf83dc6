// Stand-in for the app's backend, which can't be had: simple real image transforms for the test server.
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/** Each effect returns a new ARGB image with the same width and height as its input. */
public final class Effects {
    private Effects() { }

    static int[] argb(BufferedImage img) {
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }

    static BufferedImage image(int w, int h, int[] px) {
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        out.setRGB(0, 0, w, h, px, 0, w);
        return out;
    }

    static int clamp(double v) { return v < 0 ? 0 : v > 255 ? 255 : (int) Math.round(v); }

    static int pack(int a, double r, double g, double b) {
        return (a << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    static int a(int p) { return p >>> 24; }
    static int r(int p) { return (p >> 16) & 255; }
    static int g(int p) { return (p >> 8) & 255; }
    static int b(int p) { return p & 255; }
    static double luma(int p) { return 0.299 * r(p) + 0.587 * g(p) + 0.114 * b(p); }

    /** 3x3 convolution with clamped edges; alpha is kept. */
    static int[] conv3(int[] px, int w, int h, double[] k) {
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double rr = 0, gg = 0, bb = 0;
                for (int j = -1; j <= 1; j++) {
                    for (int i = -1; i <= 1; i++) {
                        int q = px[Math.min(h - 1, Math.max(0, y + j)) * w + Math.min(w - 1, Math.max(0, x + i))];
                        double f = k[(j + 1) * 3 + i + 1];
                        rr += f * r(q); gg += f * g(q); bb += f * b(q);
                    }
                }
                out[y * w + x] = pack(a(px[y * w + x]), rr, gg, bb);
            }
        }
        return out;
    }

    /** Hair: recolours towards a hue per hair type, stronger in the upper part of the picture. */
    public static BufferedImage hair(BufferedImage src, int type) {
        float[] hues = {30f / 360, 50f / 360, 0f, 270f / 360};
        float hue = hues[type];
        int w = src.getWidth(), h = src.getHeight();
        int[] px = argb(src);
        float[] hsb = new float[3];
        for (int y = 0; y < h; y++) {
            double strength = y < h / 2 ? 0.75 : 0.35;
            for (int x = 0; x < w; x++) {
                int p = px[y * w + x];
                Color.RGBtoHSB(r(p), g(p), b(p), hsb);
                int t = Color.HSBtoRGB(hue, Math.max(hsb[1], 0.55f), Math.max(hsb[2], 0.15f));
                px[y * w + x] = pack(a(p), r(p) + strength * (r(t) - r(p)),
                        g(p) + strength * (g(t) - g(p)), b(p) + strength * (b(t) - b(p)));
            }
        }
        return image(w, h, px);
    }

    /** Label edit: 0 posterize, 1 sepia, 2 invert, 3 strong contrast. */
    public static BufferedImage label(BufferedImage src, int choice) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = argb(src);
        for (int k = 0; k < px.length; k++) {
            int p = px[k], A = a(p), R = r(p), G = g(p), B = b(p);
            switch (choice) {
                case 0: px[k] = pack(A, R / 64 * 85, G / 64 * 85, B / 64 * 85); break;
                case 1: px[k] = pack(A, .393 * R + .769 * G + .189 * B, .349 * R + .686 * G + .168 * B,
                        .272 * R + .534 * G + .131 * B); break;
                case 2: px[k] = pack(A, 255 - R, 255 - G, 255 - B); break;
                default: px[k] = pack(A, (R - 128) * 1.8 + 128, (G - 128) * 1.8 + 128, (B - 128) * 1.8 + 128);
            }
        }
        return image(w, h, px);
    }

    /** Fusion: the template, scaled to the image's size, blended half and half with the image. */
    public static BufferedImage fusion(BufferedImage src, BufferedImage template) {
        int w = src.getWidth(), h = src.getHeight();
        BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D gr = t.createGraphics();
        gr.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        gr.drawImage(template, 0, 0, w, h, null);
        gr.dispose();
        int[] px = argb(src), tp = argb(t);
        for (int k = 0; k < px.length; k++) {
            int p = px[k], q = tp[k];
            px[k] = pack(a(p), (r(p) + r(q)) / 2.0, (g(p) + g(q)) / 2.0, (b(p) + b(q)) / 2.0);
        }
        return image(w, h, px);
    }

    /** Enhance: contrast stretch then sharpen. */
    public static BufferedImage enhance(BufferedImage src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = argb(src);
        for (int k = 0; k < px.length; k++) {
            int p = px[k];
            px[k] = pack(a(p), (r(p) - 128) * 1.3 + 128, (g(p) - 128) * 1.3 + 128, (b(p) - 128) * 1.3 + 128);
        }
        return image(w, h, conv3(px, w, h, new double[] {0, -1, 0, -1, 5, -1, 0, -1, 0}));
    }

    /** Beautify: smooth (box blur mixed with the original) and brighten. */
    public static BufferedImage beautify(BufferedImage src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = argb(src);
        double n = 1.0 / 9;
        int[] bl = conv3(px, w, h, new double[] {n, n, n, n, n, n, n, n, n});
        for (int k = 0; k < px.length; k++) {
            int p = px[k], q = bl[k];
            px[k] = pack(a(p), (r(p) + r(q)) / 2.0 * 1.1 + 18, (g(p) + g(q)) / 2.0 * 1.1 + 18,
                    (b(p) + b(q)) / 2.0 * 1.1 + 18);
        }
        return image(w, h, px);
    }

    static boolean keepsColour(int p) {
        int R = r(p), G = g(p), B = b(p);
        int max = Math.max(R, Math.max(G, B)), min = Math.min(R, Math.min(G, B));
        boolean skin = R > 95 && G > 40 && B > 20 && R > G && R > B && max - min > 15;
        return skin || (max > 40 && (max - min) / (double) max > 0.45);
    }

    /** Colour keep: grey everywhere except strongly saturated or skin-like pixels. */
    public static BufferedImage colourKeep(BufferedImage src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = argb(src);
        for (int k = 0; k < px.length; k++) {
            int p = px[k];
            if (!keepsColour(p)) {
                double l = luma(p);
                px[k] = pack(a(p), l, l, l);
            }
        }
        return image(w, h, px);
    }

    /** Sobel magnitude of the luminance, 0..~1442. */
    static double[] edges(int[] px, int w, int h) {
        double[] l = new double[px.length], e = new double[px.length];
        for (int k = 0; k < px.length; k++) l[k] = luma(px[k]);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int x0 = Math.max(0, x - 1), x1 = Math.min(w - 1, x + 1);
                int y0 = Math.max(0, y - 1), y1 = Math.min(h - 1, y + 1);
                double gx = l[y0 * w + x1] + 2 * l[y * w + x1] + l[y1 * w + x1]
                        - l[y0 * w + x0] - 2 * l[y * w + x0] - l[y1 * w + x0];
                double gy = l[y1 * w + x0] + 2 * l[y1 * w + x] + l[y1 * w + x1]
                        - l[y0 * w + x0] - 2 * l[y0 * w + x] - l[y0 * w + x1];
                e[y * w + x] = Math.sqrt(gx * gx + gy * gy);
            }
        }
        return e;
    }

    /** Comic: posterized colours with dark outlines. Index 0 is the picture, 1 the line art alone. */
    public static BufferedImage[] comic(BufferedImage src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = argb(src), lines = new int[px.length];
        double[] e = edges(px, w, h);
        for (int k = 0; k < px.length; k++) {
            int p = px[k];
            boolean edge = e[k] > 120;
            lines[k] = edge ? 0xFF000000 : 0xFFFFFFFF;
            px[k] = edge ? pack(a(p), 20, 20, 20)
                    : pack(a(p), r(p) / 51 * 51 + 25, g(p) / 51 * 51 + 25, b(p) / 51 * 51 + 25);
        }
        return new BufferedImage[] {image(w, h, px), image(w, h, lines)};
    }

    /**
     * Cutout: the mask marks pixels far in colour from the mean border colour (or, when that marks
     * nothing or everything, a centred ellipse). Index 0 is the foreground with that alpha, 1 the
     * grey mask.
     */
    public static BufferedImage[] cutout(BufferedImage src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = argb(src);
        double br = 0, bg = 0, bb = 0;
        int n = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                    int p = px[y * w + x];
                    br += r(p); bg += g(p); bb += b(p); n++;
                }
            }
        }
        br /= n; bg /= n; bb /= n;
        boolean[] fg = new boolean[px.length];
        int count = 0;
        for (int k = 0; k < px.length; k++) {
            int p = px[k];
            double d = Math.abs(r(p) - br) + Math.abs(g(p) - bg) + Math.abs(b(p) - bb);
            fg[k] = d > 90;
            if (fg[k]) count++;
        }
        if (count == 0 || count == px.length) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    double dx = (x + 0.5 - w / 2.0) / (w * 0.35), dy = (y + 0.5 - h / 2.0) / (h * 0.42);
                    fg[y * w + x] = dx * dx + dy * dy <= 1;
                }
            }
        }
        BufferedImage mask = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        int[] out = new int[px.length], m = new int[px.length];
        for (int k = 0; k < px.length; k++) {
            out[k] = fg[k] ? px[k] | 0xFF000000 : px[k] & 0x00FFFFFF;
            m[k] = fg[k] ? 0xFFFFFFFF : 0xFF000000;
        }
        mask.setRGB(0, 0, w, h, m, 0, w);
        return new BufferedImage[] {image(w, h, out), mask};
    }
}
