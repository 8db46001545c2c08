/*
 * Builds a BaseOptions from a byte array and applies the flag only when the builder's setFlag was
 * called; an unset flag leaves the BaseOptions value untouched.
 */
package app.options;

import app.core.BaseOptions;

public class ScanOptions
  extends BaseOptions
{
  protected ScanOptions(Builder builder)
  {
    super(builder.data);
    if (builder.flag != null) {
      setFlag(builder.flag.booleanValue());
    }
  }
  
  @Override
  public String getVersion()
  {
    return null;
  }
  
  public static class Builder
  {
    private Boolean flag;
    private final byte[] data;
    
    public Builder(byte[] data)
    {
      this.data = data;
    }
    
    public ScanOptions build()
    {
      return new ScanOptions(this);
    }
    
    public Builder setFlag(boolean value)
    {
      flag = Boolean.valueOf(value);
      return this;
    }
  }
}
