package app.face;

/** Этапы бизнес-логики. */
public enum FlowStep {

  /** Знакомство с сервисом. */
  ONBOARDING_STEP,

  /** Проверка пройдена успешно. */
  SUCCESS_STEP;

}
