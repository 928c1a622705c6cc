package app.filter.script;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

/** The type Illusion filter.*/
public class IllusionFilter extends ScriptC {
    private Element allocationElement;
    private Element floatElement;
    private Element pixelElement;
    private Allocation inputAllocation;
    private Allocation outputAllocation;

    /**
     * Instantiates a new Illusion filter.
     *
     * @param rs the rs
     */
    public IllusionFilter(RenderScript rs) {
        // Loads "illusionfilter"; both bitcode variants must come from the same script build.
        super(rs, "illusionfilter", IllusionFilterBinding.getBitCode32(), IllusionFilterBinding.getBitCode64());
        allocationElement = Element.ALLOCATION(rs);
        floatElement = Element.F32(rs);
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
        // Output is slot 1; the field keeps a Java reference to the bound allocation.
        setVar(1, output);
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
