/*
 * Shared base for parcelable option sets: it stores the common settings passed up by subclass
 * builders and writes them after the ResponseOptions fields. Booleans go into the parcel as the
 * strings true or false, and orientation entries go as a count followed by an array of enum
 * ordinals, so a reader must keep this exact order and the same enum declaration order.
 */
package app.options;

import app.face.Orientation;

import android.os.Parcel;

public abstract class AbstractOptions
  extends ResponseOptions
{
  private final Orientation[] entries;
  private final boolean enabled;
  private final boolean enabledByDefault;
  private final int limit;
  /**
   * Tells whether limit was set; without it, getLimit reports null even though limit still holds a
   * number.
   */
  private final boolean hasLimit;
  private final boolean offline;
  private final int priority;
  private final boolean strict;
  private final Class targetClass;
  private final boolean verbose;
  
  protected AbstractOptions(int priority, boolean enabled, Class targetClass, boolean offline, boolean verbose, boolean enabledByDefault, Orientation[] entries, boolean strict, boolean hasLimit, int limit)
  {
    this.priority = priority;
    this.enabled = enabled;
    this.offline = offline;
    this.verbose = verbose;
    this.targetClass = targetClass;
    this.enabledByDefault = enabledByDefault;
    this.entries = entries;
    this.strict = strict;
    this.limit = limit;
    this.hasLimit = hasLimit;
  }
  
  public Class getTargetClass()
  {
    return targetClass;
  }
  
  public Orientation[] getEntries()
  {
    return entries;
  }
  
  /**
   * Example: hasLimit false with limit 5 gives null, and hasLimit true with limit 0 gives 0.
   */
  public Integer getLimit()
  {
    Integer result = null;
    if (hasLimit) {
      result = Integer.valueOf(limit);
    }
    return result;
  }
  
  public int getPriority()
  {
    return priority;
  }
  
  public boolean isEnabled()
  {
    return enabled;
  }
  
  public boolean isEnabledByDefault()
  {
    return enabledByDefault;
  }
  
  public boolean isOffline()
  {
    return offline;
  }
  
  public boolean isStrict()
  {
    return strict;
  }
  
  public boolean isVerbose()
  {
    return verbose;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    super.writeToParcel(parcel, flags);
    parcel.writeInt(getPriority());
    parcel.writeString(String.valueOf(isEnabled()));
    parcel.writeString(String.valueOf(isOffline()));
    parcel.writeString(String.valueOf(isVerbose()));
    parcel.writeString(String.valueOf(enabledByDefault));
    parcel.writeSerializable(getTargetClass());
    // A null entries array is written as count 0 followed by an empty array, exactly like an empty
    // one, so a reader cannot tell the two apart.
    int count;
    if (getEntries() != null) {
      count = getEntries().length;
    } else {
      count = 0;
    }
    parcel.writeInt(count);
    int[] ordinals;
    if (entries != null)
    {
      ordinals = new int[entries.length];
      for (int i = 0; i < entries.length; i++) {
        ordinals[i] = entries[i].ordinal();
      }
    }
    else
    {
      ordinals = new int[0];
    }
    parcel.writeIntArray(ordinals);
    parcel.writeString(String.valueOf(strict));
    // The raw limit is written even when hasLimit is false; hasLimit follows it so the reader can
    // tell whether the number counts.
    parcel.writeInt(limit);
    parcel.writeString(String.valueOf(hasLimit));
  }
}
