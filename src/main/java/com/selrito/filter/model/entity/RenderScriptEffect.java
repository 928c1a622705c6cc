/*
 * Applies photo effects to Android bitmaps with the RenderScript support library. Each effect is a
 * nested subclass, and the single entry point is apply, which runs fixed steps in order: create a
 * RenderScript context and an input/output allocation pair, let the subclass add working buffers
 * in createAllocations, chain its kernels or intrinsics in runScripts, copy the result into the
 * output bitmap, then destroy everything. Subclasses share state through the protected fields. Any
 * allocation or script they put in the two lists is destroyed by apply, and multi-stage effects
 * pass data between stages through extra allocations typed like the input.
 */
package com.selrito.filter.model.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.Float3;
import android.support.v8.renderscript.Matrix4f;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptIntrinsicColorMatrix;
import android.support.v8.renderscript.ScriptIntrinsicResize;
import android.util.Log;

import com.selrito.photo.mixer.R;

import app.filter.script.ThresholdFilterScript;
import app.filter.script.ClampFixFilter;
import app.filter.script.ColorToneFilter;
import app.filter.script.ConvolutionFilter;
import app.filter.script.CrossFilter;
import app.filter.script.FillPatternFilter;
import app.filter.script.ImageBlenderFilter;
import app.filter.script.SobelFilterScript;
import app.filter.script.ThreeDGridFilterScript;
import app.filter.script.VignetteFilterScript;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象特效类，用于定义RenderScript特效Filter
 */
public abstract class RenderScriptEffect {

    /**
     * Set to the application context at the start of apply. The texture effects use it to load
     * their drawables in createAllocations.
     */
    protected Context context;
    /**
     * A new context is created on every apply and destroyed at its end, so every allocation and
     * script below belongs to a single apply call.
     */
    protected RenderScript renderScript;
    /**
     * Ownership list: apply destroys each allocation added here and then clears the list. A
     * subclass that creates an allocation without adding it here leaves it alive after apply.
     */
    protected List<Allocation> allocations = new ArrayList<>(8);
    /**
     * Ownership list for scripts and intrinsics, destroyed and cleared by apply in the same way as
     * the allocations list.
     */
    protected List<Script> scripts = new ArrayList<>(8);
    /**
     * Assigned at the start of each apply. Subclass hooks read its width and height to size their
     * buffers.
     */
    protected Bitmap inputBitmap;
    protected Bitmap outputBitmap;
    /**
     * Holds a copy of inputBitmap's pixels. outputAllocation shares its type, and its contents are
     * what apply copies into outputBitmap.
     */
    protected Allocation inputAllocation;
    protected Allocation outputAllocation;

    /**
     * Being private, this constructor can only be reached from classes nested in this file, so the
     * effects listed here are the only subclasses.
     */
    private RenderScriptEffect() {
    }

