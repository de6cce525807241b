// Stand-in for floatingsearchview's SearchSuggestion (served, but built against android.support, which can't load here):
// one suggestion row's text.
package com.arlib.floatingsearchview.suggestions.model;

import android.os.Parcelable;

public interface SearchSuggestion extends Parcelable {
    String getBody();
}
