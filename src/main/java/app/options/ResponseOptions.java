/*
 * Gives subclasses a Parcelable base that reports no file descriptors and whose own write adds no
 * bytes.
 */
package app.options;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable base of the option types. It has no fields of its own, so it writes nothing and the
 * creators read nothing before the subclass's first field.
 */
public abstract class ResponseOptions
  implements Parcelable
{
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
  }
}
