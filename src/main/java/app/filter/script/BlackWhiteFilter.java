package app.filter.script;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

/** The type Black And White filter.*/
public class BlackWhiteFilter extends ScriptC {
    private Element allocationElement;
    private Element pixelElement;
    private Allocation inputAllocation;
    private Allocation outputAllocation;

    /**
     * Instantiates a new Black And White filter.
     *
     * @param rs the rs
     */
    public BlackWhiteFilter(RenderScript rs) {
        // Loads "blackwhitefilter"; both bitcode variants must come from the same script build.
        super(rs, "blackwhitefilter", BlackWhiteFilterBinding.getBitCode32(), BlackWhiteFilterBinding.getBitCode64());
        allocationElement = Element.ALLOCATION(rs);
        pixelElement = Element.U8_4(rs);
    }

    /**
     * Sets input.
     *
     * @param input the input
     */
    public synchronized void setInput(Allocation input) {
        // Slot 0 must match the first global declared in the script.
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
        // The field keeps a Java reference to the allocation bound in slot 1.
        outputAllocation = output;
    }

    /**
     * Run kernel.
     */
    public void runKernel() {
        // Runs the script's first invokable function.
        invoke(0);
    }

}
