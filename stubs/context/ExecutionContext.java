// Stand-in: a coroutine library's context type, under the name crash.handler uses (called members only).
package context;

/** The context an exception handler is called in. */
public interface ExecutionContext {
}
