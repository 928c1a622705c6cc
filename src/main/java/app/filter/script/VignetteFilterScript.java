/*
 * Binds the "vignettefilter" RenderScript kernel, which takes only an input Allocation at slot 0
 * and an output Allocation at slot 1. Both stay bound in the script for later runs once set, and
 * execute starts invokable 0.
 */
package app.filter.script;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

public class VignetteFilterScript extends ScriptC {
    private static final String __rs_resource_name = "vignettefilter";

    // Constructor
    public VignetteFilterScript(RenderScript rs) {
        super(rs, __rs_resource_name, VignetteFilterBitcode.getBitCode32(), VignetteFilterBitcode.getBitCode64());
        __ALLOCATION = Element.ALLOCATION(rs);
        __U8_4 = Element.U8_4(rs);
    }

        private Element __ALLOCATION;
        private Element __U8_4;
        private Allocation mExportVar_inputAllocation;
        public synchronized void setInputAllocation(Allocation v) {
            setVar(0, v);
            mExportVar_inputAllocation = v;
        }

        private Allocation mExportVar_outputAllocation;
        /**
         * The setter holds the object lock while it writes both the slot and the field, so two
         * threads setting the output cannot interleave those two writes.
         */
        public synchronized void setOutputAllocation(Allocation v) {
            setVar(1, v);
            mExportVar_outputAllocation = v;
        }

        // runs the script's first invokable function
        public void execute() {
            invoke(0);
        }
    }
