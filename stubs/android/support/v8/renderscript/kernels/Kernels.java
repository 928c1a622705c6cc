// Stand-in for the compiled kernels of the app's RenderScript scripts (app.filter.script; their bitcode is
// not in the sources): ScriptC.invoke(0) runs the script's kernel here in Java, chosen by the script's name,
// over the globals its Java class set by slot. A U8_4 cell is an ARGB int (unpremultiplied, as
// Bitmap.getPixels gives it); alpha passes through unchanged unless a kernel says otherwise.
package android.support.v8.renderscript.kernels;

import android.support.v8.renderscript.Float3;

import java.util.HashMap;
import java.util.Map;

public final class Kernels {
    /** An allocation as a kernel sees it: w x h cells, in ints (U8_4, U8, I32) or floats (3 a cell for F32_3). */
    public static final class Buffer {
        final int w;
        final int h;
        final int[] px;
        final float[] f;

        public Buffer(int w, int h, int[] px, float[] f) {
            this.w = w;
            this.h = h;
            this.px = px;
            this.f = f;
        }
    }

    private interface Kernel {
        void run(Map<Integer, Object> v);
    }

    private interface Pixel {
        int at(Buffer in, int x, int y, int c);
    }

    private static final Map<String, Kernel> KERNELS = new HashMap<>();

    /** Runs the kernel of the script named {@code script} over its globals by slot. */
    public static void run(String script, Map<Integer, Object> globals) {
        KERNELS.get(script).run(globals);
    }

