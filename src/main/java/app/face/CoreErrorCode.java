package app.face;

/** Коды ошибок ядра. */
public enum CoreErrorCode {
  /** Cессия уже запущена. */
  IN_PROGRESS_ALREADY(0),

  /** Отсутствует модуль распознавания. */
  MISSING_CORE(1),

  /** Внутренняя ошибка. */
  INTERNAL_CORE_ERROR(2),

  /** Ошибка лицензии. */
  BAD_LICENSE(3),

  /** Недоступно. */
  UNAVAILABLE(4),

  /** Отсутствует context */
  CONTEXT_IS_NULL(100),

  /** Нет resource.dat */
  RESOURCE_DAT_ABSENT(101),

  /** Нет лицензии */
  LICENSE_IS_NULL(102);

  /**
   * Codes form two blocks, 0 to 4 and 100 to 102, so they cannot serve as ordinals or array
   * indexes.
   */
  private final int code;

  CoreErrorCode(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
