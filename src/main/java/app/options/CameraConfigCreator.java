/*
 * Rebuilds a DelayOptions from a Parcel by pushing each value, in a fixed sequence, into a
 * DelayOptions.Builder and building it. Flags arrive as strings and pass through
 * Boolean.parseBoolean, so null or any text other than "true" (any case) gives false. newArray
 * supplies typed DelayOptions arrays.
 */
package app.options;

import android.os.Parcel;
import android.os.Parcelable;

public final class CameraConfigCreator implements Parcelable.Creator {
    // Values are read back in the order in which they were written.
    @Override
    public final Object createFromParcel(Parcel p) {
        // Java evaluates arguments left to right, so readEntries is handed a count and the parcel
        // before the strict flag is read. The limit int and the withHasLimit flag are read after
        // it, and the two floats and two flags come last.
        return DelayOptions.Builder.withHasLimit(DelayOptions.Builder.readEntries(new DelayOptions.Builder().setPriority(p.readInt()).setEnabled(Boolean.parseBoolean(p.readString())).setOffline(Boolean.parseBoolean(p.readString())).setVerbose(Boolean.parseBoolean(p.readString())).setEnabledByDefault(Boolean.parseBoolean(p.readString())).setTargetClass((Class) p.readSerializable()), p.readInt(), p).setStrict(Boolean.parseBoolean(p.readString())).setLimit(p.readInt()), Boolean.parseBoolean(p.readString())).setStartValue(p.readFloat()).setEndValue(p.readFloat()).setStartActive(Boolean.parseBoolean(p.readString())).setEndActive(Boolean.parseBoolean(p.readString())).build();
    }

    @Override
    public final Object[] newArray(int n) {
        return new DelayOptions[n];
    }
}