    static {
        // 0 in, 1 out: 255 - c in each colour channel.
        KERNELS.put("invertfilter", v -> each(v, (in, x, y, c) -> c ^ 0xffffff));
        // 0 in, 1 out: each colour channel = luma (see luma).
        KERNELS.put("grayscalefilter", v -> each(v, (in, x, y, c) -> grey(c, luma(c))));
        // 0 in, 1 out: white where luma >= 128, else black.
        KERNELS.put("blackwhitefilter", v -> each(v, (in, x, y, c) -> grey(c, luma(c) >= 128 ? 255 : 0)));
        // 0 in, 1 out, 2 threshold (0..1): white where luma >= threshold * 255, else black.
        KERNELS.put("thresholdfilter", v -> {
            float threshold = floatAt(v, 2);
            each(v, (in, x, y, c) -> grey(c, luma(c) >= threshold * 255f ? 255 : 0));
        });
        // 0 in, 1 out, 2 levels n: each channel to the nearest of n levels k * 255 / (n - 1).
        KERNELS.put("posterizefilter", v -> {
            int n = intAt(v, 2);
            each(v, (in, x, y, c) -> argb(a(c), level(r(c), n), level(g(c), n), level(b(c), n)));
        });
        // 0 in, 1 out, 2 pixel size: each size x size block takes the block's mean colour.
        KERNELS.put("pixelatefilter", v -> {
            Buffer in = bufferAt(v, 0), out = bufferAt(v, 1);
            int size = Math.max(1, intAt(v, 2));
            for (int by = 0; by < in.h; by += size) {
                for (int bx = 0; bx < in.w; bx += size) {
                    int ye = Math.min(by + size, in.h), xe = Math.min(bx + size, in.w), n = (ye - by) * (xe - bx), mean = 0;
                    long[] sum = new long[4];
                    for (int y = by; y < ye; y++) {
                        for (int x = bx; x < xe; x++) {
                            for (int k = 0; k < 4; k++) {
                                sum[k] += in.px[y * in.w + x] >>> 8 * k & 0xff;
                            }
                        }
                    }
                    for (int k = 0; k < 4; k++) {
                        mean |= (int) ((sum[k] + n / 2) / n) << 8 * k;
                    }
                    for (int y = by; y < ye; y++) {
                        for (int x = bx; x < xe; x++) {
                            out.px[y * in.w + x] = mean;
                        }
                    }
                }
            }
        });
        // 0 in, 1 out: square tiles (1/32 of the short side) of their centre colour, with a darker grout line.
        KERNELS.put("mosaicfilter", v -> each(v, (in, x, y, c) -> {
            int t = Math.max(2, Math.min(in.w, in.h) / 32), tile = at(in, x / t * t + t / 2, y / t * t + t / 2);
            double k = x % t == t - 1 || y % t == t - 1 ? 0.6 : 1;
            return argb(a(tile), r(tile) * k, g(tile) * k, b(tile) * k);
        }));
        // 0 in, 1 out, 2 colour (0..1), 3 mode (1 vertical slats, 0 horizontal), 4 amount, 5 strength (0..255):
        // 16 slats across, each shaded towards the colour from none to strength / 255 * amount.
        KERNELS.put("blindfilter", v -> {
            Float3 colour = float3At(v, 2);
            boolean vertical = intAt(v, 3) == 1;
            double most = intAt(v, 5) / 255.0 * floatAt(v, 4);
            each(v, (in, x, y, c) -> {
                int period = Math.max(2, (vertical ? in.w : in.h) / 16);
                double t = most * ((vertical ? x : y) % period) / (period - 1);
                return argb(a(c), mix(r(c), colour.x * 255, t), mix(g(c), colour.y * 255, t), mix(b(c), colour.z * 255, t));
            });
        });
        // 0 in, 1 out, 2 tone colour (0..1), 3 amount: mixes the pixel with its luma tinted by the tone colour.
        KERNELS.put("colortonefilter", v -> {
            Float3 tone = float3At(v, 2);
            float amount = floatAt(v, 3);
            each(v, (in, x, y, c) -> {
                int l = luma(c);
                return argb(a(c), mix(r(c), l * tone.x, amount), mix(g(c), l * tone.y, amount), mix(b(c), l * tone.z, amount));
            });
        });
        // 0 in, 1 out, 2 blue lift (0..1), 3 curve strength, 4 weight: cross processing - red and green through an
        // S-curve, blue through the inverse curve and lifted - mixed with the pixel by weight.
        KERNELS.put("crossfilter", v -> {
            float lift = floatAt(v, 2), strength = floatAt(v, 3), weight = floatAt(v, 4);
            each(v, (in, x, y, c) -> argb(a(c), mix(r(c), curve(r(c), strength), weight),
                    mix(g(c), curve(g(c), strength), weight),
                    mix(b(c), lift * 255 + curve(b(c), -strength) * (1 - lift), weight)));
        });
        // 0 in, 1 out: each channel clamped to 0..255; a U8_4 cell already is, so this copies.
        KERNELS.put("clampfixfilter", v -> each(v, (in, x, y, c) -> c));
        // 0 in, 1 out, 2/3/4 the kernel's three rows, 5 scale, 6 bias (0..1), 7 radius (taps radius + 1 apart):
        // colour = sum(weight * neighbour) / scale + bias * 255.
        KERNELS.put("convolutionfilter", v -> {
            float[] kernel = kernel(v, 2, 3, 4);
            float scale = floatAt(v, 5), bias = floatAt(v, 6) * 255;
            int step = 1 + intAt(v, 7);
            each(v, (in, x, y, c) -> {
                double[] s = convolve(in, x, y, step, kernel);
                return argb(a(c), s[0] / scale + bias, s[1] / scale + bias, s[2] / scale + bias);
            });
        });
        // 3 in, 4 out, 5/6/7 rows of the x gradient kernel, 8/9/10 rows of the y gradient kernel, 11 strength,
        // 12 offset, 13 mode: edge = strength * |gradient| / (the x kernel's positive weight * 255) - offset, per
        // channel (mode 0, coloured edges) or their maximum in all three (mode 1, white edges), on black.
        KERNELS.put("sobelfilter", v -> {
            float[] kx = kernel(v, 5, 6, 7), ky = kernel(v, 8, 9, 10);
            double norm = 0, strength = floatAt(v, 11), offset = floatAt(v, 12);
            boolean white = intAt(v, 13) == 1;
            for (float k : kx) {
                norm += Math.max(k, 0) * 255;
            }
            final double unit = norm;
            each(bufferAt(v, 3), bufferAt(v, 4), (in, x, y, c) -> {
                double[] gx = convolve(in, x, y, 1, kx), gy = convolve(in, x, y, 1, ky), e = new double[3];
                for (int k = 0; k < 3; k++) {
                    e[k] = 255 * (strength * Math.hypot(gx[k], gy[k]) / unit - offset);
                }
                double m = Math.max(e[0], Math.max(e[1], e[2]));
                return white ? argb(a(c), m, m, m) : argb(a(c), e[0], e[1], e[2]);
            });
        });
        // 0 in, 1 out: relief, pixel - its lower-right neighbour + 128 in each channel.
        KERNELS.put("relieffilter", v -> each(v, (in, x, y, c) -> {
            int n = at(in, x + 1, y + 1);
            return argb(a(c), r(c) - r(n) + 128, g(c) - g(n) + 128, b(c) - b(n) + 128);
        }));
        // 0 base, 1 layer, 2 out, 3 mode (see blend), 4 opacity: base mixed with blend(base, layer) by opacity *
        // the layer's alpha.
        KERNELS.put("imageblenderfilter", v -> {
            Buffer layer = bufferAt(v, 1);
            int mode = intAt(v, 3);
            float opacity = floatAt(v, 4);
            each(bufferAt(v, 0), bufferAt(v, 2), (in, x, y, c) -> {
                int l = at(layer, x, y);
                double t = opacity * a(l) / 255.0;
                return argb(a(c), mix(r(c), blend(r(c), r(l), mode), t), mix(g(c), blend(g(c), g(l), mode), t),
                        mix(b(c), blend(b(c), b(l), mode), t));
            });
        });
        // 0 in, 1 pattern ("mask"), 2 out, 4 opacity: the pattern, tiled from the top left, laid over the pixel at
        // opacity * the pattern's alpha.
        KERNELS.put("fillpatternfilter", v -> {
            Buffer pattern = bufferAt(v, 1);
            float opacity = floatAt(v, 4);
            each(bufferAt(v, 0), bufferAt(v, 2), (in, x, y, c) -> {
                int p = pattern.px[y % pattern.h * pattern.w + x % pattern.w];
                double t = opacity * a(p) / 255.0;
                return argb(a(c), mix(r(c), r(p), t), mix(g(c), g(p), t), mix(b(c), b(p), t));
            });
        });
        // 0 in, 1 out, 2/3 float buffers (3 a pixel), 4 radius, 5 passes: passes of a box blur of that radius
        // across and then down (repeated box blurs approach a Gaussian), edges repeated.
        KERNELS.put("gaussianblurfilter", v -> {
            Buffer in = bufferAt(v, 0), out = bufferAt(v, 1);
            float[] across = bufferAt(v, 2).f, down = bufferAt(v, 3).f;
            int radius = Math.round(floatAt(v, 4)), passes = intAt(v, 5), n = in.w * in.h;
            for (int i = 0; i < n; i++) {
                for (int k = 0; k < 3; k++) {
                    down[i * 3 + k] = in.px[i] >>> 16 - 8 * k & 0xff;
                }
            }
            for (int p = 0; p < passes; p++) {
                box(down, across, in.h, in.w, in.w, 1, radius);
                box(across, down, in.w, in.h, 1, in.w, radius);
            }
            for (int i = 0; i < n; i++) {
                out.px[i] = argb(a(in.px[i]), down[i * 3], down[i * 3 + 1], down[i * 3 + 2]);
            }
        });
        // 0 in, 1 out: darkens with the squared distance from the centre, to 20% in the corners.
        KERNELS.put("vignettefilter", v -> each(v, (in, x, y, c) -> {
            double dx = (x + 0.5) / in.w - 0.5, dy = (y + 0.5) / in.h - 0.5, k = 1 - 1.6 * (dx * dx + dy * dy);
            return argb(a(c), r(c) * k, g(c) * k, b(c) * k);
        }));
        // 0 in, 1 out: the picture fades to white over a border of 1/8 of the short side (smoothstep).
        KERNELS.put("featherfilter", v -> each(v, (in, x, y, c) -> {
            double e = Math.min(Math.min(x, in.w - 1 - x), Math.min(y, in.h - 1 - y)) / (Math.min(in.w, in.h) / 8.0);
            double k = e >= 1 ? 1 : e * e * (3 - 2 * e);
            return argb(a(c), mix(255, r(c), k), mix(255, g(c), k), mix(255, b(c), k));
        }));
        // 0 in, 1 out: adds the same noise, up to +-32, to the three channels (fixed hash of the position).
        KERNELS.put("noisefilter", v -> each(v, (in, x, y, c) -> {
            double n = (noise(x, y) - 0.5) * 64;
            return argb(a(c), r(c) + n, g(c) + n, b(c) + n);
        }));
        // 0 in, 1 out, 2 U8 buffer (a luma per pixel), 3 amount: histogram equalisation of luma; each channel moves
        // by amount * (equalised luma - luma).
        KERNELS.put("histogramequalfilter", v -> {
            Buffer in = bufferAt(v, 0);
            int[] lumas = bufferAt(v, 2).px, cdf = new int[256];
            float amount = floatAt(v, 3);
            int n = in.w * in.h, first = 0;
            for (int i = 0; i < n; i++) {
                cdf[lumas[i] = luma(in.px[i])]++;
            }
            for (int i = 1; i < 256; i++) {
                cdf[i] += cdf[i - 1];
            }
            for (int i = 0; first == 0; i++) {
                first = cdf[i];
            }
            final int darkest = first;
            each(in, bufferAt(v, 1), (buf, x, y, c) -> {
                int l = lumas[y * buf.w + x];
                double d = n == darkest ? 0 : amount * ((cdf[l] - darkest) * 255.0 / (n - darkest) - l);
                return argb(a(c), r(c) + d, g(c) + d, b(c) + d);
            });
        });
        // 0 in, 1 out, 2 red gain, 3 green gain, 4 amount: luma with grain of +-amount, as green * green gain and
        // red and blue * red gain.
        KERNELS.put("nightvisionfilter", v -> {
            float gainR = floatAt(v, 2), gainG = floatAt(v, 3), amount = floatAt(v, 4);
            each(v, (in, x, y, c) -> {
                double l = luma(c) * (1 + amount * (2 * noise(x, y) - 1));
                return argb(a(c), l * gainR, l * gainG, l * gainR);
            });
        });
        // 0 in, 1 out, 2 cells across and down, 3 strength: a grid of raised cells, top and left edges lighter and
        // bottom and right edges darker by strength * 255.
        KERNELS.put("threedgridfilter", v -> {
            int cells = intAt(v, 2);
            double d = floatAt(v, 3) * 255;
            each(v, (in, x, y, c) -> {
                int cw = Math.max(1, in.w / cells), ch = Math.max(1, in.h / cells), edge = Math.max(1, Math.min(cw, ch) / 8);
                int cx = x % cw, cy = y % ch;
                double e = cx < edge || cy < edge ? d : cx >= cw - edge || cy >= ch - edge ? -d : 0;
                return argb(a(c), r(c) + e, g(c) + e, b(c) + e);
            });
        });
        // 0 in, 1 out: a double image, the pixel averaged with the one 1/16 of the short side down and right.
        KERNELS.put("illusionfilter", v -> each(v, (in, x, y, c) -> {
            int d = Math.max(1, Math.min(in.w, in.h) / 16), o = at(in, x + d, y + d);
            return argb(a(c), (r(c) + r(o)) / 2.0, (g(c) + g(o)) / 2.0, (b(c) + b(o)) / 2.0);
        }));
        // 0 in, 1 out, 2 count: a mirror; not 0: the bottom half reflects the top, 0: the right half the left.
        KERNELS.put("reflectionfilter", v -> {
            boolean down = intAt(v, 2) != 0;
            each(v, (in, x, y, c) -> down ? (y < in.h / 2 ? c : at(in, x, in.h - 1 - y))
                    : (x < in.w / 2 ? c : at(in, in.w - 1 - x, y)));
        });
        // 0 in, 1 out: a surveillance monitor, grey (luma) with every third line at half brightness.
        KERNELS.put("bigbrotherfilter", v -> each(v, (in, x, y, c) -> grey(c, y % 3 == 2 ? luma(c) / 2 : luma(c))));
    }

