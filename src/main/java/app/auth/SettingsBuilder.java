/*
 * Holds the token that the ClientSettings constructor later reads straight from this field.
 */
package app.auth;

/** Builds ClientSettings, starting empty or from other settings. */
public final class SettingsBuilder {

  String token;

  SettingsBuilder() {
  }

  public SettingsBuilder(ClientSettings settings) {
    token = settings.token;
  }

  public SettingsBuilder setToken(String token) {
    this.token = token;
    return this;
  }
}
