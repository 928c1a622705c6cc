package app.filter.script;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.Float3;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

/** The type Colortone filter. */
public class ColorToneFilter extends ScriptC {
    private Element allocationElement;
    private Element float3Element;
    private Element floatElement;
    private Element pixelElement;
    private Allocation inputAllocation;
    private Allocation outputAllocation;

    /**
     * Instantiates a new Colortone filter.
     *
     * @param rs the rs
     */
    public ColorToneFilter(RenderScript rs) {
        // Loads "colortonefilter". Slots: 0 input, 1 output, 2 tone color, 3 tone amount.
        super(rs, "colortonefilter", ColorToneFilterBinding.getBitCode32(), ColorToneFilterBinding.getBitCode64());
        allocationElement = Element.ALLOCATION(rs);
        float3Element = Element.F32_3(rs);
        floatElement = Element.F32(rs);
        pixelElement = Element.U8_4(rs);
    }

    /**
     * Sets input.
     *
     * @param input the input
     */
    public synchronized void setInput(Allocation input) {
        // Cached so this object keeps a Java reference to the allocation bound in slot 0.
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
     * Sets tone color.
     *
     * @param val the val
     */
    public synchronized void setToneColor(Float3 val) {
        // 16 bytes because a float3 is laid out like four 4-byte floats: 12 bytes of data plus 4
        // of padding.
        FieldPacker fp = new FieldPacker(16);
        fp.addF32(val);
        // Slot 2 receives one float3 value.
        setVar(2, fp, float3Element, new int[] {1});
    }

    /**
     * Sets tone amount.
     *
     * @param val the val
     */
    public synchronized void setToneAmount(float val) {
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
