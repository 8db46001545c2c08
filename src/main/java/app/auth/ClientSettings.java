/*
 * Carries one token from a SettingsBuilder into the extras Bundle a client sends.
 */
package app.auth;

import android.os.Bundle;

/** Settings a credentials client sends to its service, in the extras of its connection. */
public final class ClientSettings {

  /** Extras key of the token. */
  public static final String EXTRA_TOKEN = "token";

  /**
   * Built from an empty builder, so its token is null.
   */
  public static final ClientSettings DEFAULT_SETTINGS = new ClientSettings(new SettingsBuilder());

  final String token;

  public ClientSettings(SettingsBuilder builder) {
    token = builder.token;
  }

  public Bundle getExtras() {
    Bundle extras = new Bundle();
    extras.putString(EXTRA_TOKEN, token);
    return extras;
  }
}
