/*
 * Immutable, parcelable request settings built through its Builder. They add a result code, a
 * capture flag, an upload policy, a liveness mode, flow steps, a tag, a second class and JSON
 * extras to the AbstractOptions fields. The Builder starts in ACTIVE mode with asynchronous upload
 * and no rules, and build adjusts the passive-only settings before the constructor copies
 * everything. writeToParcel appends its fields after the parent's, writing enums by name and flow
 * steps as ordinals. The static Builder helpers let a parcel reader restore both arrays and the
 * limit flag.
 */
package app.options;

import app.face.FlowStep;
import app.face.LivenessMode;
import app.face.Orientation;
import app.face.UploadMode;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public final class RequestOptions
  extends AbstractOptions
{
  public static final Parcelable.Creator<RequestOptions> CREATOR = new ResultCreator();
  private final int code;
  private final JSONObject extras;
  private final boolean extendedResult;
  private final boolean captureEnabled;
  private final FlowStep[] rules;
  private final LivenessMode mode;
  private final UploadMode policy;
  private final Class secondaryClass;
  private final String tag;
  
  protected RequestOptions(Builder builder)
  {
    super(builder.priority, builder.enabled, builder.targetClass, builder.offline, builder.verbose, builder.enabledByDefault, builder.entries, builder.strict, builder.hasLimit, builder.limit);
    code = builder.code;
    captureEnabled = builder.captureEnabled;
    secondaryClass = builder.secondaryClass;
    policy = builder.policy;
    tag = builder.tag;
    // The array is stored as given, so later changes the caller makes to it show through getRules.
    rules = builder.rules;
    mode = builder.mode;
    extras = builder.extras;
    extendedResult = builder.extendedResult;
  }
  
  public Class getSecondaryClass()
  {
    return secondaryClass;
  }
  
  public FlowStep[] getRules()
  {
    return rules;
  }
  
  public JSONObject getExtras()
  {
    return extras;
  }
  
  public LivenessMode getMode()
  {
    return mode;
  }
  
  public UploadMode getPolicy()
  {
    return policy;
  }
  
  public String getTag()
  {
    return tag;
  }
  
  public int getCode()
  {
    return code;
  }
  
  public boolean isExtendedResult()
  {
    return extendedResult;
  }
  
  public boolean isCaptureEnabled()
  {
    return captureEnabled;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    super.writeToParcel(parcel, flags);
    parcel.writeInt(getCode());
    parcel.writeString(String.valueOf(isCaptureEnabled()));
    parcel.writeSerializable(getSecondaryClass());
    // Policy and mode are written by enum name, whereas entries and rules are written as ordinals.
    parcel.writeString(getPolicy().name());
    parcel.writeString(getTag());
    int count;
    if (getRules() != null) {
      count = getRules().length;
    } else {
      count = 0;
    }
    parcel.writeInt(count);
    int[] ordinals;
    if (rules != null)
    {
      ordinals = new int[rules.length];
      for (int i = 0; i < rules.length; i++) {
        ordinals[i] = rules[i].ordinal();
      }
    }
    else
    {
      ordinals = new int[0];
    }
    parcel.writeIntArray(ordinals);
    parcel.writeString(getMode().name());
    parcel.writeString(String.valueOf(isExtendedResult()));
    // Extras travel as their JSON text, or as a null string when absent, so the reader has to
    // parse them back into an object.
    if (getExtras() != null) {
      parcel.writeString(getExtras().toString());
    } else {
      parcel.writeString(null);
    }
  }
  
  public static class Builder
  {
    private Orientation[] entries;
    private JSONObject extras;
    private boolean enabled;
    private boolean offline;
    private boolean verbose = true;
    private boolean captureEnabled = true;
    private boolean enabledByDefault = true;
    private boolean strict = true;
    private boolean hasLimit;
    private boolean extendedResult;
    /**
     * limit starts at -1, the value that setLimit treats as meaning no limit.
     */
    private int limit = -1;
    private LivenessMode mode = LivenessMode.ACTIVE;
    private UploadMode policy = UploadMode.ASYNCHRONOUS_UPLOAD;
    private int priority = -1;
    private FlowStep[] rules = new FlowStep[0];
    private String tag;
    private Class targetClass;
    private Class secondaryClass;
    private int code;
    
    /**
     * Maps each ordinal it reads to an Orientation by declaration order. An unknown ordinal throws
     * ArrayIndexOutOfBoundsException, and a count that differs from the written length makes
     * readIntArray fail.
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
      return builder;
    }
    
    /**
     * Uses the same scheme as readEntries, here for the FlowStep array that writeToParcel writes.
     */
    static Builder readRules(Builder builder, int count, Parcel parcel)
    {
      int[] ordinals = new int[count];
      parcel.readIntArray(ordinals);
      FlowStep[] values = new FlowStep[count];
      for (int i = 0; i < count; i++) {
        values[i] = FlowStep.values()[ordinals[i]];
      }
      builder.rules = values;
      return builder;
    }
    
    static Builder withHasLimit(Builder builder, boolean hasLimit)
    {
      builder.hasLimit = hasLimit;
      return builder;
    }
    
    /**
     * Changes the builder's own fields, so after a build in a non-passive mode the builder keeps
     * enabled false, priority -1 and offline false, even if the mode is later switched to PASSIVE.
     */
    public RequestOptions build()
    {
      // enabled, priority and offline only apply in passive mode
      boolean flag;
      // Example: enabled true in ACTIVE mode becomes false, while in PASSIVE mode it stays true; a
      // false value stays false in any mode.
      if ((enabled) && (mode != LivenessMode.PASSIVE)) {
        flag = false;
      } else {
        flag = enabled;
      }
      enabled = flag;
      int newPriority;
      if ((priority != -1) && (mode != LivenessMode.PASSIVE)) {
        newPriority = -1;
      } else {
        newPriority = priority;
      }
      priority = newPriority;
      if ((offline) && (mode != LivenessMode.PASSIVE)) {
        flag = false;
      } else {
        flag = offline;
      }
      offline = flag;
      return new RequestOptions(this);
    }
    
    /**
     * Zero and negative codes are ignored and leave the previous code in place; the code starts at
     * 0.
     */
    public Builder setCode(int value)
    {
      if (value > 0) {
        code = value;
      }
      return this;
    }
    
    public Builder setEntries(Orientation... values)
    {
      entries = values;
      return this;
    }
    
    public Builder setExtras(JSONObject value)
    {
      extras = value;
      return this;
    }
    
    public Builder setEnabled(boolean value)
    {
      enabled = value;
      return this;
    }
    
    public Builder setOffline(boolean value)
    {
      offline = value;
      return this;
    }
    
    public Builder setVerbose(boolean value)
    {
      verbose = value;
      return this;
    }
    
    public Builder setCaptureEnabled(boolean value)
    {
      captureEnabled = value;
      return this;
    }
    
    public Builder setEnabledByDefault(boolean value)
    {
      enabledByDefault = value;
      return this;
    }
    
    public Builder setStrict(boolean value)
    {
      strict = value;
      return this;
    }
    
    public Builder setExtendedResult(boolean value)
    {
      extendedResult = value;
      return this;
    }
    
    /**
     * -1 is ignored rather than stored, so hasLimit keeps its current value, while any other
     * value, including 0, sets hasLimit. Example: setLimit(3) makes getLimit return 3, and
     * setLimit(-1) on its own leaves it returning null.
     */
    public Builder setLimit(int value)
    {
      if (value == -1) {
        return this;
      }
      hasLimit = true;
      limit = value;
      return this;
    }
    
    public Builder setMode(LivenessMode value)
    {
      mode = value;
      return this;
    }
    
    public Builder setPolicy(UploadMode value)
    {
      policy = value;
      return this;
    }
    
    public Builder setPriority(int value)
    {
      priority = value;
      return this;
    }
    
    /**
     * Calling this with no arguments stores an empty array; passing null stores null, which
     * writeToParcel sends as count 0.
     */
    public Builder setRules(FlowStep... values)
    {
      rules = values;
      return this;
    }
    
    public Builder setTag(String value)
    {
      tag = value;
      return this;
    }
    
    public Builder setTargetClass(Class value)
    {
      targetClass = value;
      return this;
    }
    
    public Builder setSecondaryClass(Class value)
    {
      secondaryClass = value;
      return this;
    }
  }
}
