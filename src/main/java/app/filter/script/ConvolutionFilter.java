package app.filter.script;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.Float3;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

/** The type Convolution filter.*/
public class ConvolutionFilter extends ScriptC {
    private Element allocationElement;
    private Element float3Element;
    private Element floatElement;
    private Element intElement;
    private Element pixelElement;
    private Allocation inputAllocation;
    private Allocation outputAllocation;
    private Float3 kernelWeights;
    private Float3 kernelRowVector;
    private Float3 kernelColumnVector;

    /**
     * Instantiates a new Convolution filter.
     *
     * @param rs the rs
     */
    public ConvolutionFilter(RenderScript rs) {
        // Loads "convolutionfilter". Slots: 0 input, 1 output, 2 row vector, 3 column vector, 4
        // weights, 5 scale, 6 bias, 7 radius.
        super(rs, "convolutionfilter", ConvolutionFilterBinding.getBitCode32(), ConvolutionFilterBinding.getBitCode64());
        allocationElement = Element.ALLOCATION(rs);
        // These defaults stay on the Java side. None is sent to the script here; only the setters
        // push values.
        kernelRowVector = new Float3();
        kernelRowVector.x = 0.0F;
        kernelRowVector.y = 0.0F;
        kernelRowVector.z = 0.0F;
        float3Element = Element.F32_3(rs);
        kernelColumnVector = new Float3();
        kernelColumnVector.x = 0.0F;
        kernelColumnVector.y = 1.0F;
        kernelColumnVector.z = 0.0F;
        kernelWeights = new Float3();
        kernelWeights.x = 0.0F;
        kernelWeights.y = 0.0F;
        kernelWeights.z = 0.0F;
        floatElement = Element.F32(rs);
        intElement = Element.I32(rs);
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
     * Sets kernel weights.
     *
     * @param val the val
     */
    public synchronized void setKernelWeights(Float3 val) {
        // Keeps the caller's Float3 itself, not a copy, so later edits to it reach the script only
        // if this setter runs again.
        kernelWeights = val;
        // 16 bytes because a float3 is laid out like a float4: 3 × 4 bytes plus 4 bytes of
        // padding.
        FieldPacker fp = new FieldPacker(16);
        fp.addF32(kernelWeights);
        // Weights go to slot 4, after the row and column vectors in slots 2 and 3.
        setVar(4, fp, float3Element, new int[] {1});
    }

    /**
     * Sets kernel row vector.
     *
     * @param val the val
     */
    public synchronized void setKernelRowVector(Float3 val) {
        kernelRowVector = val;
        FieldPacker fp = new FieldPacker(16);
        fp.addF32(kernelRowVector);
        setVar(2, fp, float3Element, new int[] {1});
    }

    /**
     * Sets kernel column vector.
     *
     * @param val the val
     */
    public synchronized void setKernelColumnVector(Float3 val) {
        kernelColumnVector = val;
        FieldPacker fp = new FieldPacker(16);
        fp.addF32(kernelColumnVector);
        setVar(3, fp, float3Element, new int[] {1});
    }

    /**
     * Sets kernel scale.
     *
     * @param val the val
     */
    public synchronized void setKernelScale(float val) {
        setVar(5, val);
    }

    /**
     * Sets kernel bias.
     *
     * @param val the val
     */
    public synchronized void setKernelBias(float val) {
        setVar(6, val);
    }

    /**
     * Sets kernel radius.
     *
     * @param val the val
     */
    public synchronized void setKernelRadius(int val) {
        // The radius is passed as a 32-bit int to slot 7.
        setVar(7, val);
    }

    /**
     * Run kernel.
     */
    public void runKernel() {
        invoke(0);
    }

}
