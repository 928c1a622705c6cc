/*
 * Binds the "thresholdfilter" RenderScript kernel, whose globals are the input Allocation at slot
 * 0, the output Allocation at slot 1 and the float threshold at slot 2. Set these first, then call
 * execute to run invokable 0.
 */
package app.filter.script;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

public class ThresholdFilterScript extends ScriptC {
    private static final String __rs_resource_name = "thresholdfilter";

    // Constructor
    public ThresholdFilterScript(RenderScript rs) {
        super(rs, __rs_resource_name, ThresholdFilterBitcode.getBitCode32(), ThresholdFilterBitcode.getBitCode64());
        __ALLOCATION = Element.ALLOCATION(rs);
        __F32 = Element.F32(rs);
        __U8_4 = Element.U8_4(rs);
    }

        private Element __ALLOCATION;
        private Element __F32;
        private Element __U8_4;
        private Allocation mExportVar_inputAllocation;
        /**
         * The script slot is written before the Java field, so a failed setVar leaves the old
         * reference in place.
         */
        public synchronized void setInputAllocation(Allocation v) {
            setVar(0, v);
            mExportVar_inputAllocation = v;
        }

        private Allocation mExportVar_outputAllocation;
        public synchronized void setOutputAllocation(Allocation v) {
            setVar(1, v);
            mExportVar_outputAllocation = v;
        }

        public synchronized void setThreshold(float v) {
            setVar(2, v);
        }

        // runs the script's first invokable function
        public void execute() {
            invoke(0);
        }

    }
