// Stand-in for the RenderScript support library's RSRuntimeException (not served): a failure of the
// RenderScript runtime.
package android.support.v8.renderscript;

public class RSRuntimeException extends RuntimeException {
}
