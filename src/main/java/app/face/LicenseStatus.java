package app.face;

/** Статус лицензии. */
public enum LicenseStatus {
  /** Лицензия валидна. */
  OK,

  /** Лицензия повреждена. */
  LICENSE_CORRUPTED,

  /** Срок действия лицензии истек. */
  INVALID_DATE,

  /** Версия SDK не соответствует лицензии. */
  INVALID_VERSION,

  /** Несоответствие устройству. */
  INVALID_DEVICE_ID,

  /** Несоответствие системы или ID приложения. */
  INVALID_SYSTEM_OR_APP_ID,

  /** Нет требуемых модулей. */
  NO_CAPABILITIES,

  /** Лицензия не прошла проверку подлинности. */
  NO_AUTHENTICITY,

  /** Лицензия отсутствует. */
  LICENSE_ABSENT,

  /** Нет интернета. */
  NO_INTERNET,

  /** Отсутствует база данных. */
  NO_DATABASE,

  /** База данных некорректна. */
  DATABASE_INCORRECT,
}
