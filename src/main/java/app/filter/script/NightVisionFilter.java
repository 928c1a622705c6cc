package app.filter.script;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

/**
 * The type Night vision filter.
 */
public class NightVisionFilter extends ScriptC {
    private Element allocationElement;
    private Element floatElement;
    private Element pixelElement;
    private Allocation inputAllocation;
    private Allocation outputAllocation;

    /**
     * Instantiates a new Night vision filter.
     *
     * @param rs the rs
     */
    public NightVisionFilter(RenderScript rs) {
        // Loads "nightvisionfilter". Slots: 0 input, 1 output, 2 red gain, 3 green gain, 4 vision
        // amount.
        super(rs, "nightvisionfilter", NightVisionFilterBinding.getBitCode32(), NightVisionFilterBinding.getBitCode64());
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
        setVar(1, output);
        outputAllocation = output;
    }

    /**
     * Sets vision amount.
     *
     * @param val the val
     */
    public synchronized void setVisionAmount(float val) {
        // The amount is slot 4, even though its setter comes before the gains in slots 2 and 3.
        setVar(4, val);
    }

    /**
     * Sets vision gain r.
     *
     * @param val the val
     */
    public synchronized void setVisionGainR(float val) {
        setVar(2, val);
    }

    /**
     * Sets vision gain g.
     *
     * @param val the val
     */
    public synchronized void setVisionGainG(float val) {
        setVar(3, val);
    }

    /**
     * Run kernel.
     */
    public void runKernel() {
        // Runs the script's first invokable function.
        invoke(0);
    }

}
