package app.face;

/** Результаты проверки на живость. */
public enum LivenessResult {
  /** Выполнена. */
  PASSED,

  /** Неизвестно. */
  UNKNOWN
}
