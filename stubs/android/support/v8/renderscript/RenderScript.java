// Stand-in for the RenderScript support library (android.support.v8.renderscript, not served; no
// RenderScript runtime on this JVM): the context on which allocations and scripts are made.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    public static RenderScript create(Context ctx) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
