package app.filter.script;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

/** The type Cross filter.*/
public class CrossFilter extends ScriptC {
    private Element allocationElement;
    private Element floatElement;
    private Element pixelElement;
    private Allocation inputAllocation;
    private Allocation outputAllocation;

    /**
     * Instantiates a new Cross filter.
     * @param rs the rs
     */
    public CrossFilter(RenderScript rs) {
        // Loads "crossfilter". The center coordinates are slots 2 and 3 and the weight is slot 4,
        // so setter order here does not match slot order.
        super(rs, "crossfilter", CrossFilterBinding.getBitCode32(), CrossFilterBinding.getBitCode64());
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
     * Sets cross weight.
     *
     * @param val the val
     */
    public synchronized void setCrossWeight(float val) {
        // The weight is slot 4, even though its setter is listed first.
        setVar(4, val);
    }

    /**
     * Sets cross center x.
     *
     * @param val the val
     */
    public synchronized void setCrossCenterX(float val) {
        setVar(2, val);
    }

    /**
     * Sets cross center y.
     *
     * @param val the val
     */
    public synchronized void setCrossCenterY(float val) {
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
