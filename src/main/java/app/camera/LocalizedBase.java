/*
 * Loads strings through an optional StringResolver, keeps a weakly held resolver and exposes one
 * SettingsStore under three field names.
 */
package app.camera;

import android.content.Context;

import java.lang.ref.WeakReference;

import common.SettingsStore;

public abstract class LocalizedBase {

    protected WeakReference weakRef;
    public SettingsStore helper = new SettingsStore();
    /** The same logger under the names the SDK's callers use. */
    public final SettingsStore logger = helper;
    /**
     * logger and appSettings keep the instance helper held at construction; reassigning helper
     * later does not change them.
     */
    public final SettingsStore appSettings = helper;

    public WeakReference getWeakRef() {
        return weakRef;
    }

    /**
     * Looks up by resource entry name; a null resolver or null result returns the context's
     * string, fetched first, so an unknown id fails before the resolver is asked.
     */
    public String loadString(Context context, StringResolver stringResolver, int resourceID) {
        String originalString = context.getString(resourceID);
        if (stringResolver == null) {
            return originalString;
        }
        String entryName = context.getResources().getResourceEntryName(resourceID);
        String localized = stringResolver.resolveName(entryName);
        if(localized != null){
            return localized;
        } else {
            return originalString;
        }
    }

    public void setResolver(StringResolver stringResolver) {
        if (stringResolver == null) {
            return;
        }
        // Null is ignored and keeps any earlier resolver; the weak reference does not keep the
        // resolver alive, so getWeakRef().get() can later return null.
        this.weakRef = new WeakReference(stringResolver);
    }
}