    /** Writes p's answer for every cell of in to the same cell of out. */
    private static void each(Buffer in, Buffer out, Pixel p) {
        for (int y = 0, i = 0; y < in.h; y++) {
            for (int x = 0; x < in.w; x++, i++) {
                out.px[i] = p.at(in, x, y, in.px[i]);
            }
        }
    }

    /** From slot 0 to slot 1. */
    private static void each(Map<Integer, Object> v, Pixel p) {
        each(bufferAt(v, 0), bufferAt(v, 1), p);
    }

    private static Buffer bufferAt(Map<Integer, Object> v, int slot) {
        return (Buffer) v.get(slot);
    }

    /** A number global; one never set is 0, as in a script. */
    private static float floatAt(Map<Integer, Object> v, int slot) {
        return ((Number) v.getOrDefault(slot, 0)).floatValue();
    }

    private static int intAt(Map<Integer, Object> v, int slot) {
        return ((Number) v.getOrDefault(slot, 0)).intValue();
    }

    private static Float3 float3At(Map<Integer, Object> v, int slot) {
        return (Float3) v.get(slot);
    }

    /** A 3x3 kernel from three float3 rows, top to bottom. */
    private static float[] kernel(Map<Integer, Object> v, int top, int middle, int bottom) {
        Float3 t = float3At(v, top), m = float3At(v, middle), b = float3At(v, bottom);
        return new float[] {t.x, t.y, t.z, m.x, m.y, m.z, b.x, b.y, b.z};
    }

