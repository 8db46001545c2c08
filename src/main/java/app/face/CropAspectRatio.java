package app.face;

/** Возможные пропорции для изображения на выходе. */
public enum CropAspectRatio {
  /** Вертикальная. */
  OUTPUT_IMAGE_CROP_ASPECT_RATIO_3X4(0),

  /** Вертикальная. */
  OUTPUT_IMAGE_CROP_ASPECT_RATIO_4X5(1),

  /** Вертикальная. */
  OUTPUT_IMAGE_CROP_ASPECT_RATIO_2X3(2),

  /** Квадратная. */
  OUTPUT_IMAGE_CROP_ASPECT_RATIO_1X1(3),

  /** Вертикальная. */
  OUTPUT_IMAGE_CROP_ASPECT_RATIO_7X9(4);

  /**
   * Codes run 0 to 4 in declaration order, so here each code equals its ordinal.
   */
  private final int code;

  CropAspectRatio(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
