/*
 * Looks up a view by id below a root, skipping the root itself, so a root with the same id is
 * never returned.
 */
package binding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Finds a view in a bound layout, as a view binding does.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    /**
     * Searches the children of root and their descendants, not root itself. Null when absent.
     */
    public static View findChildViewById(View root, int id) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            // Each child's findViewById also checks that child itself, and the first match in
            // child order wins.
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
