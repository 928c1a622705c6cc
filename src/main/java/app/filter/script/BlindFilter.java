package app.filter.script;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.Float3;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

/**
 * The type Blind filter.
 */
public class BlindFilter extends ScriptC {
    private Element allocationElement;
    private Element float3Element;
    private Element intElement;
    private Element floatElement;
    private Element pixelElement;
    private Allocation inputAllocation;
    private Allocation outputAllocation;

    /**
     * Instantiates a new Blind filter.
     *
     * @param rs the rs
     */
    public BlindFilter(RenderScript rs) {
        // Loads "blindfilter". Slot numbers below follow the script's global declaration order,
        // not the order of these setters.
        super(rs, "blindfilter", BlindFilterBinding.getBitCode32(), BlindFilterBinding.getBitCode64());
        allocationElement = Element.ALLOCATION(rs);
        float3Element = Element.F32_3(rs);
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
     * Sets blind color.
     *
     * @param val the val
     */
    public synchronized void setBlindColor(Float3 val) {
        // A float3 takes 16 bytes here: 3 floats × 4 bytes = 12, padded to four floats.
        FieldPacker fp = new FieldPacker(16);
        fp.addF32(val);
        // The dimension array {1} marks a single float3, not an array.
        setVar(2, fp, float3Element, new int[] {1});
    }

    /**
     * Sets blind strength.
     *
     * @param val the val
     */
    public synchronized void setBlindStrength(int val) {
        // Strength is slot 5, after mode (3) and amount (4); keep these indices in step with the
        // script.
        setVar(5, val);
    }

    /**
     * Sets blind mode.
     *
     * @param val the val
     */
    public synchronized void setBlindMode(int val) {
        setVar(3, val);
    }

    /**
     * Sets blind amount.
     *
     * @param val the val
     */
    public synchronized void setBlindAmount(float val) {
        setVar(4, val);
    }

    /**
     * Run kernel.
     */
    public void runKernel() {
        invoke(0);
    }

}
