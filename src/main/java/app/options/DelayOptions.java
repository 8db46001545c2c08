/*
 * Immutable, parcelable option set built through its Builder. It adds an optional start delay, an
 * optional end delay and two activity flags to the AbstractOptions fields. The Builder holds every
 * value with its defaults, build hands the builder to the constructor, and the constructor turns
 * unset delays into null. writeToParcel appends its own fields after the parent's and writes -1
 * for a missing delay. The static helpers let a reader restore entries from ordinals and set
 * hasLimit without giving a limit value.
 */
package app.options;

import app.face.Orientation;

import android.os.Parcel;
import android.os.Parcelable;

public final class DelayOptions
  extends AbstractOptions
{
  public static final Parcelable.Creator<DelayOptions> CREATOR = new CameraConfigCreator();
  private final Float endDelay;
  private final boolean startActive;
  private final boolean endActive;
  private final Float startDelay;
  
  protected DelayOptions(Builder builder)
  {
    super(builder.priority, builder.enabled, builder.targetClass, builder.offline, builder.verbose, builder.enabledByDefault, builder.entries, builder.strict, builder.hasLimit, builder.limit);
    // non-positive values mean "not set"
    if (builder.startValue > 0.0F) {
      // Example: a startValue of 0.5 stays 0.5, while the default -1 or an explicit 0 becomes
      // null, so getStartDelay then returns null.
      startDelay = Float.valueOf(builder.startValue);
    } else {
      startDelay = null;
    }
    if (builder.endValue > 0.0F) {
      endDelay = Float.valueOf(builder.endValue);
    } else {
      endDelay = null;
    }
    startActive = builder.startActive;
    endActive = builder.endActive;
  }
  
  public Float getEndDelay()
  {
    return endDelay;
  }
  
  public Float getStartDelay()
  {
    return startDelay;
  }
  
  public boolean isStartActive()
  {
    return startActive;
  }
  
  public boolean isEndActive()
  {
    return endActive;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    super.writeToParcel(parcel, flags);
    Float delay = startDelay;
    float value;
    if (delay != null) {
      value = delay.floatValue();
    } else {
      // -1 marks an absent delay, in line with the constructor's rule that non-positive values are
      // unset.
      value = -1.0F;
    }
    parcel.writeFloat(value);
    delay = endDelay;
    if (delay != null) {
      value = delay.floatValue();
    } else {
      value = -1.0F;
    }
    parcel.writeFloat(value);
    parcel.writeString(String.valueOf(startActive));
    parcel.writeString(String.valueOf(endActive));
  }
  
  /**
   * Mutable builder whose setters return self() so calls can be chained; build can be called more
   * than once, and each call creates a new DelayOptions from the values the builder holds at that
   * moment.
   */
  public static class Builder
  {
    private Orientation[] entries;
    private float endValue = -1.0F;
    private boolean enabled;
    private boolean offline = true;
    private boolean verbose = true;
    private boolean enabledByDefault = true;
    private boolean strict = true;
    private boolean startActive = true;
    private boolean endActive = true;
    private boolean hasLimit;
    private int limit;
    private int priority = -1;
    private float startValue = -1.0F;
    private Class targetClass;
    
    /**
     * Reads count ordinals and maps each one to an Orientation by declaration order. An ordinal
     * outside the enum range throws ArrayIndexOutOfBoundsException, and a count that differs from
     * the written array length makes readIntArray fail.
     */
    static Builder readEntries(Builder builder, int count, Parcel parcel)
    {
      int[] ordinals = new int[count];
      parcel.readIntArray(ordinals);
      Orientation[] values = new Orientation[count];
      for (int i = 0; i < count; i++) {
        values[i] = Orientation.values()[ordinals[i]];
      }
      builder.entries = values;
      return builder.self();
    }
    
    static Builder withHasLimit(Builder builder, boolean hasLimit)
    {
      builder.hasLimit = hasLimit;
      return builder.self();
    }
    
    public DelayOptions build()
    {
      return new DelayOptions(this);
    }
    
    public Builder self()
    {
      return this;
    }
    
    public Builder setEndValue(float value)
    {
      endValue = value;
      return self();
    }
    
    public Builder setEntries(Orientation... values)
    {
      entries = values;
      return self();
    }
    
    public Builder setEnabled(boolean value)
    {
      enabled = value;
      return self();
    }
    
    public Builder setOffline(boolean value)
    {
      offline = value;
      return self();
    }
    
    public Builder setVerbose(boolean value)
    {
      verbose = value;
      return self();
    }
    
    public Builder setEnabledByDefault(boolean value)
    {
      enabledByDefault = value;
      return self();
    }
    
    public Builder setStrict(boolean value)
    {
      strict = value;
      return self();
    }
    
    public Builder setStartActive(boolean value)
    {
      startActive = value;
      return self();
    }
    
    public Builder setEndActive(boolean value)
    {
      endActive = value;
      return self();
    }
    
    /**
     * Any value, including 0 or a negative number, also sets hasLimit, so getLimit then returns
     * that value instead of null.
     */
    public Builder setLimit(int value)
    {
      hasLimit = true;
      limit = value;
      return self();
    }
    
    public Builder setPriority(int value)
    {
      priority = value;
      return self();
    }
    
    public Builder setStartValue(float value)
    {
      startValue = value;
      return self();
    }
    
    public Builder setTargetClass(Class value)
    {
      targetClass = value;
      return self();
    }
  }
}
