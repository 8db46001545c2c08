/*
 * Ties InterfaceProxy to the credentials service's descriptor, so every request names that
 * interface to the remote side.
 */
package app.credentials;

import android.os.IBinder;

/**
 * Client side of the credentials service: calls go out as parcels that start with the service's
 * descriptor (see InterfaceProxy).
 */
public final class CredentialsServiceProxy
  extends InterfaceProxy
{
  public static final String DESCRIPTOR = "com.google.android.gms.auth.api.credentials.internal.ICredentialsService";
  
  public CredentialsServiceProxy(IBinder remote)
  {
    super(remote, DESCRIPTOR);
  }
}
