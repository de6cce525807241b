// Stand-in for floatingsearchview's FloatingSearchView (served, but built against android.support, which can't load
// here): a small working search bar (home action, text field, progress, clear action) over a list of suggestions.
// The ids the screen looks up inside it (left_action, search_input_parent, search_bar_text) are the app's.
package com.arlib.floatingsearchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.arlib.floatingsearchview.util.view.SearchInputView;
import com.modyolo.appletv.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.FloatingSearchCallbacks;

public class FloatingSearchView extends FrameLayout {

    public interface OnSearchListener {
        void onSuggestionClicked(SearchSuggestion searchSuggestion);

        void onSearchAction(String currentQuery);
    }

    public interface OnClearSearchActionListener {
        void onClearSearchClicked();
    }

    public interface OnHomeActionClickListener {
        void onHomeClicked();
    }

    private final SearchInputView input;
    private final ProgressBar progress;
    private final ListView suggestionsList;
    private final List<SearchSuggestion> suggestions = new ArrayList<>();
    private final SuggestionsAdapter adapter = new SuggestionsAdapter();
    private OnSearchListener searchListener;
    private OnClearSearchActionListener clearListener;
    private OnHomeActionClickListener homeListener;
    private FloatingSearchCallbacks.OnBindSuggestionCallback bindCallback;

    public FloatingSearchView(Context context) {
        this(context, null);
    }

    /**
     * Here attrs goes only to FrameLayout and none of the search bar's own attributes are read
     * from it, unlike the library's view, which styles its bar from them.
     */
    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        column.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(56)));

        ImageView home = new ImageView(context);
        home.setId(R.id.left_action);
        home.setImageResource(android.R.drawable.ic_menu_revert);
        home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In this stub every tap on the left action calls onHomeClicked, unlike the
                // library, where the left action does so only in its home mode and otherwise opens
                // the menu or changes the focus.
                if (homeListener != null) homeListener.onHomeClicked();
            }
        });
        bar.addView(home, new LinearLayout.LayoutParams(dp(48), dp(48)));

        FrameLayout inputParent = new FrameLayout(context);
        inputParent.setId(R.id.search_input_parent);
        bar.addView(inputParent, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        input = new SearchInputView(context);
        input.setId(R.id.search_bar_text);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (searchListener != null) searchListener.onSearchAction(getQuery());
                return true;
            }
        });
        inputParent.addView(input, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        bar.addView(progress, new LinearLayout.LayoutParams(dp(32), dp(32)));

        TextView clear = new TextView(context);
        clear.setText("\u00d7");
        clear.setTextSize(22);
        clear.setGravity(Gravity.CENTER);
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                input.setText("");
                if (clearListener != null) clearListener.onClearSearchClicked();
            }
        });
        bar.addView(clear, new LinearLayout.LayoutParams(dp(48), dp(48)));

        suggestionsList = new ListView(context);
        suggestionsList.setAdapter(adapter);
        suggestionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchListener != null) searchListener.onSuggestionClicked(suggestions.get(position));
            }
        });
        column.addView(suggestionsList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setSearchFocused(boolean focused) {
        if (focused) {
            input.requestFocus();
        } else {
            input.clearFocus();
        }
    }

    public void clearSearchFocus() {
        input.clearFocus();
    }

    public boolean isSearchBarFocused() {
        return input.hasFocus();
    }

    public void setSearchText(CharSequence text) {
        input.setText(text);
    }

    public String getQuery() {
        return input.getText().toString();
    }

    public void showProgress() {
        progress.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        progress.setVisibility(GONE);
    }

    public void swapSuggestions(List<? extends SearchSuggestion> newSuggestions) {
        suggestions.clear();
        suggestions.addAll(newSuggestions);
        adapter.notifyDataSetChanged();
    }

    public void clearSuggestions() {
        swapSuggestions(new ArrayList<SearchSuggestion>());
    }

    public void setOnBindSuggestionCallback(FloatingSearchCallbacks.OnBindSuggestionCallback callback) {
        bindCallback = callback;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        searchListener = listener;
    }

    public void setOnClearSearchActionListener(OnClearSearchActionListener listener) {
        clearListener = listener;
    }

    public void setOnHomeActionClickListener(OnHomeActionClickListener listener) {
        homeListener = listener;
    }

    private class SuggestionsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return suggestions.size();
        }

        @Override
        public Object getItem(int position) {
            return suggestions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView icon = new ImageView(parent.getContext());
            row.addView(icon, new LinearLayout.LayoutParams(dp(40), dp(40)));
            TextView text = new TextView(parent.getContext());
            text.setText(suggestions.get(position).getBody());
            row.addView(text, new LinearLayout.LayoutParams(0, dp(48), 1));
            text.setGravity(Gravity.CENTER_VERTICAL);
            if (bindCallback != null) {
                bindCallback.onBindSuggestion(row, icon, text, suggestions.get(position), position);
            }
            return row;
        }
    }
}
