package app.face;

/** Режим подключения. */
public enum ConnectionMode {
  /** С интернетом. */
  ONLINE,

  /** Без интернета. */
  OFFLINE
}
