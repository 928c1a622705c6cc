// Stand-in for the RenderScript support library's ScriptIntrinsicColorMatrix (not served): each U8_4
// cell, as (r, g, b, a) in 0..255, is multiplied by the column-major matrix and clamped to 0..255.
package android.support.v8.renderscript;

public class ScriptIntrinsicColorMatrix extends Script {
    private static final int[] SHIFTS = {16, 8, 0, 24};
    private final float[] matrix = new float[16];

    public static ScriptIntrinsicColorMatrix create(RenderScript rs, Element e) {
        ScriptIntrinsicColorMatrix script = new ScriptIntrinsicColorMatrix();
        script.matrix[0] = script.matrix[5] = script.matrix[10] = script.matrix[15] = 1f;
        return script;
    }

    public void setColorMatrix(Matrix4f m) {
        System.arraycopy(m.mMat, 0, matrix, 0, matrix.length);
    }

    public void forEach(Allocation ain, Allocation aout) {
        for (int i = 0; i < ain.ints.length; i++) {
            int out = 0;
            for (int c = 0; c < 4; c++) {
                float sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += matrix[k * 4 + c] * (ain.ints[i] >>> SHIFTS[k] & 0xff);
                }
                out |= (int) Math.max(0f, Math.min(255f, sum)) << SHIFTS[c];
            }
            aout.ints[i] = out;
        }
    }
}
