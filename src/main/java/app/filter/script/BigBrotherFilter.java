package app.filter.script;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

/**
 * The type Big Brother filter.
 */
public class BigBrotherFilter extends ScriptC {
    private Element allocationElement;
    private Element pixelElement;
    private Allocation inputAllocation;
    private Allocation outputAllocation;

    /**
     * Instantiates a new Big Brother filter.
     *
     * @param rs the rs
     */
    public BigBrotherFilter(RenderScript rs) {
        // Loads the compiled script named "bigbrotherfilter"; the library picks the 32- or 64-bit
        // bitcode to match the process.
        super(rs, "bigbrotherfilter", BigBrotherFilterBinding.getBitCode32(),
                BigBrotherFilterBinding.getBitCode64());
        allocationElement = Element.ALLOCATION(rs);
        pixelElement = Element.U8_4(rs);
    }

    /**
     * Sets input.
     *
     * @param input the input
     */
    public synchronized void setInput(Allocation input) {
        // Slot 0 is the script's first exported global, and slot numbers must follow its
        // declaration order.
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
     * Run kernel.
     */
    public void runKernel() {
        // Runs the script's first invokable function.
        invoke(0);
    }

}
