/*
 * Rounds a Double to four decimal places, half up, via its decimal string form, returning null and
 * NaN unchanged; for example 1.23455 becomes 1.2346.
 */
package liveness;

import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class RoundingUtil {

    public static Double round4(Double d) {
        if (d == null || d.isNaN()) {
            return d;
        }
        BigDecimal bd = BigDecimal.valueOf(d);
        bd = bd.setScale(4, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }
}
