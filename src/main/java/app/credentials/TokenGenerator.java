/*
 * Produces random 16-byte tokens encoded as URL-safe Base64 without padding or line breaks, which
 * gives 22 characters.
 */
package app.credentials;

import android.util.Base64;

import java.security.SecureRandom;

public abstract class TokenGenerator
{
  private static final SecureRandom random = new SecureRandom();
  
  public static String generateToken()
  {
    byte[] bytes = new byte[16];
    random.nextBytes(bytes);
    return Base64.encodeToString(bytes, 11);
  }
}
