package unnamed;

/**
 * Security manager that exposes the current class context.
 */
public final class CallerClassSecurityManager extends SecurityManager {

    /**
     * Made public so that callers outside the subclass can read the current stack's classes.
     */
    @Override
    public final Class[] getClassContext() {
        return super.getClassContext();
    }
}
