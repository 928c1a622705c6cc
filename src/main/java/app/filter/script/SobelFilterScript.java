/*
 * Binds the "sobelfilter" RenderScript kernel: the constructor loads the script's 32- and 64-bit
 * bitcode, and each setter writes one value into a script global at a fixed slot index through
 * setVar, so each index must match the script's own export order. Input and output images go in as
 * Allocations at slots 3 and 4, float3 parameters at slots 5 to 10, and strength, offset and mode
 * as scalars at slots 11 to 13. Values stay in the script between runs, so a run's setters must be
 * called before execute, which starts invokable 0.
 */
package app.filter.script;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.Float3;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

public class SobelFilterScript extends ScriptC {
    private static final String __rs_resource_name = "sobelfilter";

    public SobelFilterScript(RenderScript rs) {
        super(rs, __rs_resource_name, SobelFilterBitcode.getBitCode32(), SobelFilterBitcode.getBitCode64());
        // defaultOffset is already non-null here because field initializers run after super()
        // returns and before the rest of the constructor body.
        mExportVar_defaultOffset.x = 0.0f;
        mExportVar_defaultOffset.y = 0.0f;
        mExportVar_defaultOffset.z = 0.0f;
        // Element handles are taken once per RenderScript context; __F32_3 is the element type
        // that every float3 setter passes to setVar.
        __F32_3 = Element.F32_3(rs);
        // The Float3 values filled in from here on live only in the Java fields; none is passed to
        // setVar, so the script keeps its own initial globals until a setter sends a value.
        mExportVar_gradientVector = new android.support.v8.renderscript.Float3();
        mExportVar_gradientVector.x = 0.0f;
        mExportVar_gradientVector.y = 1.0f;
        mExportVar_gradientVector.z = 0.0f;
        mExportVar_originVector = new android.support.v8.renderscript.Float3();
        mExportVar_originVector.x = 0.0f;
        mExportVar_originVector.y = 0.0f;
        mExportVar_originVector.z = 0.0f;
        __ALLOCATION = Element.ALLOCATION(rs);
        mExportVar_startVector = new android.support.v8.renderscript.Float3();
        mExportVar_startVector.x = 0.0f;
        mExportVar_startVector.y = 0.0f;
        mExportVar_startVector.z = 0.0f;
        mExportVar_stepVector = new android.support.v8.renderscript.Float3();
        mExportVar_stepVector.x = 0.0f;
        mExportVar_stepVector.y = 1.0f;
        mExportVar_stepVector.z = 0.0f;
        mExportVar_endVector = new android.support.v8.renderscript.Float3();
        mExportVar_endVector.x = 0.0f;
        mExportVar_endVector.y = 0.0f;
        mExportVar_endVector.z = 0.0f;
        mExportVar_midVector = new android.support.v8.renderscript.Float3();
        mExportVar_midVector.x = 0.0f;
        mExportVar_midVector.y = 0.0f;
        mExportVar_midVector.z = 0.0f;
        mExportVar_scaleVector = new android.support.v8.renderscript.Float3();
        mExportVar_scaleVector.x = 0.0f;
        mExportVar_scaleVector.y = 1.0f;
        mExportVar_scaleVector.z = 0.0f;
        mExportVar_biasVector = new android.support.v8.renderscript.Float3();
        mExportVar_biasVector.x = 0.0f;
        mExportVar_biasVector.y = 0.0f;
        mExportVar_biasVector.z = 0.0f;
        __F32 = Element.F32(rs);
        __I32 = Element.I32(rs);
        __U8_4 = Element.U8_4(rs);
    }

    private Element __ALLOCATION;
    private Element __F32;
    private Element __F32_3;
    private Element __I32;
    private Element __U8_4;
    private Allocation mExportVar_inputAllocation;

    public synchronized void setInputAllocation(Allocation v) {
        // The script slot is written before the Java field, so if setVar throws, the field still
        // holds the previous Allocation.
        setVar(3, v);
        mExportVar_inputAllocation = v;
    }

    private Allocation mExportVar_outputAllocation;

    public synchronized void setOutputAllocation(Allocation v) {
        setVar(4, v);
        mExportVar_outputAllocation = v;
    }

    private Float3 mExportVar_defaultOffset = new android.support.v8.renderscript.Float3();

    private Float3 mExportVar_gradientVector;

    private Float3 mExportVar_originVector;

    private Float3 mExportVar_startVector;

    private Float3 mExportVar_stepVector;

    public synchronized void setStepVector(Float3 v) {
        mExportVar_stepVector = v;
        // A RenderScript float3 takes 16 bytes rather than 12 because it is aligned like a float4,
        // so the packer is sized for four floats and addF32 fills the first three.
        FieldPacker fp = new FieldPacker(16);
        fp.addF32(v);
        // A one-entry dimension array tells setVar that the slot holds a single float3, not an
        // array of them.
        int[] __dimArr = new int[1];
        __dimArr[0] = 1;
        setVar(6, fp, __F32_3, __dimArr);
    }

    private Float3 mExportVar_endVector;

    private Float3 mExportVar_midVector;

    private Float3 mExportVar_scaleVector;

    public synchronized void setScaleVector(Float3 v) {
        mExportVar_scaleVector = v;
        FieldPacker fp = new FieldPacker(16);
        fp.addF32(v);
        int[] __dimArr = new int[1];
        __dimArr[0] = 1;
        setVar(9, fp, __F32_3, __dimArr);
    }

    public synchronized void setEndVector(Float3 v) {
        mExportVar_endVector = v;
        FieldPacker fp = new FieldPacker(16);
        fp.addF32(v);
        int[] __dimArr = new int[1];
        __dimArr[0] = 1;
        setVar(7, fp, __F32_3, __dimArr);
    }

    private Float3 mExportVar_biasVector;

    public synchronized void setBiasVector(Float3 v) {
        mExportVar_biasVector = v;
        FieldPacker fp = new FieldPacker(16);
        fp.addF32(v);
        int[] __dimArr = new int[1];
        __dimArr[0] = 1;
        setVar(10, fp, __F32_3, __dimArr);
    }

    public synchronized void setStartVector(Float3 v) {
        mExportVar_startVector = v;
        FieldPacker fp = new FieldPacker(16);
        fp.addF32(v);
        int[] __dimArr = new int[1];
        __dimArr[0] = 1;
        setVar(5, fp, __F32_3, __dimArr);
    }

    public synchronized void setMidVector(Float3 v) {
        mExportVar_midVector = v;
        FieldPacker fp = new FieldPacker(16);
        fp.addF32(v);
        int[] __dimArr = new int[1];
        __dimArr[0] = 1;
        setVar(8, fp, __F32_3, __dimArr);
    }

    public synchronized void setOffset(float v) {
        setVar(12, v);
    }

    public synchronized void setMode(int v) {
        setVar(13, v);
    }

    private static final int mExportVarIdx_strength = 11;

    public synchronized void setStrength(float v) {
        setVar(mExportVarIdx_strength, v);
    }

    // runs the script's first invokable function
    public void execute() {
        // invoke gets no argument packer, so the script reads all of its inputs from the globals
        // set above.
        invoke(0);
    }
}
