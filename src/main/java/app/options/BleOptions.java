/*
 * Wraps a BLE wrapper in the BaseOptions type and reports a fixed version string.
 */
package app.options;

import com.ralnevio.common.ble.BLEWrapper;

import app.core.BaseOptions;

public class BleOptions
  extends BaseOptions
{
  public BleOptions(BLEWrapper wrapper)
  {
    super(wrapper);
  }
  
  @Override
  public String getVersion()
  {
    return "7.1.3897";
  }
}
