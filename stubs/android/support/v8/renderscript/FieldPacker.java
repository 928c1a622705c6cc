// Stand-in for the RenderScript support library's FieldPacker (not served): values packed little-endian
// for a script variable.
package android.support.v8.renderscript;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FieldPacker {
    final ByteBuffer data;

    public FieldPacker(int len) {
        data = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN);
    }

    public void addF32(Float3 v) {
        data.putFloat(v.x).putFloat(v.y).putFloat(v.z);
    }
}
