// Stand-in for the RenderScript support library's Script (not served; no RenderScript runtime on this
// JVM): it records what is set by slot, so that a kernel run in Java can read it.
package android.support.v8.renderscript;

import java.util.HashMap;
import java.util.Map;

public class Script {
    /** Variables and bound allocations by slot: an Integer, Float, Allocation or FieldPacker. */
    protected final Map<Integer, Object> vars = new HashMap<>();
    /** The input and output of the last forEach. */
    protected Allocation forEachIn;
    protected Allocation forEachOut;

    public void setVar(int index, float v) {
        vars.put(index, v);
    }

    public void setVar(int index, int v) {
        vars.put(index, v);
    }

    public void setVar(int index, Allocation o) {
        vars.put(index, o);
    }

    public void setVar(int index, FieldPacker v, Element e, int[] dims) {
        vars.put(index, v);
    }

    public void bindAllocation(Allocation va, int slot) {
        vars.put(slot, va);
    }

    protected void invoke(int slot) {
    }

    protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v) {
        forEachIn = ain;
        forEachOut = aout;
    }

    public void destroy() {
        vars.clear();
    }
}
