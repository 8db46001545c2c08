package app.face;

/** Ошибки, возникающие при обработке изображения на клиенте. */
public enum ImageProcessingError {
  /** Пустое изображение. */
  IMAGE_EMPTY,

  /** Лицо на изображении не найдено. */
  FACE_NOT_DETECTED,

  /** Ландмарки не найдены. */
  LANDMARKS_NOT_DETECTED,

  /** Ошибка при выравнивании лица. */
  FACE_ALIGNER_FAILED,

  /** Экстракция дескриптора не удалась. */
  DESCRIPTOR_EXTRACTOR_ERROR,

  /** Лимит обработки изображений превышен. */
  IMAGES_COUNT_LIMIT_EXCEEDED,

  /** Сбой вызова API. */
  API_CALL_FAILED,

  /** Сбой обработки. */
  PROCESSING_FAILED,

  /** SDK не имеет лицензии. */
  NO_LICENSE,

  /** Отсутствует context. */
  CONTEXT_IS_NULL
}
