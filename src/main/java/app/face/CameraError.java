package app.face;

/** Ошибки, возникающие при работе с камерой. */
public enum CameraError {
  /** Камера недоступна. */
  CAMERA_NOT_AVAILABLE,

  /** Нет разрешения на использование камеры. */
  CAMERA_NO_PERMISSION
}
