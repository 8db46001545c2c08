/*
 * Binds to the remote credentials service through the BaseClient machinery and wraps the binder it
 * receives in a typed proxy. The constructor starts from the given settings, or the defaults when
 * none are passed, and sets a fresh random token on each new client. The base class connects using
 * the descriptor, start action and extras that the overrides supply, and asInterface turns the
 * returned binder into a CredentialsServiceProxy.
 */
package app.credentials;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.api.ConnectionCallbacks;
import app.auth.ClientSettings;
import app.auth.SettingsBuilder;
import app.client.BaseClient;
import app.client.ClientCallbacks;

public final class CredentialsClient
  extends BaseClient
{
  private final ClientSettings clientSettings;
  
  public CredentialsClient(Context context, Looper looper, ClientCallbacks clientCallbacks, ClientSettings settings, ConnectionCallbacks.ConnectionListener connectionListener, ConnectionCallbacks.FailedListener failedListener)
  {
    super(context, looper, 68, clientCallbacks, connectionListener, failedListener);
    SettingsBuilder settingsBuilder;
    if (settings == null) {
      settingsBuilder = new SettingsBuilder(ClientSettings.DEFAULT_SETTINGS);
    } else {
      settingsBuilder = new SettingsBuilder(settings);
    }
    // The token has to go on the builder before ClientSettings is constructed, because the
    // settings are built once and kept in a final field.
    settingsBuilder.setToken(TokenGenerator.generateToken());
    clientSettings = new ClientSettings(settingsBuilder);
  }
  
  @Override
  protected final IInterface asInterface(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    // A binder from this same process returns its local object here, and reusing it when it is
    // already a proxy avoids wrapping it a second time.
    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.auth.api.credentials.internal.ICredentialsService");
    if ((localInterface instanceof CredentialsServiceProxy)) {
      return localInterface;
    }
    return new CredentialsServiceProxy(binder);
  }
  
  @Override
  protected final String getServiceDescriptor()
  {
    return "com.google.android.gms.auth.api.credentials.internal.ICredentialsService";
  }
  
  @Override
  protected final Bundle getServiceExtras()
  {
    return clientSettings.getExtras();
  }
  
  @Override
  protected final String getStartAction()
  {
    return "com.google.android.gms.auth.api.credentials.service.START";
  }
  
  @Override
  public final int getMinApkVersion()
  {
    return 12800000;
  }
}
