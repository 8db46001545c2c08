package app.face;

/** Ориентация. */
public enum Orientation {
  /** Вертикальная. */
  PORTRAIT,

  /** Горизонтальная. */
  LANDSCAPE
}
