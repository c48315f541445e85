/*
 * Holds the saved state of a suspended owner.execute call; on resumption it keeps the result and
 * calls execute again, passing false and itself.
 */
package unnamed;

public final class ExecuteContinuation extends SuspendContinuation {
   public int label;
   public final SuspendHost owner;
   public Object result;
   public TaskHandle job;
   public boolean flag;

   public ExecuteContinuation(SuspendHost owner, SuspendContinuation completion) {
      super(completion);
      this.owner = owner;
   }

   // Resumes owner.execute; the sign bit of label marks a resumed call.
   @Override
   public final Object invokeSuspend(Object result) {
      // The result is stored on this object before execute is re-entered.
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.execute(false, this);
   }
}
