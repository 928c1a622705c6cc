// Stand-in for the RenderScript support library's Type (not served): an element and the allocation's
// dimensions (y is 0 for a one-dimensional allocation).
package android.support.v8.renderscript;

public class Type {
    final Element element;
    final int x;
    final int y;

    Type(Element element, int x, int y) {
        this.element = element;
        this.x = x;
        this.y = y;
    }
}
