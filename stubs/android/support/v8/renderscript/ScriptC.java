// Stand-in for the RenderScript support library's ScriptC (not served): a script compiled from the app's
// .rs source. Its bitcode is not in the sources: invoke(0), the script's one invokable, runs the script's
// kernel in Java (android.support.v8.renderscript.kernels.Kernels), chosen by the script's name, over the
// globals set by slot.
package android.support.v8.renderscript;

import android.support.v8.renderscript.kernels.Kernels;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class ScriptC extends Script {
    /** The script's resource name, e.g. "invertfilter". */
    protected final String resName;

    protected ScriptC(RenderScript rs, String resName, byte[] bitcode32, byte[] bitcode64) {
        this.resName = resName;
    }

    @Override
    protected void invoke(int slot) {
        Map<Integer, Object> globals = new HashMap<>();
        for (Map.Entry<Integer, Object> var : vars.entrySet()) {
            Object value = var.getValue();
            if (value instanceof Allocation) {
                Allocation a = (Allocation) value;
                value = new Kernels.Buffer(a.type.x, Math.max(a.type.y, 1), a.ints, a.floats);
            } else if (value instanceof FieldPacker) {
                ByteBuffer data = ((FieldPacker) value).data;
                value = new Float3(data.getFloat(0), data.getFloat(4), data.getFloat(8));
            }
            globals.put(var.getKey(), value);
        }
        Kernels.run(resName, globals);
    }
}
