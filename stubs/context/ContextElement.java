// Stand-in: a coroutine library's context element type, under the name crash.handler uses (called members only).
package context;

/** An element of an ExecutionContext, found there by its key. */
public abstract class ContextElement implements ExecutionContext {

  private final Object key;

  protected ContextElement(Object key) {
    this.key = key;
  }

  public Object getKey() {
    return key;
  }
}
