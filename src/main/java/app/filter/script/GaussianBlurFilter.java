package app.filter.script;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

/**
 * The type Gaussian blur filter.
 */
public class GaussianBlurFilter extends ScriptC {
    private Element allocationElement;
    private Element floatElement;
    private Element intElement;
    private Element pixelElement;
    private Allocation auxAllocationA;
    private Allocation auxAllocationB;
    private Allocation inputAllocation;
    private Allocation outputAllocation;

    /**
     * Instantiates a new Gaussian blur filter.
     *
     * @param rs the rs
     */
    public GaussianBlurFilter(RenderScript rs) {
        // Loads "gaussianblurfilter". Slots: 0 input, 1 output, 2 and 3 auxiliary buffers, 4
        // radius, 5 passes.
        super(rs, "gaussianblurfilter", GaussianBlurFilterBinding.getBitCode32(),
                GaussianBlurFilterBinding.getBitCode64());
        allocationElement = Element.ALLOCATION(rs);
        floatElement = Element.F32(rs);
        intElement = Element.I32(rs);
        pixelElement = Element.U8_4(rs);
    }

    /**
     * Sets aux allocation a.
     *
     * @param val the val
     */
    public void setAuxAllocationA(Allocation val) {
        auxAllocationA = val;
        // Null also goes to bindAllocation, which clears the binding for slot 2.
        if (val == null) {
            bindAllocation(null, 2);
            return;
        }
        // bindAllocation attaches the buffer as a pointer global, unlike the setVar calls used for
        // input and output.
        bindAllocation(val, 2);
    }

    /**
     * Sets aux allocation b.
     *
     * @param val the val
     */
    public void setAuxAllocationB(Allocation val) {
        // Same as buffer A, but bound to slot 3.
        auxAllocationB = val;
        if (val == null) {
            bindAllocation(null, 3);
            return;
        }
        bindAllocation(val, 3);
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
     * Sets blur radius.
     *
     * @param val the val
     */
    public synchronized void setBlurRadius(float val) {
        setVar(4, val);
    }

    /**
     * Sets blur passes.
     *
     * @param val the val
     */
    public synchronized void setBlurPasses(int val) {
        // The pass count is a 32-bit int in slot 5, while the radius is a float in slot 4.
        setVar(5, val);
    }

    /**
     * Run kernel.
     */
    public void runKernel() {
        invoke(0);
    }

}
