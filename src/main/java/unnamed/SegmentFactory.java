/*
 * Kotlin function reference with two arguments that builds a SemaphoreSegment from an id and a
 * previous segment. CREATE_SEGMENT is the shared instance that callers pass as a Function2.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public final class SegmentFactory extends FunctionRef implements Function2 {

    public static final SegmentFactory CREATE_SEGMENT = new SegmentFactory(2, SemaphoreSupport.class,
            "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
            1);

    public SegmentFactory(int arity, Class<?> owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // The first argument must be a boxed Number and is read as a long id; the second must be a
        // SemaphoreSegment or null.
        long id = ((Number) p0).longValue();
        SemaphoreSegment prev = (SemaphoreSegment) p1;
        int segmentSize = SemaphoreSupport.SEGMENT_SIZE;
        // The new segment always starts with 0 as its third argument.
        return new SemaphoreSegment(id, prev, 0);
    }

}
