package app.filter.script;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

/** The type Histogram equal filter.*/
public class HistogramEqualFilter extends ScriptC {
    private Element allocationElement;
    private Element floatElement;
    private Element pixelElement;
    private Allocation auxAllocation;
    private Allocation inputAllocation;
    private Allocation outputAllocation;

    /**
     * Instantiates a new Histogram equal filter.
     *
     * @param rs the rs
     */
    public HistogramEqualFilter(RenderScript rs) {
        // Loads "histogramequalfilter". Slots: 0 input, 1 output, 2 auxiliary buffer, 3 equalize
        // amount.
        super(rs, "histogramequalfilter", HistogramEqualFilterBinding.getBitCode32(),
                HistogramEqualFilterBinding.getBitCode64());
        allocationElement = Element.ALLOCATION(rs);
        floatElement = Element.F32(rs);
        pixelElement = Element.U8_4(rs);
    }

    /**
     * Sets aux allocation.
     *
     * @param val the val
     */
    public void setAuxAllocation(Allocation val) {
        // The field keeps a Java reference to the buffer bound in slot 2.
        auxAllocation = val;
        // Null is also handed to bindAllocation, which clears slot 2.
        if (val == null) {
            bindAllocation(null, 2);
            return;
        }
        // bindAllocation attaches the buffer to a pointer global; input and output use setVar
        // instead.
        bindAllocation(val, 2);
    }

    /**
     * Sets input.
     *
     * @param input the input
     */
    public synchronized void setInput(Allocation input) {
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
     * Sets equalize amount.
     *
     * @param val the val
     */
    public synchronized void setEqualizeAmount(float val) {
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
