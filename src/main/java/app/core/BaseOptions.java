/*
 * Keeps either licence bytes or a BLE wrapper, depending on which constructor the subclass calls;
 * the other stays null.
 */
package app.core;

import com.ralnevio.common.ble.BLEWrapper;

/**
 * Init options with a licence: the licence bytes (ScanOptions) or a BLE licence dongle
 * (BleOptions). FaceSdk refuses an init whose licence key is null.
 */
public abstract class BaseOptions
{
  private final byte[] licenseKey;
  private final BLEWrapper wrapper;
  private boolean flag;
  
  protected BaseOptions(byte[] licenseKey)
  {
    this.licenseKey = licenseKey;
    wrapper = null;
  }
  
  protected BaseOptions(BLEWrapper wrapper)
  {
    licenseKey = null;
    this.wrapper = wrapper;
  }
  
  public abstract String getVersion();
  
  /**
   * Null for options built around a BLE wrapper.
   */
  public byte[] getLicenseKey()
  {
    return licenseKey;
  }
  
  public void setFlag(boolean value)
  {
    flag = value;
  }
}
