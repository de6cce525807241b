// Stand-in for floatingsearchview's SearchInputView (served, but built against android.support, which can't load here):
// the search bar's text field.
package com.arlib.floatingsearchview.util.view;

import android.content.Context;
import android.widget.EditText;

public class SearchInputView extends EditText {
    public SearchInputView(Context context) {
        super(context);
    }
}
