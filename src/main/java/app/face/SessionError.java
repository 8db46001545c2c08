package app.face;

/** Ошибки, возникающие при проведении проверки на живость. */
public enum SessionError {
  /** Сессия отменена. */
  CANCEL,

  /** Сессия завершилась превышением отведенного времени. */
  TIMEOUT,

  /** SDK не инициализирован. */
  NOT_INITIALIZED,

  /** Не удалось начать сессию. */
  SESSION_START_FAILED,

  /** Камера недоступна. */
  CAMERA_NOT_AVAILABLE,

  /** Нет разрешения на использование камеры. */
  CAMERA_NO_PERMISSION,

  /** Другой сеанс уже запущен. */
  IN_PROGRESS_ALREADY,

  /** Отсутствует context. */
  CONTEXT_IS_NULL
}