    /** Sum of a 3x3 kernel over the neighbours step apart, per colour channel (r, g, b). */
    private static double[] convolve(Buffer in, int x, int y, int step, float[] kernel) {
        double[] s = new double[3];
        for (int j = 0; j < 9; j++) {
            int n = at(in, x + (j % 3 - 1) * step, y + (j / 3 - 1) * step);
            s[0] += kernel[j] * r(n);
            s[1] += kernel[j] * g(n);
            s[2] += kernel[j] * b(n);
        }
        return s;
    }

    /** Box blur of 3-float cells along one axis: lines of len cells step apart, lines stride apart; edges repeat. */
    private static void box(float[] src, float[] dst, int lines, int len, int stride, int step, int radius) {
        for (int line = 0; line < lines; line++) {
            for (int k = 0; k < 3; k++) {
                int base = line * stride;
                double sum = 0;
                for (int i = -radius; i <= radius; i++) {
                    sum += src[(base + Math.min(Math.max(i, 0), len - 1) * step) * 3 + k];
                }
                for (int i = 0; i < len; i++) {
                    dst[(base + i * step) * 3 + k] = (float) (sum / (2 * radius + 1));
                    sum += src[(base + Math.min(i + radius + 1, len - 1) * step) * 3 + k]
                            - src[(base + Math.max(i - radius, 0) * step) * 3 + k];
                }
            }
        }
    }

