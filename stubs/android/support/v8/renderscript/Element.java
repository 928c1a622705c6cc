// Stand-in for the RenderScript support library's Element (not served): the type of one cell of an
// allocation, as a vector size (0 for object references) and whether its values are floats.
package android.support.v8.renderscript;

public class Element {
    final int vectorSize;
    final boolean isFloat;

    private Element(int vectorSize, boolean isFloat) {
        this.vectorSize = vectorSize;
        this.isFloat = isFloat;
    }

    public static Element U8(RenderScript rs) {
        return new Element(1, false);
    }

    public static Element U8_4(RenderScript rs) {
        return new Element(4, false);
    }

    public static Element I32(RenderScript rs) {
        return new Element(1, false);
    }

    public static Element F32(RenderScript rs) {
        return new Element(1, true);
    }

    public static Element F32_3(RenderScript rs) {
        return new Element(3, true);
    }

    public static Element ALLOCATION(RenderScript rs) {
        return new Element(0, false);
    }

    public static Element SCRIPT(RenderScript rs) {
        return new Element(0, false);
    }
}
