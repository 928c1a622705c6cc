package app.filter.script;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

/** The type Relief filter.*/
public class ReliefFilter extends ScriptC {
    private Element allocationElement;
    private Element pixelElement;
    private Allocation inputAllocation;
    private Allocation outputAllocation;

    /**
     * Instantiates a new Relief filter.
     *
     * @param rs the rs
     */
    public ReliefFilter(RenderScript rs) {
        // Loads "relieffilter"; the library picks the 32- or 64-bit bitcode to match the process.
        super(rs, "relieffilter", ReliefFilterBinding.getBitCode32(), ReliefFilterBinding.getBitCode64());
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
        // Output is slot 1; the field keeps a Java reference to it.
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
