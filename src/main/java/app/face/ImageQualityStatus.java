/*
 * Describes the three possible outcomes of an image requirement check, and fromCode turns a
 * numeric code into one of these outcomes.
 */
package app.face;

/** Состояния проверки изображения на соответствие требованиям. */
public enum ImageQualityStatus {
  IMAGE_QUALITY_RESULT_STATUS_FALSE(0),
  IMAGE_QUALITY_RESULT_STATUS_TRUE(1),
  IMAGE_QUALITY_RESULT_STATUS_UNDETERMINED(2);

  private final int code;

  ImageQualityStatus(int code) {
    this.code = code;
  }

  public static ImageQualityStatus fromCode(int code) {
    // The lookup is by position, which works because each code equals its declaration index: 1
    // gives TRUE, and 3 or higher gives UNDETERMINED.
    if (code < ImageQualityStatus.values().length) {
      return ImageQualityStatus.values()[code];
    } else {
      return ImageQualityStatus.IMAGE_QUALITY_RESULT_STATUS_UNDETERMINED;
    }
  }

  public int getCode() {
    return code;
  }
}
