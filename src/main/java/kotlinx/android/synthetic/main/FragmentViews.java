/*
 * Looks a view up by id in a fragment's current root, returning null while the fragment has no
 * view.
 */
package kotlinx.android.synthetic.main;

import android.view.View;
import androidx.fragment.app.Fragment;

public final class FragmentViews {
    public static <T extends View> T find(Fragment fragment, int id) {
        View view = fragment.getView();
        return view == null ? null : view.<T>findViewById(id);
    }
}
