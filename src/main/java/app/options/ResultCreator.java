/*
 * Rebuilds a RequestOptions from a Parcel through RequestOptions.Builder, reading values in one
 * fixed sequence. Enum fields are restored by name with valueOf, which throws on an unknown name
 * or null. An optional JSON extras string is read last.
 */
package app.options;

import app.face.LivenessMode;
import app.face.UploadMode;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResultCreator implements Parcelable.Creator {
    // Values are read back in the order in which they were written.
    @Override
    public final Object createFromParcel(Parcel p) {
        // The first three values are read here to keep parcel order but are applied near the end
        // of the chain. The second goes to setEnabled and the third to setOffline.
        int priority = p.readInt();
        boolean limit = Boolean.parseBoolean(p.readString());
        boolean endValue = Boolean.parseBoolean(p.readString());
        // readEntries and readRules are each given a count read just before the call and the
        // parcel itself. Any values they take therefore sit between that count and the next read
        // in the chain.
        RequestOptions.Builder builder = RequestOptions.Builder.readRules(RequestOptions.Builder.withHasLimit(RequestOptions.Builder.readEntries(new RequestOptions.Builder().setVerbose(Boolean.parseBoolean(p.readString())).setEnabledByDefault(Boolean.parseBoolean(p.readString())).setTargetClass((Class) p.readSerializable()), p.readInt(), p).setStrict(Boolean.parseBoolean(p.readString())).setLimit(p.readInt()), Boolean.parseBoolean(p.readString())).setCode(p.readInt()).setCaptureEnabled(Boolean.parseBoolean(p.readString())).setSecondaryClass((Class) p.readSerializable()).setPolicy(UploadMode.valueOf(p.readString())).setTag(p.readString()), p.readInt(), p).setMode(LivenessMode.valueOf(p.readString())).setEnabled(limit).setOffline(endValue).setPriority(priority).setExtendedResult(Boolean.parseBoolean(p.readString()));
        // Optional extras stored as JSON text; malformed JSON is ignored.
        String extras = p.readString();
        // Parcel.readString returns null when null was written, so a missing extras value leaves
        // the builder unchanged.
        if (extras != null) {
            try {
                builder = builder.setExtras(new JSONObject(extras));
            } catch (JSONException e) {
            }
        }
        // When the JSON fails to parse, the builder from before the extras step is built.
        return builder.build();
    }

    @Override
    public final Object[] newArray(int n) {
        return new RequestOptions[n];
    }
}
