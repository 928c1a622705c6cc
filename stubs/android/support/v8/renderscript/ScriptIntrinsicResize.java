// Stand-in for the RenderScript support library's ScriptIntrinsicResize (not served): scales a U8_4
// allocation to the output's size, each channel by bicubic (Catmull-Rom) interpolation of the 4x4
// neighbouring cells, with the edge cells repeated.
package android.support.v8.renderscript;

/**
 * forEach_bicubic reads the input given by setInput, interpolating each cell byte along rows then
 * down; create ignores rs, which the library uses to build the script.
 */
public class ScriptIntrinsicResize extends Script {
    private Allocation input;

    public static ScriptIntrinsicResize create(RenderScript rs) {
        return new ScriptIntrinsicResize();
    }

    public void setInput(Allocation ain) {
        input = ain;
    }

    public void forEach_bicubic(Allocation aout) {
        int sw = input.type.x, sh = input.type.y, dw = aout.type.x, dh = aout.type.y;
        float[] rows = new float[4], cells = new float[4];
        for (int y = 0; y < dh; y++) {
            float fy = (y + 0.5f) * sh / dh - 0.5f;
            int iy = (int) Math.floor(fy);
            for (int x = 0; x < dw; x++) {
                float fx = (x + 0.5f) * sw / dw - 0.5f;
                int ix = (int) Math.floor(fx);
                int out = 0;
                for (int shift = 0; shift < 32; shift += 8) {
                    for (int j = 0; j < 4; j++) {
                        int row = Math.min(Math.max(iy - 1 + j, 0), sh - 1) * sw;
                        for (int i = 0; i < 4; i++) {
                            cells[i] = input.ints[row + Math.min(Math.max(ix - 1 + i, 0), sw - 1)] >>> shift & 0xff;
                        }
                        rows[j] = cubic(cells, fx - ix);
                    }
                    out |= (int) Math.max(0f, Math.min(255f, cubic(rows, fy - iy) + 0.5f)) << shift;
                }
                aout.ints[y * dw + x] = out;
            }
        }
    }

    private static float cubic(float[] p, float t) {
        return p[1] + 0.5f * t * (p[2] - p[0] + t * (2f * p[0] - 5f * p[1] + 4f * p[2] - p[3]
                + t * (3f * (p[1] - p[2]) + p[3] - p[0])));
    }
}
