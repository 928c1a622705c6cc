package app.filter.script;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

/**
 * The type Reflection filter.
 */
public class ReflectionFilter extends ScriptC {
    private Element allocationElement;
    private Element intElement;
    private Element floatElement;
    private Allocation inputAllocation;
    private Allocation outputAllocation;

    /**
     * Instantiates a new Reflection filter.
     *
     * @param rs the rs
     */
    public ReflectionFilter(RenderScript rs) {
        // Loads "reflectionfilter". Slots: 0 input, 1 output, 2 reflection count.
        super(rs, "reflectionfilter", ReflectionFilterBinding.getBitCode32(), ReflectionFilterBinding.getBitCode64());
        allocationElement = Element.ALLOCATION(rs);
        intElement = Element.I32(rs);
        floatElement = Element.F32(rs);
    }

    /**
     * Sets input.
     *
     * @param input the input
     */
    public synchronized void setInput(Allocation input) {
        // Cached so this object keeps a Java reference to the allocation in slot 0.
        setVar(0, input);
        inputAllocation = input;
    }

    /**
     * Sets output.
     *
     * @param output the output
     */
    public synchronized void setOutput(Allocation output) {
        setVar(1, output);
        outputAllocation = output;
    }

    /**
     * Sets reflection count.
     *
     * @param val the val
     */
    public synchronized void setReflectionCount(int val) {
        // The count is sent as a 32-bit int, so slot 2 must stay an int global in the script.
        setVar(2, val);
    }

    /**
     * Run kernel.
     */
    public void runKernel() {
        // Runs the script's first invokable function.
        invoke(0);
    }

}
