/*
 * Immutable pair of a connection mode and an enabled flag, created through its Builder, which
 * defaults to ONLINE and enabled; a null passed to setLevel is kept as null.
 */
package app.options;

import app.face.ConnectionMode;

import android.os.Parcelable;

public final class TokenOptions
  extends ResponseOptions
{
  public static final Parcelable.Creator<TokenOptions> CREATOR = new HintCreator();
  private final boolean enabled;
  private final ConnectionMode level;
  
  /**
   * Copies the builder's values as they stand at this point, so later changes to the builder do
   * not affect this instance.
   */
  public TokenOptions(Builder builder)
  {
    level = builder.level;
    enabled = builder.enabled;
  }
  
  public ConnectionMode getLevel()
  {
    return level;
  }
  
  public boolean isEnabled()
  {
    return enabled;
  }
  
  public static class Builder
  {
    private boolean enabled;
    private ConnectionMode level;
    
    public Builder()
    {
      level = ConnectionMode.ONLINE;
      enabled = true;
    }
    
    public TokenOptions build()
    {
      return new TokenOptions(this);
    }
    
    public Builder setEnabled(boolean value)
    {
      enabled = value;
      return this;
    }
    
    public Builder setLevel(ConnectionMode value)
    {
      level = value;
      return this;
    }
  }
}
