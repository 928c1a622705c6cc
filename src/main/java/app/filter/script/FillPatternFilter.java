package app.filter.script;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

/**
 * The type Fill pattern filter.
 */
public class FillPatternFilter extends ScriptC {
    private Element allocationElement;
    private Element scriptElement;
    private Element floatElement;
    private Element pixelElement;
    private Allocation inputAllocation;
    private Allocation patternAllocation;
    private Allocation maskAllocation;

    /**
     * Instantiates a new Fill pattern filter.
     *
     * @param rs the rs
     */
    public FillPatternFilter(RenderScript rs) {
        // Loads "fillpatternfilter". Slots: 0 input, 1 mask, 2 pattern, 4 fill opacity.
        super(rs, "fillpatternfilter", FillPatternFilterBinding.getBitCode32(), FillPatternFilterBinding.getBitCode64());
        allocationElement = Element.ALLOCATION(rs);
        scriptElement = Element.SCRIPT(rs);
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
     * Sets pattern allocation.
     *
     * @param input the input
     */
    public synchronized void setPatternAllocation(Allocation input) {
        // The pattern goes to slot 2 and the mask to slot 1, the reverse of the order of these
        // setters.
        setVar(2, input);
        patternAllocation = input;
    }

    /**
     * Sets mask allocation.
     *
     * @param input the input
     */
    public synchronized void setMaskAllocation(Allocation input) {
        setVar(1, input);
        maskAllocation = input;
    }

    /**
     * Sets fill opacity.
     *
     * @param val the val
     */
    public synchronized void setFillOpacity(float val) {
        // Opacity is a float in slot 4.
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
