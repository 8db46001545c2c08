package app.face;

/** Ошибки SDK. */
public enum SdkError {
  /** SDK не был инициализирован. */
  NOT_INITIALIZED,

  /** Отсутствует лицензия. */
  NO_LICENSE,

  /** Ошибка при вызове API. */
  API_CALL_FAILED,

  /** Не удалось запустить сессию распознавания. */
  SESSION_START_FAILED,

  /** Сессия распознавания была отменена. */
  CANCELLED,

  /** Время распознавания истекло. */
  PROCESSING_TIMEOUT,

  /** Произошла ошибка во время распознавания. */
  PROCESSING_FAILED,

  /** Произошла ошибка во время распознавания кадра. */
  PROCESSING_FRAME_FAILED,

  /** Приложение неактивно. */
  APPLICATION_INACTIVE,

  /** Отсутствует context. */
  CONTEXT_IS_NULL,

  /** Другой сеанс распознавания уже запущен. */
  IN_PROGRESS_ALREADY,

  /** Зум не поддерживается. */
  ZOOM_NOT_SUPPORTED,

  /** Нет разрешения на использование камеры. */
  CAMERA_NO_PERMISSION,

  /** Камера недоступна. */
  CAMERA_NOT_AVAILABLE
}
