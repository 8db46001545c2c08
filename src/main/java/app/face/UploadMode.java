package app.face;

/** Способ загрузки изображения на сервер. */
public enum UploadMode {
  /** Асинхронная. */
  ASYNCHRONOUS_UPLOAD,

  /** Синхронная. */
  SYNCHRONOUS_UPLOAD,

  /** Отсутствует. */
  NOT_UPLOAD
}
