// Stand-in for the RenderScript support library's Matrix4f (not served): a 4x4 float matrix stored in
// column-major order.
package android.support.v8.renderscript;

public class Matrix4f {
    final float[] mMat = new float[16];

    public Matrix4f(float[] dataArray) {
        System.arraycopy(dataArray, 0, mMat, 0, mMat.length);
    }

    public void transpose() {
        for (int i = 0; i < 3; i++) {
            for (int j = i + 1; j < 4; j++) {
                float temp = mMat[i * 4 + j];
                mMat[i * 4 + j] = mMat[j * 4 + i];
                mMat[j * 4 + i] = temp;
            }
        }
    }
}
