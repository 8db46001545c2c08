/*
 * Lazily creates and caches a single NativeCore. If construction throws NullPointerException, it
 * returns null and tries again on the next call.
 */
package liveness;

public abstract class EngineHolder {
	public static NativeCore engine;

	public static NativeCore getEngine() {
		if (engine != null) return engine;

		try {
			engine = new NativeCore();
		} catch (NullPointerException ex) {
			return null;
		}

		return engine;
	}
}
