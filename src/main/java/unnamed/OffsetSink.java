/*
 * Wraps a PathTarget: each applyOffset call is shifted vertically and passed on, and isAdjusted
 * reports true.
 */
package unnamed;

/**
 * 平移装饰器 —— 将第二个坐标参数减去固定偏移量 {@link #offsetY} 后再委托给 {@link #target} 处理。
 */
public final class OffsetSink extends TypedValueHelper {
    public final PathTarget target;
    public final float offsetY;


    public OffsetSink(PathTarget target, float offsetY) {
        super(0);
        this.target = target;
        this.offsetY = offsetY;
    }

    @Override
    public final boolean isAdjusted() {
        return true;
    }

    @Override
    public final void applyOffset(float x, float y, float y2, PathOutput output) {
        // For y = 50 and offsetY = 20 the target receives 30; x, y2 and output pass through
        // unchanged.
        target.applyOffset(x, y - offsetY, y2, output);
    }

}
