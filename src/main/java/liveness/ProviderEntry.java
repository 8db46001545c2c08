package liveness;

import java.util.ArrayList;

/**
 * Named provider with initialized and active flags, kept in a shared static registry.
 */
public final class ProviderEntry {
    public static final ArrayList<ProviderEntry> registry = new ArrayList<>();

    public final String name;
    public boolean initialized;
    public boolean active;

    public ProviderEntry(String name) {
        this.name = name;
    }

    public static ProviderEntry findByName(String name) {
        if (name == null) return null;
        // Matching ignores case and returns the first hit, so among names that differ only in case
        // the earliest entry wins. A null or unmatched name returns null.
        for (ProviderEntry entry : registry) {
            if (entry.name.equalsIgnoreCase(name)) return entry;
        }
        return null;
    }
}
