package app.filter.script;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

/**
 * The type Image blender filter.
 */
public class ImageBlenderFilter extends ScriptC {
    private Element allocationElement;
    private Element intElement;
    private Element floatElement;
    private Element pixelElement;
    private Allocation blendAllocation;
    private Allocation inputAllocation;
    private Allocation outputAllocation;

    /**
     * Instantiates a new Image blender filter.
     *
     * @param rs the rs
     */
    public ImageBlenderFilter(RenderScript rs) {
        // Loads "imageblenderfilter". Slots: 0 input, 1 output, 2 blend source, 3 blend mode, 4
        // opacity.
        super(rs, "imageblenderfilter", ImageBlenderFilterBinding.getBitCode32(),
                ImageBlenderFilterBinding.getBitCode64());
        allocationElement = Element.ALLOCATION(rs);
        intElement = Element.I32(rs);
        floatElement = Element.F32(rs);
        pixelElement = Element.U8_4(rs);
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
     * Sets blend allocation.
     *
     * @param val the val
     */
    public synchronized void setBlendAllocation(Allocation val) {
        // The second image is bound to slot 2 the same way as input and output, and the field
        // keeps a Java reference to it.
        setVar(2, val);
        blendAllocation = val;
    }

    /**
     * Sets blend mode.
     *
     * @param val the val
     */
    public synchronized void setBlendMode(int val) {
        // The mode is a 32-bit int in slot 3; changing its type would break the match with the
        // script global.
        setVar(3, val);
    }

    /**
     * Sets blend opacity.
     *
     * @param val the val
     */
    public synchronized void setBlendOpacity(float val) {
        setVar(4, val);
    }

    /**
     * Run kernel.
     */
    public void runKernel() {
        // Runs the script's first invokable function.
        invoke(0);
    }

}
