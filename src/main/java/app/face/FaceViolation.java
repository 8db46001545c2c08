package app.face;

/** Нарушения требований, выявленные при проверке изображения. */
public enum FaceViolation {
  /** Иное. */
  UNDEFINED(-1),

  /** Нет лицензии. */
  NO_LICENSE(200),

  /** Ядро SDK не инициализировано. */
  NOT_INITIALIZED(201),

  /** Команда не поддерживается Facer. */
  COMMAND_IS_NOT_SUPPORTED(202),

  /** Ошибка передачи параметров. */
  PARAMS_READ_ERROR(203),

  /** Низкое качество изображения. */
  LOW_QUALITY(231),

  /** Лицо исчезло с кадра. */
  TRACK_BREAK(246),

  /** Обнаружены закрытые глаза. */
  CLOSED_EYES_DETECTED(230),

  /** Асимметрия лица выше допустимого значения. */
  HIGH_ASYMMETRY(232),

  /** Искажение лица выше допустимого значения. */
  FACE_OVER_EMOTIONAL(233),

  /** Обнаружены солнцезащитные очки. */
  SUNGLASSES_DETECTED(234),

  /** Возраст меньше допустимого значения. */
  SMALL_AGE(235),

  /** Обнаружен головной убор. */
  HEADDRESS_DETECTED(236),

  /** Обнаружена маска. */
  MEDICINE_MASK_DETECTED(239),

  /** Обнаружена перекрытие областей лица. */
  OCCLUSION_DETECTED(240),

  /** Обнаружены очки на лбу. */
  FOREHEAD_GLASSES_DETECTED(242),

  /** Рот открыт. */
  MOUTH_OPENED(243),

  /** Обнаружена карнавальная маска. */
  ART_MASK_DETECTED(244),

  /** Обнаружено несовпадение. */
  NOT_MATCHED(237),

  /** Превышен лимит количества изображений. */
  IMAGES_COUNT_LIMIT_EXCEEDED(238),

  /** Обнаружен электронный прибор. */
  ELECTRONIC_DEVICE_DETECTED(245),

  /** Проверка ГЕО провалена. */
  WRONG_GEO(247),

  /** Проверка ОФ провалена. */
  WRONG_OF(248),

  /** Проверка ракурса лица провалена. */
  WRONG_VIEW(249),

  /** Истекло время ожидания транзакции проверки живости. */
  TIMEOUT_LIVENESS_TRANSACTION(250),

  /** Транзакция проверки живости завершилась неудачей. */
  FAILED_LIVENESS_TRANSACTION(251),

  /** Транзакция проверки живости прервана. */
  ABORTED_LIVENESS_TRANSACTION(252),

  /** Общая ошибка проверки. */
  GENERAL_CHECK_FAIL(253),

  /** Пассивная проверка живости не пройдена. */
  PASSIVE_LIVENESS_FAIL(254),

  /** Обнаружена печатная копия. */
  PRINTED_FACE_DETECTED(255),

  /** Запрос заблокирован. */
  BLOCKED_REQUEST(256),

  /** Запрос повреждён. */
  CORRUPTED_REQUEST(257);

  /**
   * Codes 200 to 203 equal FacerErrorCode 0xC8 to 0xCB. Code 241 is not assigned.
   */
  private final int code;

  FaceViolation(int code) {
    this.code = code;
  }

  /**
   * Linear search over values(). The first match wins, so codes must stay unique. Declaration
   * order is not numeric order, e.g. 231 comes before 230, but the search does not depend on it.
   * Unknown codes, and -1, give UNDEFINED.
   */
  public static FaceViolation fromCode(int code) {
    for (FaceViolation type : FaceViolation.values()) {
      if (type.getCode() == code) {
        return type;
      }
    }
    return UNDEFINED;
  }

  public int getCode() {
    return code;
  }
}
