// Stand-in for material-dialogs' GravityEnum (served only for android.support, which can't load here): where a
// MaterialDialog's title stands.
package unnamed;

import android.view.Gravity;

public enum DialogGravity {
    START(Gravity.START), CENTER(Gravity.CENTER_HORIZONTAL), END(Gravity.END);

    public final int gravity;

    DialogGravity(int gravity) {
        this.gravity = gravity;
    }
}
