// Stand-in for the RenderScript support library's Allocation (not served): a buffer of cells of one
// Type, held in Java. Integer cells are in ints (a U8_4 cell as one ARGB int, as Bitmap.getPixels gives
// it), float cells in floats (vectorSize floats a cell).
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    public enum MipmapControl {
        MIPMAP_NONE
    }

    final Type type;
    final int[] ints;
    final float[] floats;

    private Allocation(Type type) {
        this.type = type;
        int cells = type.x * Math.max(type.y, 1);
        ints = type.element.isFloat ? null : new int[cells];
        floats = type.element.isFloat ? new float[cells * type.element.vectorSize] : null;
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap b, MipmapControl mips, int usage) {
        Allocation allocation = new Allocation(new Type(Element.U8_4(rs), b.getWidth(), b.getHeight()));
        b.getPixels(allocation.ints, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return allocation;
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public static Allocation createSized(RenderScript rs, Element e, int count) {
        return new Allocation(new Type(e, count, 0));
    }

    public Type getType() {
        return type;
    }

    public void copyTo(Bitmap b) {
        b.setPixels(ints, 0, type.x, 0, 0, type.x, type.y);
    }

    public void destroy() {
    }
}
