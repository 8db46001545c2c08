/*
 * Keeps the direct reference to PrecomputedText.Params.Builder in one non-instantiable class,
 * creating a new builder for each paint.
 */
package text.compat;

import android.text.PrecomputedText;
import android.text.TextPaint;

/** Creates the platform's PrecomputedText.Params builder (API 28+). */
final class PrecomputedParamsFactory {

  private PrecomputedParamsFactory() {
  }

  static PrecomputedText.Params.Builder newBuilder(TextPaint paint) {
    return new PrecomputedText.Params.Builder(paint);
  }
}
