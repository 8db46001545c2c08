package app.client;

/** Handed to a BaseClient by whoever makes it; nothing here calls it. */
public interface ClientCallbacks {
}
