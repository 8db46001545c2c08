package app.face;

/** Режим проверки на живость. */
public enum LivenessMode {
  /** Активный. */
  ACTIVE,

  /** Пассивный. */
  PASSIVE
}
