package app.filter.script;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

/**
 * The type Pixelate filter.
 */
public class PixelateFilter extends ScriptC {
    private Element allocationElement;
    private Element intElement;
    private Allocation inputAllocation;
    private Allocation outputAllocation;

    /**
     * Instantiates a new Pixelate filter.
     *
     * @param rs the rs
     */
    public PixelateFilter(RenderScript rs) {
        // Loads "pixelatefilter". Slots: 0 input, 1 output, 2 pixel size.
        super(rs, "pixelatefilter", PixelateFilterBinding.getBitCode32(), PixelateFilterBinding.getBitCode64());
        allocationElement = Element.ALLOCATION(rs);
        intElement = Element.I32(rs);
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
     * Sets pixel size.
     *
     * @param val the val
     */
    public synchronized void setPixelSize(int val) {
        // The pixel size is sent as a 32-bit int, so slot 2 must stay an int global.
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
