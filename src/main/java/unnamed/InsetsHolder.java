/*
 * A plain mutable holder for left, top, right and bottom values plus an owner reference.
 */
package unnamed;

public final class InsetsHolder {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public androidx.recyclerview.widget.q owner;
}
