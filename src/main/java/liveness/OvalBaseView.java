/*
 * Base view holding oval bounds; its constructor calls the subclass's initPaints before the
 * subclass's own field initializers run.
 */
package liveness;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

public abstract class OvalBaseView extends View {

    public RectF bounds;

    public OvalBaseView(Context context) {
        super(context);
        initPaints();
    }

    public abstract void initPaints();
}
