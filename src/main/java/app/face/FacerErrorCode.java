package app.face;

/** Коды ошибок Facer. */
public enum FacerErrorCode {
  /** Нет лица на изображении */
  FR_FACE_NOT_DETECTED(0x2),

  /** Ошибка лицензии */
  FACER_NO_LICENSE(0xC8),

  /** Ядро SDK не инициализировано */
  FACER_IS_NOT_INITIALIZED(0xC9),

  /** Команда не поддерживается Facer */
  FACER_COMMAND_IS_NOT_SUPPORTED(0xCA),

  /** Ошибка передачи параметров */
  FACER_COMMAND_PARAMS_READ_ERROR(0xCB),

  /** Иное. */
  UNDEFINED(-1);

  private final int code;

  FacerErrorCode(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  /**
   * Linear scan. Unknown codes, and -1 itself, give UNDEFINED. 0xC8 to 0xCB are 200 to 203, the
   * same values as the FaceViolation licence, initialisation and command entries.
   */
  public static FacerErrorCode fromCode(int code) {
    for (FacerErrorCode typ : FacerErrorCode.values()) {
      if (typ.getCode() == code) {
        return typ;
      }
    }
    return UNDEFINED;
  }
}
