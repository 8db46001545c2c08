/*
 * Holds the flag value that InterfaceProxy passes to binder transact; zero requests a normal
 * two-way call.
 */
package app.credentials;

public abstract class TransactionFlags
{
  public static final int DEFAULT_FLAGS = 0;
}
