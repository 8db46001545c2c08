package app.face;

/** Тип проверки изображения на соответствие требованиям. */
public enum QualityCheckType {
  /** Общие характеристики изображения. */
  IMAGE_CHARACTERISTICS(1),

  /** Размер и позиция головы. */
  HEAD_SIZE_AND_POSITION(2),

  /** Параметры лица. */
  FACE_QUALITY(3),

  /** Состояние глаз. */
  EYES_CHARACTERISTICS(4),

  /** Тени и освещение лица */
  SHADOWS_AND_LIGHTNING(5),

  /** Поза и мимика. */
  POSE_AND_EXPRESSION(6),

  /** Перекрытия лица. */
  HEAD_OCCLUSION(7),

  /** Фон за спиной. */
  BACKGROUND(8),

  /** Неизвестно. */
  UNKNOWN(9);

  private final int code;

  QualityCheckType(int code) {
    this.code = code;
  }

  /**
   * Matches by value, not by ordinal. Codes outside 1 to 9, e.g. 0 or 10, fall back to UNKNOWN,
   * which also owns code 9.
   */
  public static QualityCheckType fromCode(int code) {
    for (QualityCheckType type : QualityCheckType.values()) {
      if (type.code == code) {
        return type;
      }
    }
    return UNKNOWN;
  }

  public int getCode() {
    return code;
  }
}
