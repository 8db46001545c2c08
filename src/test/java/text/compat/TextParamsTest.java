/*
 * Builds PrecomputedSpannable.TextParams twice from the same TextPaint and expects them equal with
 * equal hash codes, and a non-null `params`. A third one built from the same paint but with the
 * simple break strategy must differ, so equality takes that parameter into account.
 */
package text.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.text.LineBreaker;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextParamsTest {

  @Test
  public void paramsBuiltAlikeAreEqualAndDifferByOneParameter() {
    TextPaint paint = new TextPaint();
    paint.setTextSize(12f);
    // Two separate builders, so equality must come from the values and not from sharing one
    // instance.
    PrecomputedSpannable.TextParams first = new PrecomputedSpannable.TextParams.TextParamsBuilder(paint).build();
    PrecomputedSpannable.TextParams second = new PrecomputedSpannable.TextParams.TextParamsBuilder(paint).build();
    assertNotNull(first.params);
    assertEquals(first, second);
    assertEquals(first.hashCode(), second.hashCode());
    PrecomputedSpannable.TextParams simple = new PrecomputedSpannable.TextParams.TextParamsBuilder(paint)
        .setBreakStrategy(LineBreaker.BREAK_STRATEGY_SIMPLE).build();
    assertNotEquals(first, simple);
  }
}
