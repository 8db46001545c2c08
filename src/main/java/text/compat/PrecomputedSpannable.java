/*
 * Groups the text-measurement settings (paint, direction, break strategy, hyphenation) into a
 * value type. On API 29 and higher it also holds the matching platform PrecomputedText.Params.
 * Values come from the builder, whose defaults are high-quality breaking, normal hyphenation and
 * first-strong LTR, or from an existing platform Params. isSameTextMetricsAs compares the paint
 * fields that affect measuring. equals also requires the same direction object, and hashCode
 * covers the compared paint fields plus direction, strategy and frequency. toString prints these
 * values for debugging.
 */
package text.compat;

import util.ObjectHasher;

import android.os.Build;
import android.text.Layout;
import android.text.PrecomputedText;
import android.text.Spannable;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

abstract public class PrecomputedSpannable implements Spannable {

    public static final class TextParams {
        /**
         * Set only on API 29 and higher, and null below that.
         */
        final android.text.PrecomputedText.Params params;
        private final TextPaint textPaint;
        private final TextDirectionHeuristic textDirection;
        private final int breakStrategy;
        private final int hyphenationFrequency;

        TextParams(TextPaint paint, TextDirectionHeuristic direction, int strategy, int frequency) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                params = PrecomputedParamsFactory.newBuilder(paint).setBreakStrategy(strategy).setHyphenationFrequency(frequency).setTextDirection(direction).build();
            } else {
                params = null;
            }
            textPaint = paint;
            textDirection = direction;
            breakStrategy = strategy;
            hyphenationFrequency = frequency;
        }

        /**
         * Every value is copied out of the given params. Below API 29 the platform object itself
         * is dropped.
         */
        public TextParams(PrecomputedText.Params params) {
            textPaint = params.getTextPaint();
            textDirection = params.getTextDirection();
            breakStrategy = params.getBreakStrategy();
            hyphenationFrequency = params.getHyphenationFrequency();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                this.params = params;
            } else {
                this.params = null;
            }
        }

        public static class TextParamsBuilder {
            private final TextPaint textPaint;

            private TextDirectionHeuristic textDirection;
            private int breakStrategy;
            private int hyphenationFrequency;

            public TextParamsBuilder(TextPaint paint) {
                textPaint = paint;
                breakStrategy = Layout.BREAK_STRATEGY_HIGH_QUALITY;
                hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NORMAL;
                textDirection = TextDirectionHeuristics.FIRSTSTRONG_LTR;
            }

            public TextParamsBuilder setBreakStrategy(int breakStrategy) {
                this.breakStrategy = breakStrategy;
                return this;
            }

            public TextParamsBuilder setHyphenationFrequency(int hyphenationFrequency) {
                this.hyphenationFrequency = hyphenationFrequency;
                return this;
            }

            public TextParamsBuilder setTextDirection(TextDirectionHeuristic textDir) {
                textDirection = textDir;
                return this;
            }

            public TextParams build() {
                return new TextParams(textPaint, textDirection, breakStrategy, hyphenationFrequency);
            }
        }

        /**
         * Ignores text direction, which equals checks separately. The cheap integer checks come
         * first, and float fields are compared exactly.
         */
        public boolean isSameTextMetricsAs(TextParams params) {
            if (this.breakStrategy != params.getBreakStrategy()) {
                return false;
            }

            if (this.hyphenationFrequency != params.getHyphenationFrequency()) {
                return false;
            }

            if (this.textPaint.getTextSize() != params.getTextPaint().getTextSize()) {
                return false;
            }
            if ((this.textPaint.getTextScaleX() != params.getTextPaint().getTextScaleX())) {
                return false;
            }
            if (this.textPaint.getTextSkewX() != params.getTextPaint().getTextSkewX()) {
                return false;
            }
            if (this.textPaint.getLetterSpacing() != params.getTextPaint().getLetterSpacing()) {
                return false;
            }
            // TextUtils.equals treats two null feature settings as equal.
            if (!TextUtils.equals(this.textPaint.getFontFeatureSettings(), params.getTextPaint().getFontFeatureSettings())) {
                return false;
            }
            if (this.textPaint.getFlags() != params.getTextPaint().getFlags()) {
                return false;
            }
            if (this.textPaint.isElegantTextHeight() != params.getTextPaint().isElegantTextHeight()) {
                return false;
            }
            if (!this.textPaint.getTextLocales().equals(params.getTextPaint().getTextLocales())) {
                return false;
            }
            // Two null typefaces match, but a null typeface does not match a non-null one.
            if (this.textPaint.getTypeface() == null) {
                if (params.getTextPaint().getTypeface() != null) {
                    return false;
                }
            } else if (!this.textPaint.getTypeface().equals(params.getTextPaint().getTypeface())) {
                return false;
            }
            return true;
        }

        public int getBreakStrategy() {
            return breakStrategy;
        }

        public int getHyphenationFrequency() {
            return hyphenationFrequency;
        }

        public TextDirectionHeuristic getTextDirection() {
            return textDirection;
        }

        public TextPaint getTextPaint() {
            return textPaint;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else if (!(o instanceof TextParams)) {
                return false;
            }

            final TextParams other = (TextParams) o;
            if (!isSameTextMetricsAs(other)) {
                return false;
            }

            // Direction is compared by reference, not with equals.
            return this.textDirection == other.getTextDirection();
        }

        @Override
        public int hashCode() {
            // Font feature settings are compared in equals but not hashed. Equal objects therefore
            // still hash alike, although they may collide more often.
            return ObjectHasher.hash(textPaint.getTextSize(), textPaint.getTextScaleX(), textPaint.getTextSkewX(),
                    textPaint.getLetterSpacing(), textPaint.getFlags(), textPaint.getTextLocales(), textPaint.getTypeface(), textPaint.isElegantTextHeight(),
                    textDirection, breakStrategy, hyphenationFrequency);
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            builder.append("textSize=" + textPaint.getTextSize());
            builder.append(", textScaleX=" + textPaint.getTextScaleX());
            builder.append(", textSkewX=" + textPaint.getTextSkewX());
            builder.append(", letterSpacing=" + textPaint.getLetterSpacing());
            builder.append(", elegantTextHeight=" + textPaint.isElegantTextHeight());
            builder.append(", textLocale=" + textPaint.getTextLocales());
            builder.append(", typeface=" + textPaint.getTypeface());
            // Variation settings are printed on API 26 and higher only, and take no part in
            // equality.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.append(", variationSettings=" + textPaint.getFontVariationSettings());
            }
            builder.append(", textDir=" + textDirection);
            builder.append(", breakStrategy=" + breakStrategy);
            builder.append(", hyphenationFrequency=" + hyphenationFrequency);
            builder.append("}");
            return builder.toString();
        }

    }

}
