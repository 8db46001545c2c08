/*
 * Checked exception that carries a LicenseStatus alongside its message, exposed through
 * getErrorCode.
 */
package face.error;

import app.face.LicenseStatus;

public class FaceLibraryException extends Exception {
  private final LicenseStatus errorCode;

  public FaceLibraryException(LicenseStatus errorCode, String message) {
    super(message);
    this.errorCode = errorCode;
  }

  public LicenseStatus getErrorCode() {
    return errorCode;
  }
}
