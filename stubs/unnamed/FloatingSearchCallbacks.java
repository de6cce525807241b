// Stand-in for floatingsearchview's SearchSuggestionsAdapter callbacks (the library is served only for android.support,
// which can't load here): lets the screen style each suggestion row as it is bound.
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public interface FloatingSearchCallbacks {

    interface OnBindSuggestionCallback {
        void onBindSuggestion(View suggestionView, ImageView leftIcon, TextView textView, SearchSuggestion item, int itemPosition);
    }
}
