// Stand-in for the RenderScript support library's Float3 (not served): a vector of three floats.
package android.support.v8.renderscript;

public class Float3 {
    public float x;
    public float y;
    public float z;

    public Float3() {
    }

    public Float3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
