package app.face;

/** Ошибки, возникающие при обработке изображения через API. */
public enum ProcessingError {
  /** Пустое изображение. */
  IMAGE_EMPTY,

  /** На изображении не найдено лицо. */
  FR_FACE_NOT_DETECTED,

  /** Отсутствует лицензия. */
  FACER_NO_LICENSE,

  /** Facer не инициализирован. */
  FACER_IS_NOT_INITIALIZED,

  /** Неподдерживаемая команда. */
  FACER_COMMAND_IS_NOT_SUPPORTED,

  /** Некорректные параметры. */
  FACER_COMMAND_PARAMS_READ_ERROR,

  /** Сбой в ходе обработки. */
  PROCESSING_FAILED,

  /** Сбой запроса. */
  REQUEST_FAILED,

  /** Сбой вызова API. */
  API_CALL_FAILED,

  /** Отсутствует context. */
  CONTEXT_IS_NULL
}
