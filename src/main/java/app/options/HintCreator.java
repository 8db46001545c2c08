/*
 * Recreates a TokenOptions from a Parcel by building a default one; the parcel itself is never
 * read.
 */
package app.options;

import android.os.Parcel;
import android.os.Parcelable;

public final class HintCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel p) {
        return new TokenOptions.Builder().build();
    }

    @Override
    public final Object[] newArray(int n) {
        return new TokenOptions[n];
    }
}
