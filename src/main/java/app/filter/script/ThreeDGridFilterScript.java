/*
 * Binds the "threedgridfilter" RenderScript kernel: the input and output Allocations go to slots 0
 * and 1, the cell count to slot 2 and the strength to slot 3, and execute then starts invokable 0,
 * which runs with whatever those globals last held.
 */
package app.filter.script;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

public class ThreeDGridFilterScript extends ScriptC {
    private static final String __rs_resource_name = "threedgridfilter";

    public ThreeDGridFilterScript(RenderScript rs) {
        super(rs, __rs_resource_name, ThreeDGridFilterBitcode.getBitCode32(), ThreeDGridFilterBitcode.getBitCode64());
        __ALLOCATION = Element.ALLOCATION(rs);
        __I32 = Element.I32(rs);
        __F32 = Element.F32(rs);
        __U8_4 = Element.U8_4(rs);
    }

    private Element __ALLOCATION;
    private Element __F32;
    private Element __I32;
    private Element __U8_4;
    private Allocation mExportVar_inputAllocation;

    public synchronized void setInputAllocation(Allocation v) {
        setVar(0, v);
        mExportVar_inputAllocation = v;
    }

    private Allocation mExportVar_outputAllocation;

    public synchronized void setOutputAllocation(Allocation v) {
        setVar(1, v);
        mExportVar_outputAllocation = v;
    }

    /**
     * The int is sent as given, with no check on the Java side, so zero or negative counts reach
     * the script unchanged.
     */
    public synchronized void setCellCount(int v) {
        setVar(2, v);
    }

    private static final int mExportVarIdx_strength = 3;

    public synchronized void setStrength(float v) {
        setVar(mExportVarIdx_strength, v);
    }

    // runs the script's first invokable function
    public void execute() {
        invoke(0);
    }
}
