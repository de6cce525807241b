/*
 * Abstract host whose subclasses supply view lookup and an active flag; the deprecated helper
 * builds fragments by class name via Fragment.instantiate.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class FragmentHost {

    public abstract View findViewById(int id);

    public abstract boolean isActive();

    @Deprecated
    public Fragment instantiateFragment(Context context, String className,
            Bundle arguments) {
        return Fragment.instantiate(context, className, arguments);
    }
}
