package app.ipc;

/** Argument entry type of ReflectionUtils' reflective calls. */
public interface ReflectionArgument {
}