    /**
     * Runs one effect end to end and blocks until the result is in outputBitmap. The time taken is
     * logged in milliseconds under the tag "profile". An instance can be reused, because every
     * call rebuilds its context and buffers.
     */
    public void apply(Context context, Bitmap inputBitmap, Bitmap outputBitmap) {
        // init variables
        final long startTime = System.currentTimeMillis();
        // Only the application context is kept, so a later call never works through whatever
        // context the caller passed in.
        this.context = context.getApplicationContext();
        this.inputBitmap = inputBitmap;
        this.outputBitmap = outputBitmap;

        // init scripts
        createBaseAllocations();
        // The subclass hook runs after the base allocations because subclasses build on
        // renderScript and inputAllocation.getType(). Reversing these two calls would leave both
        // null.
        createAllocations();
        try {
            // A RuntimeException from any stage is caught here. Execution then continues to the
            // copy and cleanup below, so resources are still released.
            runScripts();
        } catch (RuntimeException e) {
            // do nothing
        }
        // The copy runs outside the try block. outputBitmap needs the same size and config as
        // inputBitmap, because outputAllocation carries the input's type.
        outputAllocation.copyTo(outputBitmap);

        // release resources
        for (Script script : scripts) {
            // Scripts are destroyed before the allocations bound to them. The RenderScript context
            // is destroyed last of all.
            script.destroy();
        }
        // Runs after the scripts are gone but while the allocations still exist. The texture
        // effects recycle their decoded bitmaps here.
        releaseResources();
        for (Allocation allocation : allocations) {
            allocation.destroy();
        }
        // Emptied, so a later apply destroys only what it made itself.
        scripts.clear();
        allocations.clear();
        // Destroying the context last means no object still in use refers to it.
        renderScript.destroy();

        // total time
        Log.d("profile", getClass().getSimpleName() + " use " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Builds the objects every effect needs and registers both allocations for cleanup. It must
     * run before createAllocations and runScripts.
     */
    protected void createBaseAllocations() {
        // create the RenderScript context
        renderScript = RenderScript.create(context);

        inputAllocation = Allocation.createFromBitmap(renderScript, inputBitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
        allocations.add(inputAllocation);

        // Typed from the input, so it matches the input's dimensions and element. For example, a
        // 640x480 input gives a 640x480 output of the same element.
        outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
        allocations.add(outputAllocation);
    }

    /**
     * Hook for effects that need extra buffers. It is called after createBaseAllocations, and
     * every buffer made here must be added to allocations.
     */
    protected void createAllocations() {
    }

    /**
     * Each effect wires its kernels between inputAllocation and outputAllocation here. The final
     * result has to end up in outputAllocation for apply to copy it out.
     */
    protected abstract void runScripts();

    /**
     * Hook called after the scripts are destroyed and before the allocations are, for releasing
     * objects the lists do not track, such as texture bitmaps.
     */
    protected void releaseResources() {
    }

    // blend modes passed to ImageBlenderFilter
    public static class Modes {
        public static int MODE_C = 10;
        public static int MODE_B = 4;
        public static int MODE_A = 3;

    }

    /**
     * Single-stage effect: one kernel reads inputAllocation and writes outputAllocation, and needs
     * no parameters or extra buffers.
     */
    public static class ReliefFilter extends RenderScriptEffect {

        public ReliefFilter() {
        }

        @Override
        protected final void runScripts() {
            app.filter.script.ReliefFilter kernel = new app.filter.script.ReliefFilter(renderScript);
            // The kernel is registered before it runs, so apply destroys it even if runKernel
            // throws.
            scripts.add(kernel);
            kernel.setInput(inputAllocation);
            kernel.setOutput(outputAllocation);
            kernel.runKernel();
        }
    }

    /**
     * Single-stage effect with no parameters. Its kernel is registered only after runKernel
     * returns.
     */
    public static class BigBrotherFilter extends RenderScriptEffect {
        public BigBrotherFilter() {
        }

        @Override
        protected void runScripts() {
            app.filter.script.BigBrotherFilter kernel = new app.filter.script.BigBrotherFilter(renderScript);
            kernel.setInput(inputAllocation);
            kernel.setOutput(outputAllocation);
            kernel.runKernel();
            scripts.add(kernel);
        }
    }

    /**
     * Single-stage effect with no parameters, using the setInput/setOutput/runKernel kernel
     * interface.
     */
    public static class NoiseFilter extends RenderScriptEffect {

        public NoiseFilter() {
        }

        @Override
        protected final void runScripts() {
            app.filter.script.NoiseFilter kernel = new app.filter.script.NoiseFilter(renderScript);
            scripts.add(kernel);
            kernel.setInput(inputAllocation);
            kernel.setOutput(outputAllocation);
            kernel.runKernel();
        }
    }

    /**
     * Single-stage effect whose kernel uses the setInputAllocation/setOutputAllocation/execute
     * interface instead of setInput/runKernel.
     */
    public static class VignetteFilter extends RenderScriptEffect {
        public VignetteFilter() {
        }

        @Override
        protected final void runScripts() {
            VignetteFilterScript kernel = new VignetteFilterScript(renderScript);
            scripts.add(kernel);
            kernel.setInputAllocation(inputAllocation);
            kernel.setOutputAllocation(outputAllocation);
            kernel.execute();
        }
    }

    /**
     * Single-stage effect that passes the constructor's pixelSize to the kernel unchanged on every
     * apply.
     */
    public static class PixelateFilter extends RenderScriptEffect {

        private final int pixelSize;

        public PixelateFilter(int pixelSize) {
            this.pixelSize = pixelSize;
        }

        @Override
        protected void runScripts() {
            app.filter.script.PixelateFilter kernel = new app.filter.script.PixelateFilter(renderScript);
            scripts.add(kernel);
            kernel.setInput(inputAllocation);
            kernel.setOutput(outputAllocation);
            kernel.setPixelSize(pixelSize);
            kernel.runKernel();
        }

    }

    /**
     * Single-stage effect parameterised by a color and an orientation flag. Strength and amount
     * are fixed in runScripts.
     */
    public static class BlindFilter extends RenderScriptEffect {

        private final Float3 color;
        private final int mode;

        public BlindFilter(Float3 color, boolean vertical) {
            this.color = color;
            // The kernel takes an int mode rather than a boolean: 1 means vertical and 0 means
            // horizontal.
            this.mode = vertical ? 1 : 0;
        }

        @Override
        protected final void runScripts() {
            app.filter.script.BlindFilter kernel = new app.filter.script.BlindFilter(renderScript);
            scripts.add(kernel);
            kernel.setInput(inputAllocation);
            kernel.setOutput(outputAllocation);
            kernel.setBlindColor(color);
            kernel.setBlindMode(mode);
            // Strength 96 and amount 1 are constants, so only color and orientation vary between
            // instances.
            kernel.setBlindStrength(96);
            kernel.setBlindAmount(1f);
            kernel.runKernel();
        }
    }

    /**
     * Single-stage effect with no parameters.
     */
    public static class IllusionFilter extends RenderScriptEffect {

        public IllusionFilter() {
        }

        @Override
        protected final void runScripts() {
            app.filter.script.IllusionFilter kernel = new app.filter.script.IllusionFilter(renderScript);
            scripts.add(kernel);
            kernel.setInput(inputAllocation);
            kernel.setOutput(outputAllocation);
            kernel.runKernel();
        }
    }

    /**
     * Single-stage effect with no parameters.
     */
    public static class MosaicFilter extends RenderScriptEffect {

        public MosaicFilter() {
        }

        @Override
        protected final void runScripts() {
            app.filter.script.MosaicFilter kernel = new app.filter.script.MosaicFilter(renderScript);
            scripts.add(kernel);
            kernel.setInput(inputAllocation);
            kernel.setOutput(outputAllocation);
            kernel.runKernel();
        }

    }

    /**
     * Single-stage effect with no parameters. PencilDrawingFilter also runs this kernel, as its
     * second stage.
     */
    public static class InvertFilter extends RenderScriptEffect {

        public InvertFilter() {
        }

        @Override
        protected final void runScripts() {
            app.filter.script.InvertFilter kernel = new app.filter.script.InvertFilter(renderScript);
            scripts.add(kernel);
            kernel.setInput(inputAllocation);
            kernel.setOutput(outputAllocation);
            kernel.runKernel();
        }

    }

    /**
     * Single-stage effect with no parameters.
     */
    public static class GrayscaleFilter extends RenderScriptEffect {

        public GrayscaleFilter() {
        }

        @Override
        protected void runScripts() {
            app.filter.script.GrayscaleFilter kernel = new app.filter.script.GrayscaleFilter(renderScript);
            scripts.add(kernel);
            kernel.setInput(inputAllocation);
            kernel.setOutput(outputAllocation);
            kernel.runKernel();
        }
    }

    /**
     * Single-stage effect with no parameters.
     */
    public static class FeatherFilter extends RenderScriptEffect {

        public FeatherFilter() {
        }

        @Override
        protected final void runScripts() {
            app.filter.script.FeatherFilter kernel = new app.filter.script.FeatherFilter(renderScript);
            scripts.add(kernel);
            kernel.setInput(inputAllocation);
            kernel.setOutput(outputAllocation);
            kernel.runKernel();
        }

    }

    /**
     * Single-stage effect with no parameters.
     */
    public static class BlackWhiteFilter extends RenderScriptEffect {

        public BlackWhiteFilter() {
        }

        @Override
        protected final void runScripts() {
            app.filter.script.BlackWhiteFilter kernel = new app.filter.script.BlackWhiteFilter(renderScript);
            scripts.add(kernel);
            kernel.setInput(inputAllocation);
            kernel.setOutput(outputAllocation);
            kernel.runKernel();
        }

    }

    /**
     * Two-stage effect: a color matrix writes tempAllocation, then the kernel reads tempAllocation
     * and writes outputAllocation using the three constructor values.
     */
    public static class NightVisionFilter extends RenderScriptEffect {

        private final float gainR;
        private final float gainG;
        private final float amount;

        private Allocation tempAllocation;

        public NightVisionFilter(float gainR, float gainG, float amount) {
            this.gainR = gainR;
            this.gainG = gainG;
            this.amount = amount;
        }

        @Override
        protected void createAllocations() {
            // The intermediate buffer has the input's type, so the color matrix output and the
            // kernel input have the same size and element.
            tempAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            allocations.add(tempAllocation);
        }

        @Override
        protected void runScripts() {
            ScriptIntrinsicColorMatrix colorMatrix = ScriptIntrinsicColorMatrix.create(renderScript, Element.U8_4(renderScript));
            scripts.add(colorMatrix);
            // Only the green and alpha diagonal entries are 1, so with no add vector set, red and
            // blue become zero. For example, the pixel (200, 120, 50, 255) comes out as (0, 120,
            // 0, 255).
            Matrix4f matrix4f = new Matrix4f(new float[]{
                    0.0f, 0.0f, 0.0f, 0.0f,
                    0.0f, 1.0f, 0.0f, 0.0f,
                    0.0f, 0.0f, 0.0f, 0.0f,
                    0.0f, 0.0f, 0.0f, 1.0f
            });
            matrix4f.transpose();
            colorMatrix.setColorMatrix(matrix4f);
            colorMatrix.forEach(inputAllocation, tempAllocation);

            app.filter.script.NightVisionFilter kernel = new app.filter.script.NightVisionFilter(renderScript);
            scripts.add(kernel);
            // The kernel reads the green-only image from tempAllocation, not the original input.
            kernel.setInput(tempAllocation);
            kernel.setOutput(outputAllocation);
            kernel.setVisionGainR(gainR);
            kernel.setVisionGainG(gainG);
            kernel.setVisionAmount(amount);
            kernel.runKernel();
        }
    }

    /**
     * Blur whose pass count and radius come from the constructor. The kernel needs two flat float
     * work buffers whose size depends on the pass count.
     */
    public static class GaussianBlurFilter extends RenderScriptEffect {

        private int passes = 3;
        private float blurRadius = 0.75f;

        private Allocation tempAllocation;
        private Allocation blurredAllocation;

        public GaussianBlurFilter(int passes, float blurRadius) {
            this.passes = passes;
            this.blurRadius = blurRadius;
        }

        @Override
        protected void createAllocations() {
            // Each aux buffer holds three floats per pixel of the image, padded by passes on every
            // side. For example, 100x80 with 3 passes gives 106 * 86 * 3 = 27348 floats, so the
            // padding grows with the pass count.
            final int width = inputBitmap.getWidth() + passes * 2;
            final int height = inputBitmap.getHeight() + passes * 2;
            final int channels = 3;
            // These are one-dimensional F32 buffers sized by element count, not image-typed
            // allocations. The kernel receives them as aux buffers rather than as input or output.
            tempAllocation = Allocation.createSized(renderScript, Element.F32(renderScript), height * width * channels);
            blurredAllocation = Allocation.createSized(renderScript, Element.F32(renderScript), height * width * channels);
            allocations.add(tempAllocation);
            allocations.add(blurredAllocation);
        }

        @Override
        protected void runScripts() {
            app.filter.script.GaussianBlurFilter kernel = new app.filter.script.GaussianBlurFilter(renderScript);
            scripts.add(kernel);
            kernel.setInput(inputAllocation);
            kernel.setOutput(outputAllocation);
            // The pass count given to the kernel is the same value that sized the aux buffers in
            // createAllocations, which keeps the buffers and the kernel in step.
            kernel.setBlurPasses(passes);
            kernel.setBlurRadius(blurRadius);
            kernel.setAuxAllocationA(tempAllocation);
            kernel.setAuxAllocationB(blurredAllocation);
            kernel.runKernel();
        }
    }

    /**
     * Single-stage effect that passes the threshold to the kernel unchanged.
     */
    public static class ThresholdFilter extends RenderScriptEffect {

        private final float threshold;

        public ThresholdFilter(float threshold) {
            this.threshold = threshold;
        }

        @Override
        protected void runScripts() {
            ThresholdFilterScript kernel = new ThresholdFilterScript(renderScript);
            kernel.setInputAllocation(inputAllocation);
            kernel.setOutputAllocation(outputAllocation);
            kernel.setThreshold(threshold);
            kernel.execute();
            scripts.add(kernel);
        }
    }

    /**
     * Convolution effect whose only caller-visible settings are the bias and whether the kernel
     * radius is 1 or 0.
     */
    public static class LowPassFilter extends RenderScriptEffect {

        private final float bias;
        private final int kernelRadius;

        public LowPassFilter(float bias, boolean strength) {
            this.bias = bias;
            this.kernelRadius = strength ? 1 : 0;
        }

        @Override
        protected void runScripts() {
            ConvolutionFilter kernel = new ConvolutionFilter(renderScript);
            scripts.add(kernel);
            kernel.setInput(inputAllocation);
            kernel.setOutput(outputAllocation);
            // All nine values are 1 and the scale is 9, so the weights total exactly the scale.
            // The boolean goes to the kernel radius.
            kernel.setKernelRowVector(new Float3(1.0f, 1.0f, 1.0f));
            kernel.setKernelColumnVector(new Float3(1.0f, 1.0f, 1.0f));
            kernel.setKernelWeights(new Float3(1.0f, 1.0f, 1.0f));
            kernel.setKernelRowVector(new Float3(1.0f, 1.0f, 1.0f));
            kernel.setKernelColumnVector(new Float3(1.0f, 1.0f, 1.0f));
            kernel.setKernelWeights(new Float3(1.0f, 1.0f, 1.0f));
            kernel.setKernelScale(9.0f);
            kernel.setKernelBias(bias);
            kernel.setKernelRadius(kernelRadius);
            kernel.runKernel();
        }
    }

    /**
     * Convolution effect with a sharpen-style kernel. The centre value scales with radius, and the
     * boolean picks kernel radius 1 or 0.
     */
    public static class SharpenStrong extends RenderScriptEffect {

        private final float radius;
        private final int kernelRadius;
        private final float bias;

        public SharpenStrong(float radius, float bias, boolean strength) {
            this.radius = radius;
            this.bias = bias;
            this.kernelRadius = strength ? 1 : 0;
        }

        @Override
        protected void runScripts() {
            ConvolutionFilter kernel = new ConvolutionFilter(renderScript);
            scripts.add(kernel);
            kernel.setInput(inputAllocation);
            kernel.setOutput(outputAllocation);
            kernel.setKernelRowVector(new Float3(0.0f, -1.0f, 0.0f));
            // Read as three rows, the nine values total 5 * radius - 4. At radius 1 that is 5 - 4
            // = 1, which equals the scale of 1. At radius 2 it is 6.
            kernel.setKernelColumnVector(new Float3(-1.0f, 5 * radius, -1.0f));
            kernel.setKernelWeights(new Float3(0.0f, -1.0f, 0.0f));
            kernel.setKernelScale(1.0f);
            kernel.setKernelBias(bias);
            kernel.setKernelRadius(kernelRadius);
            kernel.runKernel();
        }
    }

    /**
     * Convolution effect whose kernel values scale with radius. The boolean picks kernel radius 1
     * or 0, as in the other convolution effects.
     */
    public static class EmbossFilter extends RenderScriptEffect {

        private final float radius;
        private final int kernelRadius;
        private final float bias;

        public EmbossFilter(float radius, float bias, boolean strength) {
            this.radius = radius;
            this.bias = bias;
            this.kernelRadius = strength ? 1 : 0;
        }

        @Override
        protected void runScripts() {
            ConvolutionFilter kernel = new ConvolutionFilter(renderScript);
            scripts.add(kernel);
            kernel.setInput(inputAllocation);
            kernel.setOutput(outputAllocation);
            // The nine values are -2r, -r, 0, -r, 1, r, 0, r, 2r. The r terms cancel, so they
            // always total 1 and match the scale of 1 for any radius.
            kernel.setKernelRowVector(new Float3(-2.0f * radius, -radius, 0.0f));
            kernel.setKernelColumnVector(new Float3(-radius, 1f, radius));
            kernel.setKernelWeights(new Float3(0.0f, radius, 2.0f * radius));
            kernel.setKernelScale(1.0f);
            kernel.setKernelBias(bias);
            kernel.setKernelRadius(kernelRadius);
            kernel.runKernel();
        }
    }

    /**
     * Single-stage edge detection with a fixed set of vectors. Only the offset and the edge mode
     * come from the constructor.
     */
    public static class EdgeFilter extends RenderScriptEffect {

        private final float offset;
        private final int mode;

        public EdgeFilter(float offset, boolean whiteEdges) {
            this.offset = offset;
            // The kernel mode is 1 for white edges and 0 otherwise.
            this.mode = whiteEdges ? 1 : 0;
        }

        @Override
        protected void runScripts() {
            SobelFilterScript kernel = new SobelFilterScript(renderScript);
            scripts.add(kernel);
            kernel.setInputAllocation(inputAllocation);
            kernel.setOutputAllocation(outputAllocation);
            // These are the same vectors PencilDrawingFilter uses. Change both sets together, or the two
            // edge filters stop matching.
            kernel.setStartVector(new Float3(3.0f, 0.0f, -3.0f));
            kernel.setStepVector(new Float3(10.0f, 0.0f, -10.0f));
            kernel.setEndVector(new Float3(3.0f, 0.0f, -3.0f));
            kernel.setMidVector(new Float3(3.0f, 10.0f, 3.0f));
            kernel.setScaleVector(new Float3(0.0f, 0.0f, 0.0f));
            kernel.setBiasVector(new Float3(-3.0f, -10.0f, -3.0f));
            kernel.setStrength(1.0f);
            kernel.setOffset(offset);
            kernel.setMode(mode);
            kernel.execute();
        }
    }

    /**
     * Two-stage effect: edge detection into tempAllocation, then InvertFilter from tempAllocation
     * into outputAllocation. The mode flag maps as in EdgeFilter.
     */
    public static class PencilDrawingFilter extends RenderScriptEffect {

        private final float offset;
        private final int mode;

        private Allocation tempAllocation;

        public PencilDrawingFilter(float offset, boolean whiteEdges) {
            this.offset = offset;
            this.mode = whiteEdges ? 1 : 0;
        }

        @Override
        protected void createAllocations() {
            // Typed like the input, so the Sobel output and the invert input have the image's size
            // and element.
            tempAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            allocations.add(tempAllocation);
        }

        @Override
        protected void runScripts() {
            // Writes into tempAllocation, so InvertFilter can read the edge result and write
            // the final image.
            SobelFilterScript sobelKernel = new SobelFilterScript(renderScript);
            scripts.add(sobelKernel);
            sobelKernel.setInputAllocation(inputAllocation);
            sobelKernel.setOutputAllocation(tempAllocation);
            sobelKernel.setStartVector(new Float3(3.0f, 0.0f, -3.0f));
            sobelKernel.setStepVector(new Float3(10.0f, 0.0f, -10.0f));
            sobelKernel.setEndVector(new Float3(3.0f, 0.0f, -3.0f));
            sobelKernel.setMidVector(new Float3(3.0f, 10.0f, 3.0f));
            sobelKernel.setScaleVector(new Float3(0.0f, 0.0f, 0.0f));
            sobelKernel.setBiasVector(new Float3(-3.0f, -10.0f, -3.0f));
            sobelKernel.setStrength(1.0f);
            sobelKernel.setOffset(offset);
            sobelKernel.setMode(mode);
            sobelKernel.execute();

            app.filter.script.InvertFilter kernel = new app.filter.script.InvertFilter(renderScript);
            scripts.add(kernel);
            kernel.setInput(tempAllocation);
            kernel.setOutput(outputAllocation);
            kernel.runKernel();
        }
    }

    /**
     * Single-stage effect whose kernel gets a reflection count of 1 when enabled and 0 otherwise.
     */
    public static class ReflectionFilter extends RenderScriptEffect {

        private final boolean enabled;

        public ReflectionFilter(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        protected void runScripts() {
            app.filter.script.ReflectionFilter kernel = new app.filter.script.ReflectionFilter(renderScript);
            kernel.setInput(inputAllocation);
            kernel.setOutput(outputAllocation);
            kernel.setReflectionCount(enabled ? 1 : 0);
            kernel.runKernel();
            scripts.add(kernel);
        }
    }

    /**
     * Single-stage effect that hands the level count to the kernel unchanged.
     */
    public static class PosterizeFilter extends RenderScriptEffect {

        private final int levels;

        public PosterizeFilter(int levels) {
            this.levels = levels;
        }

        @Override
        protected void runScripts() {
            app.filter.script.PosterizeFilter kernel = new app.filter.script.PosterizeFilter(renderScript);
            kernel.setInput(inputAllocation);
            kernel.setOutput(outputAllocation);
            kernel.setPosterizeLevels(levels);
            kernel.runKernel();
            scripts.add(kernel);
        }
    }

    /**
     * Single-stage effect whose kernel needs one work buffer and an amount from the constructor.
     */
    public static class HistogramEqualFilter extends RenderScriptEffect {

        private final float amount;

        private Allocation tempAllocation;

        public HistogramEqualFilter(float amount) {
            this.amount = amount;
        }

        @Override
        protected void createAllocations() {
            // One unsigned byte per pixel, so a 640x480 input gives 307200 elements.
            tempAllocation = Allocation.createSized(renderScript, Element.U8(renderScript), inputBitmap.getWidth() * inputBitmap.getHeight());
            allocations.add(tempAllocation);
        }

        @Override
        protected void runScripts() {
            app.filter.script.HistogramEqualFilter kernel = new app.filter.script.HistogramEqualFilter(renderScript);
            scripts.add(kernel);
            kernel.setAuxAllocation(tempAllocation);
            kernel.setInput(inputAllocation);
            kernel.setOutput(outputAllocation);
            kernel.setEqualizeAmount(amount);
            kernel.runKernel();
        }
    }

    /**
     * Two-stage effect: a three-pass blur into its own buffer, followed by a blend stage with
     * fixed mode and opacity. Only the blur radius comes from the constructor.
     */
    public static class BlurBlendFilter extends RenderScriptEffect {

        private final float strength;

        private Allocation tempAllocation;
        private Allocation blurredAllocation;
        private Allocation blurOutputAllocation;

        public BlurBlendFilter(float strength) {
            this.strength = strength;
        }

        @Override
        protected void createAllocations() {
            // The fixed padding of 6 equals 2 * 3, which matches setBlurPasses(3) below under the
            // same sizing GaussianBlurFilter uses. For example, 640x480 gives 646 * 486 * 3 = 941868
            // floats per buffer. Change the padding and the pass count together.
            final int width = inputBitmap.getWidth() + 6;
            final int height = inputBitmap.getHeight() + 6;
            final int channels = 3;
            tempAllocation = Allocation.createSized(renderScript, Element.F32(renderScript), height * width * channels);
            allocations.add(tempAllocation);
            blurredAllocation = Allocation.createSized(renderScript, Element.F32(renderScript), height * width * channels);
            allocations.add(blurredAllocation);
            // Holds the blur result separately, so the blur never writes to outputAllocation and
            // inputAllocation is still unchanged when the blender reads it.
            blurOutputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            allocations.add(blurOutputAllocation);
        }

        @Override
        protected void runScripts() {
            app.filter.script.GaussianBlurFilter blurKernel = new app.filter.script.GaussianBlurFilter(renderScript);
            scripts.add(blurKernel);
            blurKernel.setInput(inputAllocation);
            // The blur targets blurOutputAllocation, and the constructor's strength value becomes
            // the blur radius.
            blurKernel.setOutput(blurOutputAllocation);
            blurKernel.setBlurPasses(3);
            blurKernel.setBlurRadius(strength);
            blurKernel.setAuxAllocationA(tempAllocation);
            blurKernel.setAuxAllocationB(blurredAllocation);
            blurKernel.runKernel();

            // The blender receives the original input, the blurred image and outputAllocation, the
            // last through setBlendAllocation.
            ImageBlenderFilter blender = new ImageBlenderFilter(renderScript);
            scripts.add(blender);
            blender.setInput(inputAllocation);
            blender.setOutput(blurOutputAllocation);
            blender.setBlendAllocation(outputAllocation);
            blender.setBlendMode(Modes.MODE_C);
            // The opacity 0.15 and MODE_C are constants, so instances differ only in blur
            // strength.
            blender.setBlendOpacity(0.15f);
            blender.runKernel();
        }
    }

    /**
     * Single-stage tone effect that passes the tint color and strength to the kernel unchanged.
     */
    public static class TintFilter extends RenderScriptEffect {

        private final Float3 tint;
        private final float strength;

        public TintFilter(Float3 tint, float strength) {
            this.tint = tint;
            this.strength = strength;
        }

        @Override
        protected final void runScripts() {
            ColorToneFilter kernel = new ColorToneFilter(renderScript);
            scripts.add(kernel);
            kernel.setInput(inputAllocation);
            kernel.setOutput(outputAllocation);
            kernel.setToneColor(tint);
            kernel.setToneAmount(strength);
            kernel.runKernel();
        }

    }

    /**
     * Single-stage effect using the execute interface, with cell count and strength from the
     * constructor.
     */
    public static class ThreeDGridFilter extends RenderScriptEffect {

        private final int cellCount;
        private final float strength;

        public ThreeDGridFilter(int cellCount, float strength) {
            this.cellCount = cellCount;
            this.strength = strength;
        }

        @Override
        protected final void runScripts() {
            ThreeDGridFilterScript kernel = new ThreeDGridFilterScript(renderScript);
            scripts.add(kernel);
            kernel.setInputAllocation(inputAllocation);
            kernel.setOutputAllocation(outputAllocation);
            kernel.setCellCount(cellCount);
            kernel.setStrength(strength);
            kernel.execute();
        }

    }

    /**
     * Two-stage effect: a fixed color matrix into tempAllocation, then CrossFilter into
     * outputAllocation with fixed settings.
     */
    public static class WarmFilter extends RenderScriptEffect {

        private Allocation tempAllocation;

        public WarmFilter() {
        }

        @Override
        protected void createAllocations() {
            tempAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            allocations.add(tempAllocation);
        }

        @Override
        protected final void runScripts() {
            ScriptIntrinsicColorMatrix colorMatrix = ScriptIntrinsicColorMatrix.create(renderScript, Element.U8_4(renderScript));
            scripts.add(colorMatrix);
            // The only difference from CoolFilter's matrix is the two 0.2 entries in the third
            // column, where CoolFilter has 0.1.
            Matrix4f matrix4f = new Matrix4f(new float[]{
                    1.0f, 0.1f, 0.2f, 0.0f,
                    0.1f, 1.0f, 0.2f, 0.0f,
                    0.1f, 0.1f, 1.0f, 0.0f,
                    0.0f, 0.0f, 0.0f, 1.0f
            });
            colorMatrix.setColorMatrix(matrix4f);
            colorMatrix.forEach(inputAllocation, tempAllocation);

            CrossFilter kernel = new CrossFilter(renderScript);
            scripts.add(kernel);
            kernel.setInput(tempAllocation);
            kernel.setOutput(outputAllocation);
            // Weight 1.00 and centre (0.00, 1.00) differ from CoolFilter's 0.70 and (0.00, 1.10),
            // so the two effects differ in both stages.
            kernel.setCrossWeight(1.00f);
            kernel.setCrossCenterX(0.00f);
            kernel.setCrossCenterY(1.00f);
            kernel.runKernel();
        }
    }

    /**
     * Same two-stage layout as WarmFilter, with a more uniform matrix and different CrossFilter
     * settings.
     */
    public static class CoolFilter extends RenderScriptEffect {

        private Allocation tempAllocation;

        public CoolFilter() {
        }

        @Override
        protected void createAllocations() {
            tempAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            allocations.add(tempAllocation);
        }

        @Override
        protected final void runScripts() {
            ScriptIntrinsicColorMatrix colorMatrix = ScriptIntrinsicColorMatrix.create(renderScript, Element.U8_4(renderScript));
            scripts.add(colorMatrix);
            Matrix4f matrix4f = new Matrix4f(new float[]{
                    1.0f, 0.1f, 0.1f, 0.0f,
                    0.1f, 1.0f, 0.1f, 0.0f,
                    0.1f, 0.1f, 1.0f, 0.0f,
                    0.0f, 0.0f, 0.0f, 1.0f
            });
            colorMatrix.setColorMatrix(matrix4f);
            colorMatrix.forEach(inputAllocation, tempAllocation);

            CrossFilter kernel = new CrossFilter(renderScript);
            scripts.add(kernel);
            kernel.setInput(tempAllocation);
            kernel.setOutput(outputAllocation);
            kernel.setCrossWeight(0.70f);
            kernel.setCrossCenterX(0.00f);
            kernel.setCrossCenterY(1.10f);
            kernel.runKernel();
        }
    }

    /**
     * Same matrix-then-CrossFilter layout as WarmFilter. Its matrix scales the middle two diagonal
     * entries by 0.89 and 0.86 and carries 0.10 entries in the last row.
     */
    public static class ColorFadeFilter extends RenderScriptEffect {

        private Allocation tempAllocation;

        public ColorFadeFilter() {
        }

        @Override
        protected void createAllocations() {
            tempAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            allocations.add(tempAllocation);
        }

        @Override
        protected final void runScripts() {
            ScriptIntrinsicColorMatrix colorMatrix = ScriptIntrinsicColorMatrix.create(renderScript, Element.U8_4(renderScript));
            scripts.add(colorMatrix);
            Matrix4f matrix4f = new Matrix4f(new float[]{
                    1.00f, 0.00f, 0.00f, 0.00f,
                    0.00f, 0.89f, 0.00f, 0.00f,
                    0.00f, 0.00f, 0.86f, 0.00f,
                    0.10f, 0.10f, 0.10f, 1.00f
            });
            colorMatrix.setColorMatrix(matrix4f);
            colorMatrix.forEach(inputAllocation, tempAllocation);

            CrossFilter kernel = new CrossFilter(renderScript);
            scripts.add(kernel);
            kernel.setInput(tempAllocation);
            kernel.setOutput(outputAllocation);
            kernel.setCrossWeight(0.85f);
            kernel.setCrossCenterX(0.00f);
            kernel.setCrossCenterY(1.08f);
            kernel.runKernel();
        }
    }

    /**
     * Texture effect: a drawable is decoded, resized to the photo's dimensions, and passed with
     * the input to FillPatternFilter at a fixed opacity of 0.15.
     */
    public static class NebulaFilter extends RenderScriptEffect {

        private Bitmap texture;
        private Allocation textureAllocation;
        private Allocation scaledAllocation;

        public NebulaFilter() {
        }

        /**
         * The texture is recycled after the scripts are destroyed. Its allocation is destroyed
         * afterwards by apply's allocation loop.
         */
        @Override
        protected void releaseResources() {
            texture.recycle();
            texture = null;
        }

        @Override
        protected void createAllocations() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Decoded as ARGB_8888 through the options, whatever the drawable's stored format,
            // before being wrapped in an allocation.
            texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.effect_nebula, options);
            textureAllocation = Allocation.createFromBitmap(renderScript, texture, Allocation.MipmapControl.MIPMAP_NONE, 1);
            allocations.add(textureAllocation);
            // Typed like the input, so the resize below produces a texture with exactly the
            // photo's width and height.
            scaledAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            allocations.add(scaledAllocation);
        }

        @Override
        protected void runScripts() {
            ScriptIntrinsicResize resizeIntrinsic = ScriptIntrinsicResize.create(renderScript);
            scripts.add(resizeIntrinsic);
            resizeIntrinsic.setInput(textureAllocation);
            // The bicubic resize scales the texture to the size of scaledAllocation. For example,
            // a 640x480 photo gets a 640x480 texture whatever the drawable's size.
            resizeIntrinsic.forEach_bicubic(scaledAllocation);

            FillPatternFilter kernel = new FillPatternFilter(renderScript);
            scripts.add(kernel);
            kernel.setInput(inputAllocation);
            // The resized texture goes in as the mask, and outputAllocation is passed through
            // setPatternAllocation.
            kernel.setMaskAllocation(scaledAllocation);
            kernel.setPatternAllocation(outputAllocation);
            kernel.setFillOpacity(0.15f);
            kernel.runKernel();
        }
    }

    /**
     * Multi-stage texture effect that uses three input-typed work buffers and a decoded tile
     * drawable. The last stage writes outputAllocation.
     */
    public static class BlackTileFilter extends RenderScriptEffect {

        private Bitmap texture;
        private Allocation textureAllocation;
        private Allocation tempA;
        private Allocation tempB;
        private Allocation tempC;

        public BlackTileFilter() {
        }

        /**
         * Recycles the tile texture at the same point in apply as the other texture effects.
         */
        @Override
        protected void releaseResources() {
            texture.recycle();
            texture = null;
        }

        @Override
        protected void createAllocations() {
            tempA = Allocation.createTyped(renderScript, inputAllocation.getType());
            allocations.add(tempA);
            tempB = Allocation.createTyped(renderScript, inputAllocation.getType());
            allocations.add(tempB);
            tempC = Allocation.createTyped(renderScript, inputAllocation.getType());
            allocations.add(tempC);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.black_tile, options);
            textureAllocation = Allocation.createFromBitmap(renderScript, texture, Allocation.MipmapControl.MIPMAP_NONE, 1);
            allocations.add(textureAllocation);
        }

        @Override
        protected final void runScripts() {
            CrossFilter filterA = new CrossFilter(renderScript);
            scripts.add(filterA);
            filterA.setInput(inputAllocation);
            filterA.setOutput(tempA);
            filterA.setCrossWeight(0.62f);
            filterA.setCrossCenterX(0.0f);
            filterA.setCrossCenterY(2.2f);
            filterA.runKernel();

            ScriptIntrinsicResize resizeIntrinsic = ScriptIntrinsicResize.create(renderScript);
            scripts.add(resizeIntrinsic);
            resizeIntrinsic.setInput(textureAllocation);
            // The tile is scaled into tempB at the photo's size, and the blender then receives
            // tempB.
            resizeIntrinsic.forEach_bicubic(tempB);

            ImageBlenderFilter blenderA = new ImageBlenderFilter(renderScript);
            scripts.add(blenderA);
            blenderA.setInput(inputAllocation);
            blenderA.setOutput(tempB);
            // The blender gets tempC through setBlendAllocation at opacity 0.25 with MODE_A, and
            // the final CrossFilter reads tempC.
            blenderA.setBlendAllocation(tempC);
            blenderA.setBlendOpacity(0.25f);
            blenderA.setBlendMode(Modes.MODE_A);
            blenderA.runKernel();

            CrossFilter filterB = new CrossFilter(renderScript);
            scripts.add(filterB);
            // The last stage reads tempC and writes outputAllocation, which apply then copies to
            // the bitmap.
            filterB.setInput(tempC);
            filterB.setOutput(outputAllocation);
            filterB.setCrossWeight(0.90f);
            filterB.setCrossCenterX(0.2f);
            filterB.setCrossCenterY(1.00f);
            filterB.runKernel();
        }
    }

    /**
     * Two-stage effect: a fixed color matrix into tempAllocation, then ClampFixFilter from
     * tempAllocation into outputAllocation.
     */
    public static class ContrastBoostFilter extends RenderScriptEffect {

        private Allocation tempAllocation;

        public ContrastBoostFilter() {
        }

        @Override
        protected void createAllocations() {
            tempAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            allocations.add(tempAllocation);
        }

        @Override
        protected final void runScripts() {
            ScriptIntrinsicColorMatrix colorMatrix = ScriptIntrinsicColorMatrix.create(renderScript, Element.U8_4(renderScript));
            scripts.add(colorMatrix);
            // The diagonal values are above 1 and the off-diagonal values are small negatives,
            // with a last row of small offsets.
            Matrix4f matrix4f = new Matrix4f(new float[]{
                    1.438f, -0.062f, -0.062f, 0f,
                    -0.122f, 1.378f, -0.122f, 0f,
                    -0.016f, -0.016f, 1.483f, 0f,
                    -0.03f, 0.05f, -0.02f, 1f
            });
            colorMatrix.setColorMatrix(matrix4f);
            colorMatrix.forEach(inputAllocation, tempAllocation);

            ClampFixFilter clampKernel = new ClampFixFilter(renderScript);
            scripts.add(clampKernel);
            clampKernel.setInput(tempAllocation);
            clampKernel.setOutput(outputAllocation);
            clampKernel.runKernel();
        }
    }

    /**
     * Texture effect: the paper drawable is resized to the photo, the photo gets a sepia matrix,
     * and FillPatternFilter combines the two at 0.25 opacity.
     */
    public static class OldPaperFilter extends RenderScriptEffect {

        private Bitmap texture;
        private Allocation textureAllocation;
        private Allocation scaledAllocation;
        private Allocation sepiaAllocation;

        public OldPaperFilter() {
        }

        @Override
        protected void releaseResources() {
            texture.recycle();
            texture = null;
        }

        @Override
        protected void createAllocations() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.effect_old_paper, options);
            textureAllocation = Allocation.createFromBitmap(renderScript, texture, Allocation.MipmapControl.MIPMAP_NONE, 1);
            allocations.add(textureAllocation);
            scaledAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            allocations.add(scaledAllocation);
            sepiaAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            allocations.add(sepiaAllocation);
        }

