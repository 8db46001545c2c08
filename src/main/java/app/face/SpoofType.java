package app.face;

/** Типы источников портрета. */
public enum SpoofType {
  /** Печатная копия. */
  PRINTED(1),
  /** RFID-чип. */
  RFID(2),
  /** Живой. */
  LIVE(3),
  /** Документ с лицом живого человека. */
  DOCUMENT_WITH_LIVE(4),
  /** Внешний источник. */
  EXTERNAL(5),
  /** Призрачный портрет. */
  GHOST_PORTRAIT(6),
  /** Штрихкод. */
  BARCODE(7);

  /**
   * Codes start at 1, so each one is its ordinal plus one. There is no lookup by code.
   */
  private final int code;

  SpoofType(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