    /** Blend modes of the image blender: 3 multiply, 4 screen, 10 add; any other: the layer (normal). */
    private static double blend(int base, int layer, int mode) {
        switch (mode) {
            case 3:
                return base * layer / 255.0;
            case 4:
                return 255 - (255 - base) * (255 - layer) / 255.0;
            case 10:
                return base + layer;
            default:
                return layer;
        }
    }

    /** A tone curve on 0..255: an S-curve (smoothstep) for strength 1, the inverse bend for -1, none for 0. */
    private static double curve(int c, double strength) {
        double x = c / 255.0;
        return 255 * (x + (x * x * (3 - 2 * x) - x) * strength);
    }

    /** The nearest of n levels k * 255 / (n - 1), k = 0..n-1. */
    private static double level(int c, int n) {
        return Math.round(c * (n - 1) / 255.0) * 255.0 / (n - 1);
    }

    /** A fixed pseudo-random value in 0..1 for a position. */
    private static double noise(int x, int y) {
        int h = x * 374761393 + y * 668265263;
        h = (h ^ h >>> 13) * 1274126177;
        return ((h ^ h >>> 16) & 0xffffff) / (double) 0x1000000;
    }

    /** Luma, rounded: (299 r + 587 g + 114 b + 500) / 1000 (ITU-R BT.601 weights). */
    private static int luma(int c) {
        return (299 * r(c) + 587 * g(c) + 114 * b(c) + 500) / 1000;
    }

    /** The cell of in at (x, y), coordinates clamped to the edges. */
    private static int at(Buffer in, int x, int y) {
        return in.px[Math.min(Math.max(y, 0), in.h - 1) * in.w + Math.min(Math.max(x, 0), in.w - 1)];
    }

    private static double mix(double from, double to, double t) {
        return from + (to - from) * t;
    }

    private static int grey(int c, int l) {
        return argb(a(c), l, l, l);
    }

    /** Packs alpha and three channels, each rounded and clamped to 0..255. */
    private static int argb(int a, double r, double g, double b) {
        return a << 24 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }

    private static int a(int c) {
        return c >>> 24;
    }

    private static int r(int c) {
        return c >> 16 & 0xff;
    }

    private static int g(int c) {
        return c >> 8 & 0xff;
    }

    private static int b(int c) {
        return c & 0xff;
    }
}