        @Override
        protected void runScripts() {
            ScriptIntrinsicResize resizeIntrinsic = ScriptIntrinsicResize.create(renderScript);
            scripts.add(resizeIntrinsic);
            resizeIntrinsic.setInput(textureAllocation);
            // The paper texture is scaled into scaledAllocation, which becomes the mask for the
            // final stage.
            resizeIntrinsic.forEach_bicubic(scaledAllocation);

            ScriptIntrinsicColorMatrix colorMatrix = ScriptIntrinsicColorMatrix.create(renderScript, Element.U8_4(renderScript));
            scripts.add(colorMatrix);
            Matrix4f matrix4f = new Matrix4f(new float[]{
                    0.393f, 0.769f, 0.189f, 0.0f,
                    0.349f, 0.686f, 0.168f, 0.0f,
                    0.272f, 0.534f, 0.131f, 0.0f,
                    0.0f, 0.0f, 0.0f, 1.0f
            });
            // After transposing, this matrix holds exactly the values SepiaFilter lists, because
            // SepiaFilter writes the same nine coefficients already transposed.
            matrix4f.transpose();
            colorMatrix.setColorMatrix(matrix4f);
            colorMatrix.forEach(inputAllocation, sepiaAllocation);

            FillPatternFilter kernel = new FillPatternFilter(renderScript);
            scripts.add(kernel);
            // The fill stage reads the sepia-toned photo rather than the original input.
            kernel.setInput(sepiaAllocation);
            kernel.setMaskAllocation(scaledAllocation);
            kernel.setPatternAllocation(outputAllocation);
            kernel.setFillOpacity(0.25f);
            kernel.runKernel();
        }
    }

    /**
     * Texture effect: the drawable is resized to the photo's size and blended at full opacity with
     * MODE_B.
     */
    public static class SupernovaFilter extends RenderScriptEffect {

        private Bitmap texture;
        private Allocation textureAllocation;
        private Allocation sepiaAllocation;

        public SupernovaFilter() {
        }

        @Override
        protected void releaseResources() {
            texture.recycle();
            texture = null;
        }

        @Override
        protected void createAllocations() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.effect_supernova, options);
            textureAllocation = Allocation.createFromBitmap(renderScript, texture, Allocation.MipmapControl.MIPMAP_NONE, 1);
            allocations.add(textureAllocation);
            sepiaAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            allocations.add(sepiaAllocation);
        }

        @Override
        protected void runScripts() {
            ScriptIntrinsicResize resizeIntrinsic = ScriptIntrinsicResize.create(renderScript);
            scripts.add(resizeIntrinsic);
            resizeIntrinsic.setInput(textureAllocation);
            // The resized texture goes into sepiaAllocation, so in this effect that buffer holds
            // the texture, not a sepia image.
            resizeIntrinsic.forEach_bicubic(sepiaAllocation);

            ImageBlenderFilter blenderA = new ImageBlenderFilter(renderScript);
            scripts.add(blenderA);
            // The blender receives sepiaAllocation as input, inputAllocation through setOutput and
            // outputAllocation through setBlendAllocation.
            blenderA.setInput(sepiaAllocation);
            blenderA.setOutput(inputAllocation);
            blenderA.setBlendAllocation(outputAllocation);
            blenderA.setBlendOpacity(1.00f);
            blenderA.setBlendMode(Modes.MODE_B);
            blenderA.runKernel();
        }
    }

    /**
     * Two-stage effect: the sepia color matrix into tempAllocation, then ClampFixFilter into
     * outputAllocation.
     */
    public static class SepiaFilter extends RenderScriptEffect {

        private Allocation tempAllocation;

        public SepiaFilter() {
        }

        @Override
        protected void createAllocations() {
            tempAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            allocations.add(tempAllocation);
        }

        @Override
        protected final void runScripts() {
            ScriptIntrinsicColorMatrix colorMatrix = ScriptIntrinsicColorMatrix.create(renderScript, Element.U8_4(renderScript));
            scripts.add(colorMatrix);
            // These coefficients equal OldPaperFilter's matrix after its transpose, so the two
            // effects tone the photo the same way before their different second stages.
            Matrix4f matrix4f = new Matrix4f(new float[]{
                    0.393f, 0.349f, 0.272f, 0.0f,
                    0.769f, 0.686f, 0.534f, 0.0f,
                    0.189f, 0.168f, 0.131f, 0.0f,
                    0.0f, 0.0f, 0.0f, 1.0f
            });
            colorMatrix.setColorMatrix(matrix4f);
            colorMatrix.forEach(inputAllocation, tempAllocation);

            ClampFixFilter kernel = new ClampFixFilter(renderScript);
            scripts.add(kernel);
            kernel.setInput(tempAllocation);
            kernel.setOutput(outputAllocation);
            kernel.runKernel();
        }
    }

}
