/*
 * Runs a search screen for movies and TV shows: typing in a floating search bar fetches
 * autocomplete suggestions from Google's suggest service after a 500 ms pause. Submitting a query,
 * a suggestion or a saved keyword goes through performSearch, which resets paging and hands off to
 * fetchPage. fetchPage queries MovieRepository either through Trakt, with the selected genres and
 * year, or through separate movie, TV or combined searches, and showResults fills a two-column
 * grid; scrolling to the bottom calls loadNextPage, whose pages appendResults adds. A filter panel
 * picks media type, source, genres and year, and those fields are read again at each request.
 * Keywords are held newest-first in keywordHistory and persisted oldest-first as a JSON array in
 * shared preferences, while the flags querying, searchSubmitted and loadingMore coordinate the
 * overlapping asynchronous work.
 */
package com.movie.plus.View.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.arlib.floatingsearchview.util.view.SearchInputView;
import com.google.gson.Gson;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.Genres;
import com.movie.plus.FetchData.Model.VideoModel;
import com.movie.plus.Utils.Utils;
import com.movie.plus.Utils.ViewHolderUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.FloatingSearchCallbacks;
import unnamed.FormPostRequest;
import unnamed.GenreAdapter;
import unnamed.KeywordAdapter;
import unnamed.ListCallback;
import unnamed.MovieRepository;
import unnamed.OptionPicker;
import com.android.volley.RequestQueue;
import unnamed.VideoAdapter2;
import unnamed.VolleyHelper;
import unnamed.DrawableUtils;
import unnamed.ViewUtils;

/**
 * Listeners registered by the init methods read the public fields below when an event fires, so a
 * change to a field such as mediaType or useTrakt takes effect on the next request without
 * re-registering anything.
 */
public class SearchActivity extends AppCompatActivity {

    public FloatingSearchView searchView;
    /**
     * Suggestion list shown under the search bar; the text watcher, the clear action and both
     * fetchSuggestions handlers empty and refill this one list before passing it to
     * swapSuggestions.
     */
    public List<Suggestion> suggestions = new ArrayList<>();
    /**
     * One of "all", "movies" or "tv", set by the type buttons; loadNextPage, performSearch and
     * refreshGenreFilter each switch on these exact strings, so a new value has to be handled in
     * all three.
     */
    public String mediaType = "all";
    public ImageView filterImage;
    public RecyclerView keywordRecycler, resultRecycler, genresRecycler;
    public VideoAdapter2 resultAdapter;
    public TextView deleteAllKeywordText, yearText, chooseTypeText;
    public GenreAdapter genresAdapter;
    public RadioGroup sourceRadioGroup;
    public LinearLayout filterLayout, yearButton,
    typeTvLayout, typeMovieLayout, typeAllLayout;
    public KeywordAdapter keywordAdapter;
    /**
     * Search keywords ordered newest first, rebuilt from shared preferences by loadKeywordHistory
     * and backing keywordAdapter.
     */
    public ArrayList<String> keywordHistory;
    /**
     * movieGenres and tvGenres cache Trakt genres after their first successful fetch;
     * displayedGenres is the list given to genresAdapter and is refilled from one of the caches by
     * refreshGenreFilter.
     */
    public ArrayList<Genres> movieGenres, tvGenres, displayedGenres;
    /**
     * True while a suggestion request is in flight; afterTextChanged schedules no new fetch while
     * it is set, and the response or error handler clears it.
     */
    public boolean querying = false;
    /**
     * Text most recently seen by afterTextChanged; a suggestion response compares its own query
     * with this to catch text typed while the request was pending.
     */
    public String latestQuery = "";
    /**
     * Cancelled on each text change and recreated in afterTextChanged, so only the last 500 ms
     * pause in typing fetches suggestions.
     */
    public Timer debounceTimer;
    public RelativeLayout loadingLayout;
    /**
     * List given to resultAdapter at creation; showResults adds the first page here, while
     * appendResults adds later pages to resultAdapter.items.
     */
    public ArrayList<VideoModel> results;
    /**
     * Current page number; performSearch resets it to 1, the scroll listener increases it, and it
     * becomes -1 when a page fails or a Trakt page comes back empty.
     */
    public int page = 1;
    /**
     * Set once in onCreate and checked by the scroll listener before it requests another page.
     */
    public boolean pagingEnabled;
    /**
     * Paging lock: true while a next page loads and left true after an empty or failed page, which
     * stops further paging until performSearch sets it false again.
     */
    public boolean loadingMore;
    /**
     * Set by performSearch; while true, late suggestion responses clear the list instead of
     * showing it over the results.
     */
    public boolean searchSubmitted = false;
    /**
     * Query used by loadNextPage for later pages; being static it outlives the activity instance,
     * which is why onCreate resets it.
     */
    public static String lastQuery = "";
    /**
     * Picker index of the chosen year, kept so the picker reopens on it; index 6 is the current
     * year, as traced in showYearPicker.
     */
    public int selectedYearIndex = 6;
    /**
     * Chooses the Trakt search path, which also sends genre filters, over the separate movie, TV
     * and combined searches; set by the source radio group.
     */
    public boolean useTrakt = true;

    @SuppressLint("ParcelCreator")
    public class Suggestion implements SearchSuggestion {

        public String body;

        public Suggestion(String suggestion) {
            this.body = suggestion.toLowerCase();
        }

        @Override
        public String getBody() {
            return body;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        pagingEnabled = true;

        loadingLayout = findViewById(R.id.rltLoading);
        loadingLayout.setVisibility(View.GONE);
        // lastQuery is static, so it is cleared here to keep an earlier screen's query out of
        // paging.
        lastQuery = "";
        // Order matters: setupPagination attaches to resultRecycler from initResultList, and the
        // handlers installed by initSearchView use filterLayout, keywordAdapter and
        // deleteAllKeywordText created in initFilters.
        initResultList();
        initFilters();
        initSearchView();
        setupPagination();

        searchView.setSearchFocused(true);

    }

    public void initSearchView() {
        suggestions = new ArrayList<>();

        searchView = (FloatingSearchView) findViewById(R.id.searchView);

        searchView.requestFocus();

        setupSearchListeners();

    }


    public void initResultList() {
        resultRecycler = (RecyclerView) findViewById(R.id.rcvResult);
        results = new ArrayList<>();

        resultAdapter = new VideoAdapter2(SearchActivity.this, results, 2.0f);
        // Opens DetailActivity with the id, type and trakt flag of the tapped item, read from
        // results by adapter position.
        resultAdapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(SearchActivity.this, DetailActivity.class);
                intent.putExtra("id", results.get(position).getId());
                intent.putExtra("type", results.get(position).getType());
                intent.putExtra("trakt", results.get(position).getTrakt());
                startActivity(intent);
            }
        });

        GridLayoutManager llm = new GridLayoutManager(SearchActivity.this, 2, GridLayoutManager.VERTICAL, false);

        resultRecycler.setLayoutManager(llm);
        resultRecycler.setAdapter(resultAdapter);
    }

    public void setupPagination() {

        // Checked on each scroll state change; canScrollVertically(1) false means the grid is at
        // its bottom edge.
        resultRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (!recyclerView.canScrollVertically(1)) {
                    // loadingMore is set before the request so further scroll events don't start a
                    // second load; page is increased before use, so the first scroll-triggered
                    // load asks for page 2.
                    if (!loadingMore && pagingEnabled) {
                        loadingMore = true;
                        page++;

                        loadNextPage(page + "");
                    }
                }
            }
        });
    }

    /**
     * Loads page pg for lastQuery with the current filters and feeds it to appendResults; on
     * error, or on a Trakt page with no items, it sets page to -1 and keeps loadingMore true so
     * the scroll listener stops paging.
     */
    public void loadNextPage(String pg) {
        String media = "";
        // Maps mediaType to the media names MovieRepository takes; an unknown value searches both
        // movies and shows.
        switch (mediaType) {
            case "movies":
                media = "movie";
                break;
            case "tv":
                media = "show";
                break;
            case "all":
                media = "movie,show";
                break;
            default:
                media = "movie,show";
                break;
        }

        // The Trakt request also carries the selected genres; the other three requests carry only
        // keyword, year and page.
        if (useTrakt) {
            MovieRepository.getInstance(getApplicationContext()).searchTraktMulti(
                    media,
                    lastQuery,
                    genresAdapter.getSelectedGenres(),
                    yearText.getText().toString(),
                    pg,
                    new ListCallback() {
                        @Override
                        public void onSuccess(ArrayList<Object> responseList) {
                            appendResults(responseList);

                            if (responseList.size() == 0) {
                                page = -1;
                                loadingMore  = true;
                            }
                        }

                        @Override
                        public void onError(String message) {
                            page = -1;
                            loadingMore = true;
                        }
                    });
        } else {

            // Empty pages on these paths stop paging through appendResults, which sets loadingMore
            // true when nothing arrives.
            switch (media) {
                case "movie":
                    MovieRepository.getInstance(getApplicationContext()).searchMovies(SearchActivity.this, pg, lastQuery, yearText.getText().toString(), new ListCallback() {
                        @Override
                        public void onSuccess(ArrayList<Object> list) {
                            appendResults(list);
                        }

                        @Override
                        public void onError(String message) {
                            page = -1;
                            loadingMore  = true;
                        }
                    });

                    break;
                case "show":
                    MovieRepository.getInstance(getApplicationContext()).searchTvShows(SearchActivity.this, pg, lastQuery, yearText.getText().toString(), new ListCallback() {
                        @Override
                        public void onSuccess(ArrayList<Object> list) {
                            appendResults(list);
                        }

                        @Override
                        public void onError(String message) {
                            page = -1;
                            loadingMore  = true;
                        }
                    });

                    break;
                default:
                    MovieRepository.getInstance(getApplicationContext()).searchMulti(SearchActivity.this, pg, lastQuery, yearText.getText().toString(), new ListCallback() {
                        @Override
                        public void onSuccess(ArrayList<Object> list) {
                            appendResults(list);
                        }

                        @Override
                        public void onError(String message) {
                            page = -1;
                            loadingMore  = true;
                        }
                    });
                    break;
            }

        }
    }

    /**
     * Adds a loaded page to the adapter's items and keeps the view at the join between old and new
     * rows; an empty page sets loadingMore true, which blocks the scroll listener until
     * performSearch resets it.
     */
    public void appendResults(ArrayList<Object> _results) {
        if (_results.size() > 0) {
            // Paging is unlocked only when items actually arrived.
            loadingMore = false;

            for (int i = 0; i < _results.size(); i++) {
                // Each entry is cast to VideoModel, so any other element type from the callback
                // throws ClassCastException.
                VideoModel tmpData = (VideoModel) _results.get(i);
                resultAdapter.items.add(tmpData);
            }

            resultAdapter.notifyDataSetChanged();

            // Scrolls to the last item before the new ones: with 20 items shown and 10 added, size
            // is 30 and the position is 30 - 10 - 1 = 19.
            resultRecycler.scrollToPosition(resultAdapter.items.size() - _results.size() - 1);
        }else {
            loadingMore = true;
        }
    }
    /**
     * Wires the filter panel (media type, source, genres, year) and the keyword history list, then
     * loads the saved history; it has to run before the search listeners are installed, since they
     * use filterLayout and keywordAdapter.
     */
    public void initFilters() {

        filterImage = (ImageView) findViewById(R.id.imageFilter);
        filterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE rather than GONE keeps the panel's space in the layout while it is
                // hidden.
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.setVisibility(View.INVISIBLE);
                } else {
                    filterLayout.setVisibility(View.VISIBLE);
                    searchView.clearSearchFocus();
                }
            }
        });

        new ArrayList<>();
        movieGenres = new ArrayList<>();
        tvGenres = new ArrayList<>();
        displayedGenres = new ArrayList<>();
        sourceRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // Switching source changes which genres apply, so the genre row is rebuilt after useTrakt
        // is updated.
        sourceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId() == R.id.radioButton_trakt) {
                    useTrakt = true;
                } else {
                    useTrakt = false;
                }

                refreshGenreFilter();
            }
        });

        genresRecycler = (RecyclerView) findViewById(R.id.rcv_genres_filter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SearchActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        genresRecycler.setLayoutManager(layoutManager);
        genresAdapter = new GenreAdapter(SearchActivity.this, displayedGenres);
        genresAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping a genre flips its selected flag; getSelectedGenres reads these flags at
                // each Trakt request, so no search is started here.
                genresAdapter.genres.get(position).setSelected(!genresAdapter.genres.get(position).getSelected());
                genresAdapter.notifyItemChanged(position);
            }
        });
        genresRecycler.setAdapter(genresAdapter);

        filterLayout = (LinearLayout) findViewById(R.id.lnFilter);
        // The panel starts open.
        filterLayout.setVisibility(View.VISIBLE);

        yearButton = (LinearLayout) findViewById(R.id.buttonYear);
        yearText = (TextView) findViewById(R.id.txtYear);
        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYearPicker();
            }
        });

        // Each type button highlights itself, dims the other two, stores its mediaType value and
        // rebuilds the genre row; the other two layouts are assigned later in this method but
        // before any click can arrive.
        typeTvLayout = (LinearLayout) findViewById(R.id.lnType_TVShow);
        typeTvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeTvLayout.setBackground(getResources().getDrawable(R.drawable.view_type_search));
                typeMovieLayout.setBackground(getResources().getDrawable(R.drawable.view_type_search_unactive));
                typeAllLayout.setBackground(getResources().getDrawable(R.drawable.view_type_search_unactive));

                mediaType = "tv";

                refreshGenreFilter();
            }
        });

        typeMovieLayout = (LinearLayout) findViewById(R.id.lnType_Movie);
        typeMovieLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeMovieLayout.setBackground(getResources().getDrawable(R.drawable.view_type_search));
                typeTvLayout.setBackground(getResources().getDrawable(R.drawable.view_type_search_unactive));
                typeAllLayout.setBackground(getResources().getDrawable(R.drawable.view_type_search_unactive));

                mediaType = "movies";
                refreshGenreFilter();
            }
        });

        typeAllLayout = (LinearLayout) findViewById(R.id.lnType_All);
        typeAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeAllLayout.setBackground(getResources().getDrawable(R.drawable.view_type_search));
                typeTvLayout.setBackground(getResources().getDrawable(R.drawable.view_type_search_unactive));
                typeMovieLayout.setBackground(getResources().getDrawable(R.drawable.view_type_search_unactive));
                mediaType = "all";
                refreshGenreFilter();
            }
        });

        chooseTypeText = (TextView) findViewById(R.id.txtChooseAtype);

        keywordHistory = new ArrayList<>();
        keywordRecycler = (RecyclerView) findViewById(R.id.rcv_keyword);
        keywordAdapter = new KeywordAdapter(this, keywordHistory);
        keywordAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            // Searches a saved keyword; lastQuery is set first because loadNextPage pages with it.
            @Override
            public void onItemClick(int position) {
                String selectedItem = keywordHistory.get(position);
                lastQuery = selectedItem;

                performSearch(keywordHistory.get(position));
                searchView.setSearchText(selectedItem);

            }
        });
        keywordAdapter.setOnDeleteListener(new ViewHolderUtil.SetOnClickListener() {
            // saveKeywordHistory with an empty keyword only rewrites the stored array, reversing
            // keywordHistory in place, so loadKeywordHistory is needed afterwards to restore
            // newest-first order.
            @Override
            public void onItemClick(int position) {
                keywordHistory.remove(position);
                saveKeywordHistory("");
                loadKeywordHistory();
            }
        });
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(SearchActivity.this);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);

        keywordRecycler.setAdapter(keywordAdapter);
        keywordRecycler.setLayoutManager(layoutManager1);

        deleteAllKeywordText = (TextView) findViewById(R.id.txtDelAllKeyword);
        deleteAllKeywordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving the cleared list stores an empty JSON array, which loads back as an empty
                // history.
                keywordHistory.clear();
                saveKeywordHistory("");
                loadKeywordHistory();
            }
        });
        loadKeywordHistory();
    }

    /**
     * Installs the FloatingSearchView handlers: focus and text changes drive suggestion fetching
     * with a 500 ms debounce, while submitting, clicking a suggestion, clearing and pressing home
     * lead to performSearch, an emptied suggestion list or finish.
     */
    public void setupSearchListeners() {
        // Event Suggest
        searchView.setOnBindSuggestionCallback(new FloatingSearchCallbacks.OnBindSuggestionCallback() {
            @Override
            public void onBindSuggestion(View suggestionView, ImageView leftIcon, TextView textView, SearchSuggestion item, int itemPosition) {
                // Each suggestion row gets a white search icon at 36% opacity and white text.
                Drawable drawable = DrawableUtils.getDrawable(SearchActivity.this.getResources(), R.drawable.ic_search_black_24dp, null);
                leftIcon.setImageDrawable(drawable);
                ViewUtils.setTint(leftIcon, Color.parseColor("#FFFFFF"));
                leftIcon.setAlpha(0.36f);
                textView.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });

        // Gives the parent of the search input container 120 px of right padding.
        View clearButtonDiv = searchView.findViewById(R.id.search_input_parent);
        ((View)clearButtonDiv.getParent()).setPadding(0,0,120,0);
        searchView.findViewById(R.id.left_action);



        // The bar's inner text field is cast to SearchInputView and used as a plain EditText for
        // the focus and text listeners below.
        EditText itemEditText = (SearchInputView) searchView.findViewById(R.id.search_bar_text);

        itemEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("searchInputView", "FocusChange : "+hasFocus );
                // Regaining focus reloads keyword history and, when text is present and no request
                // is pending, refetches suggestions for that text.
                if (hasFocus){
                    searchView.setSearchFocused(true);
                    loadKeywordHistory();

                    if (searchView.getQuery().length() == 0) return;

                    if (querying) return;

                    searchSubmitted = false;
                    querying = true;
                    fetchSuggestions(searchView.getQuery());
                }else{
                    // Losing focus shows history when there are no results, otherwise brings the
                    // result grid back into view.
                    if (results.size() == 0) {
                        loadKeywordHistory();
                    }else {
                        resultRecycler.setVisibility(View.VISIBLE);
                    }


                }
            }});

        // Input Search Handler
        itemEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("searchInputView", "onTextChanged: "+s);

                // Each change cancels the pending suggestion fetch, so only the last pause
                // schedules one.
                if (debounceTimer != null) {
                    debounceTimer.cancel();
                }

                // count is 0 when the change inserted no characters, as with a deletion or a
                // clear; suggestions are then emptied and querying reset so a new fetch may start.
                if (count == 0) {
                    querying = false;

                    suggestions.clear();

                    searchView.showProgress();
                    if (!searchSubmitted) {
                        searchView.swapSuggestions(suggestions);
                    }else {
                        searchView.clearSuggestions();
                    }
                    searchView.hideProgress();
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {

                // Recorded even when unfocused or busy, so a response still pending can see the
                // newest text.
                latestQuery = s.toString();

                if (!searchView.isSearchBarFocused()) {
                    return;
                }

                // While a request is pending no timer is scheduled; the response handler fetches
                // latestQuery instead if it changed.
                if (querying) {
                    return;
                }

                // Fetch suggestions once typing has paused for 500 ms
                debounceTimer = new Timer();
                // The task runs on the Timer's own thread, so view changes go through
                // runOnUiThread; two or more characters hide the filter panel and fetch
                // suggestions, while shorter text shows the panel again, so "a" reopens the
                // filters and "ab" fetches.
                debounceTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!querying && s.length() > 1) {
                            if (filterLayout.getVisibility() == View.VISIBLE){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        filterLayout.setVisibility(View.INVISIBLE);
                                    }
                                });
                            }

                            searchSubmitted = false;
                            querying = true;
                        fetchSuggestions(s.toString());

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    filterLayout.setVisibility(View.VISIBLE);
                                }
                            });

                        }
                    }
                }, 500L);
            }
        });

        searchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSearchAction(String currentQuery) {
                // The typed text goes into lastQuery for paging before the search starts.
                searchView.clearSuggestions();
                lastQuery = currentQuery;
                searchView.clearSuggestions();

                performSearch(currentQuery);
            }

            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                // querying is true while setSearchText runs, so afterTextChanged returns early and
                // schedules no suggestion fetch for the chosen text.
                querying = true;

                Suggestion selectedItem = (Suggestion) searchSuggestion;
                searchView.setSearchText(selectedItem.getBody());
                querying = false;
                lastQuery = selectedItem.getBody();

                searchView.clearSuggestions();

                performSearch(selectedItem.getBody());
            }
        });

        searchView.setOnClearSearchActionListener(new FloatingSearchView.OnClearSearchActionListener() {
            @Override
            public void onClearSearchClicked() {
                // Clearing resets the pending flag and empties suggestions; after a submitted
                // search the list is cleared instead of swapped.
                querying = false;
                suggestions.clear();
                searchView.showProgress();
                if (!searchSubmitted) {
                    searchView.swapSuggestions(suggestions);
                }else {
                    searchView.clearSuggestions();
                }
                searchView.hideProgress();
            }
        });

        searchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener() {
            @Override
            public void onHomeClicked() {
                finish();
            }
        });
    }

    /**
     * Rebuilds keywordHistory from the JSON array stored under "arrKeyWordHistory"; nothing stored
     * yields an empty list, and the delete-all link shows only when entries exist.
     */
    public void loadKeywordHistory() {
        keywordHistory.clear();
        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences("KeyWordHistory", MODE_PRIVATE);
        String json_KeyWordHistory = prefs.getString("arrKeyWordHistory","");
        if(json_KeyWordHistory.length() != 0 )
        {
            String[] arrFromString = gson.fromJson(json_KeyWordHistory, String[].class);
            // The array is saved oldest first, so it is read backwards: stored [a, b, c] becomes
            // [c, b, a], latest keyword first.
            for(int i = arrFromString.length - 1; i >= 0 ; i--)
            {
                keywordHistory.add(arrFromString[i]);
            }

        }
        keywordAdapter.notifyDataSetChanged();

        if (keywordHistory.size() == 0){
            deleteAllKeywordText.setVisibility(View.GONE);
        } else {
            deleteAllKeywordText.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Requests completions for query from Google's suggest endpoint through the shared Volley
     * queue and shows them unless a search has been submitted meanwhile; callers set querying to
     * true first and both handlers clear it.
     */
    public void fetchSuggestions(final String query) {
        RequestQueue queue = VolleyHelper.getRequestQueue(SearchActivity.this);

        com.android.volley.Response.Listener<String> success = new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                querying = false;

                // If the text changed to two or more characters while this request was pending,
                // fetch again for the newest text; this response's suggestions are still shown
                // until that one arrives.
                if (getLatestQuery().length() > 1) {
                    if (query.trim().compareTo(getLatestQuery().trim()) != 0) {
                        fetchSuggestions(getLatestQuery());
                    }
                }

                try {

                    suggestions.clear();

                    JSONArray jsonArray = new JSONArray(response);
                    // The response is a JSON array whose second element lists the completions, as
                    // in ["mat", ["matrix", "matilda"]], which gives two suggestions; a
                    // one-element array is taken as a single suggestion.
                    if (jsonArray.length() == 1) {
                        suggestions.add(new Suggestion(jsonArray.getString(0)));
                    } else {
                        JSONArray jsonArr = jsonArray.getJSONArray(1);
                        for (int i = 0; i < jsonArr.length(); i++) {
                            String item = jsonArr.getString(i);
                            suggestions.add(new Suggestion(item));
                        }
                    }
                    searchView.showProgress();
                    // A search submitted while this request was pending clears the suggestions
                    // instead of showing them over the results.
                    if (!searchSubmitted) {
                        searchView.swapSuggestions(suggestions);
                    }else {
                        searchView.clearSuggestions();
                    }
                    searchView.hideProgress();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        com.android.volley.Response.ErrorListener error = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error empties suggestions the same way a cleared query does.
                querying = false;

                suggestions.clear();

                searchView.showProgress();
                if (!searchSubmitted) {
                    searchView.swapSuggestions(suggestions);
                }else {
                    searchView.clearSuggestions();
                }
                searchView.hideProgress();
            }
        };

        String formUrl = "http://suggestqueries.google.com/complete/search?output=firefox&q=";
        formUrl = formUrl + URLEncoder.encode(query);

        Log.e("URL SEARCH", formUrl);

        FormPostRequest jsObjRequest = new FormPostRequest(Request.Method.GET, formUrl, success, error);

        queue.add(jsObjRequest);

    }

    private  String getLatestQuery() {
        return this.latestQuery;
    }

    /**
     * Starts a fresh search: empties the grid, shows loading, records the keyword in history,
     * resets paging to page 1 and asks fetchPage for the first page with mediaType mapped to
     * MovieRepository's names. Later pages come from loadNextPage, which uses lastQuery, set by
     * each caller before this call.
     */
    public void performSearch(String keyword) {
        results.clear();
        resultAdapter.items.clear();
        resultAdapter.notifyDataSetChanged();
        resultRecycler.removeAllViewsInLayout();
        resultRecycler.setVisibility(View.INVISIBLE);

        setLoadingVisible(true);

        // Only a non-Trakt search with type "all" refuses an empty keyword; Trakt or a single type
        // sends the request with an empty keyword and the filters set.
        if (!useTrakt && keyword.length() < 1 && mediaType.compareTo("all") == 0) {
            setLoadingVisible(false);
            Toast.makeText(SearchActivity.this, "Please enter some keywords", Toast.LENGTH_LONG).show();
            return;
        }
        // History keeps the keyword as given, before the lowercasing and pattern below.
        saveKeywordHistory(keyword);
        loadKeywordHistory();

        filterLayout.setVisibility(View.INVISIBLE);

        latestQuery = keyword;

        searchView.clearSearchFocus();
        searchView.clearSuggestions();


        // Lowercases and rewrites each match of Utils.keyword_Pattern to its first group; if that
        // throws, keyword stays exactly as passed, not even lowercased.
        String pattern = Utils.keyword_Pattern;
        try {
            keyword = keyword.toLowerCase().replaceAll(pattern, "$1");
        }catch (Exception ex){

        }

        // From here on, late suggestion responses clear rather than show.
        searchSubmitted = true;

        String m = "movie,show";
        // Resetting page and loadingMore reopens pagination, which an earlier empty or failed page
        // may have locked with page -1.
        page = 1;
        loadingMore = false;

        switch (mediaType) {
            case "all":
                m = "movie,show";
                break;
            case "movies":
                m = "movie";
                break;
            case "tv":
                m = "show";
                break;
        }

        fetchPage(m, keyword, page + "");
    }

    /**
     * Shows or hides the loading layout and gives the grid 120 px of bottom padding while it is
     * shown.
     */
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingLayout.setVisibility(View.VISIBLE);
            resultRecycler.setPadding(0, 0, 0, 120);
        } else {
            loadingLayout.setVisibility(View.GONE);
            resultRecycler.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Requests one page and routes it to showResults, which hides loading and fills results or
     * shows the no-data text. The Trakt path uses pageNum and media directly; the other path runs
     * only when the page field is 1 and reads page rather than pageNum, which holds for its caller
     * performSearch.
     */
    public void fetchPage(String media, String keyword, String pageNum) {
        results.clear();
        resultAdapter.notifyDataSetChanged();

        if (useTrakt) {
            MovieRepository.getInstance(getApplicationContext()).searchTraktMulti(
                    media,
                    keyword,
                    genresAdapter.getSelectedGenres(),
                    yearText.getText().toString(),
                    pageNum,
                    new ListCallback() {
                        @Override
                        public void onSuccess(ArrayList<Object> responseList) {
                            // The grid is made visible here before filling; the non-Trakt paths
                            // rely on showResults, which shows it only when items arrived.
                            resultRecycler.setVisibility(View.VISIBLE);
                            showResults(responseList);

                            searchView.clearSearchFocus();
                            searchView.clearSuggestions();
                        }

                        @Override
                        public void onError(String message) {
                            // Errors are shown as an empty result, meaning the no-data text.
                            showResults(new ArrayList<Object>());
                        }
                    });
        } else {
            if (page != 1) {
                return;
            }

            switch (media) {
                case "movie":
                    searchMovies(keyword, page + "");

                    break;
                case "show":
                    searchTvShows(keyword, page + "");
                    break;
                default:
                    searchAll(keyword, page + "");
                    break;
            }

            searchView.clearSearchFocus();
            searchView.clearSuggestions();

            return;
        }
    }

    /**
     * Non-Trakt TV search by keyword and year; success and failure both end in showResults,
     * failure as an empty list.
     */
    public void searchTvShows(String keyword, String pg) {

        MovieRepository.getInstance(getApplicationContext()).searchTvShows(SearchActivity.this, pg, keyword, yearText.getText().toString(), new ListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> responseList) {
                showResults(responseList);
            }

            @Override
            public void onError(String message) {
                showResults(new ArrayList<Object>());
            }
        });
    }

    /**
     * Same handling as searchTvShows, for movies.
     */
    public void searchMovies(String keyword, String pg) {

        MovieRepository.getInstance(getApplicationContext()).searchMovies(SearchActivity.this, pg, keyword, yearText.getText().toString(), new ListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> responseList) {
                showResults(responseList);
            }

            @Override
            public void onError(String message) {
                showResults(new ArrayList<Object>());
            }
        });
    }

    /**
     * Combined movie and TV search with the same result handling as searchTvShows.
     */
    public void searchAll(String keyword, String pg) {
        MovieRepository.getInstance(getApplicationContext()).searchMulti(SearchActivity.this, pg, keyword, yearText.getText().toString(), new ListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> responseList) {
                showResults(responseList);
            }

            @Override
            public void onError(String message) {
                showResults(new ArrayList<Object>());
            }
        });
    }

    /**
     * Ends the loading state and adds the first page to results; with items it shows the grid and
     * hides the no-data text, otherwise it shows that text and leaves the grid as it was, hidden
     * by performSearch.
     */
    public void showResults(ArrayList<Object> response) {

        setLoadingVisible(false);

        if (response.size() > 0) {
            for (int i = 0; i < response.size(); i++) {
                // Each entry is cast to VideoModel, as in appendResults.
                VideoModel tmpData = (VideoModel) response.get(i);
                results.add(tmpData);
            }

            resultAdapter.notifyDataSetChanged();
            resultRecycler.setVisibility(View.VISIBLE);

            TextView txtNoData = (TextView) findViewById(R.id.txtNoData);
            txtNoData.setVisibility(View.GONE);

        } else {
            TextView txtNoData = (TextView) findViewById(R.id.txtNoData);
            txtNoData.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Writes keywordHistory to shared preferences oldest first, after removing entries equal to
     * keyword ignoring case and, when keyword is not empty, adding it as the newest. It reverses
     * keywordHistory in place, so callers run loadKeywordHistory afterwards. Example: holding [b,
     * a], saving "c" stores [a, b, c], loaded back as [c, b, a]; saving "A" instead stores [b, A].
     */
    public void saveKeywordHistory(String keyword) {
        // Xoa ktu trung
        for (int i = 0; i < keywordHistory.size(); i++) {

            if (keywordHistory.get(i).toUpperCase().equals(keyword.toUpperCase())) {
                keywordHistory.remove(i);
            }
        }

        if (keyword.length() > 0) {
            // Caps the stored history at 15 entries by dropping the oldest (last of the
            // newest-first list) before the new keyword is added.
            if (keywordHistory.size() == 15) {
                keywordHistory.remove(keywordHistory.size() - 1);
            }

            Collections.reverse(keywordHistory);

            keywordHistory.add(keyword);
            Gson gson = new Gson();
            String  json_KeyWordHistory= gson.toJson(keywordHistory);
            // save preferen
            SharedPreferences pref = getSharedPreferences("KeyWordHistory", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("arrKeyWordHistory",json_KeyWordHistory);
            editor.apply();

        }
        else {
            // An empty keyword rewrites the list as it stands, which the delete actions use after
            // removing entries.
            Collections.reverse(keywordHistory);
            Gson gson = new Gson();
            String  json_KeyWordHistory= gson.toJson(keywordHistory);
            // save preferen
            SharedPreferences pref = getSharedPreferences("KeyWordHistory", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("arrKeyWordHistory",json_KeyWordHistory);
            editor.apply();
        }
    }

    /**
     * Refills the genre row for the current source and type: Trakt with movies or tv shows that
     * type's genres, fetched through getTraktGenres (true for movies, false for tv) and cached;
     * Trakt with "all", and the non-Trakt source, show a message and no genres.
     */
    public void refreshGenreFilter() {

        if (useTrakt) {
            if (mediaType.equals("movies")) {
                displayedGenres.clear();
                // A non-empty cache is shown at once; an empty one triggers a fetch.
                if (movieGenres.size() != 0) {
                    displayedGenres.addAll(movieGenres);
                    genresAdapter.notifyDataSetChanged();
                    if (displayedGenres.size() == 0) {
                        chooseTypeText.setVisibility(View.VISIBLE);
                        chooseTypeText.setText("(Not available)");
                    } else {
                        chooseTypeText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Runs whenever the cache is empty, so a type that returned no genres is
                    // requested again at each refresh.
                    MovieRepository.getInstance(SearchActivity.this).getTraktGenres(true,  new ListCallback() {
                        @Override
                        public void onSuccess(ArrayList<Object> responseList) {
                            movieGenres.clear();
                            for (int i = 0; i < responseList.size(); i++) {
                                Genres g = (Genres)responseList.get(i);
                                movieGenres.add(g);
                            }

                            // Only shown if this type is still selected, replacing what the list
                            // holds.
                            if (!useTrakt || !mediaType.equals("movies")) {
                                return;
                            }
                            displayedGenres.clear();
                            displayedGenres.addAll(movieGenres);
                            genresAdapter.notifyDataSetChanged();
                            if (displayedGenres.size() == 0) {
                                chooseTypeText.setVisibility(View.VISIBLE);
                                chooseTypeText.setText("(No value)");
                            } else {
                                chooseTypeText.setVisibility(View.INVISIBLE);
                            }
                        }

                        // A failed fetch leaves both the row and the cache empty, so the next
                        // refresh tries again.
                        @Override
                        public void onError(String message) {

                        }
                    });
                }
            } else if (mediaType.equals("tv")) {
                // Same as the movies branch, using the TV cache.
                displayedGenres.clear();
                if (tvGenres.size() != 0) {
                    displayedGenres.addAll(tvGenres);
                    genresAdapter.notifyDataSetChanged();
                    if (displayedGenres.size() == 0) {
                        chooseTypeText.setVisibility(View.VISIBLE);
                        chooseTypeText.setText("(Not available)");
                    } else {
                        chooseTypeText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    MovieRepository.getInstance(SearchActivity.this).getTraktGenres(false,  new ListCallback() {
                        @Override
                        public void onSuccess(ArrayList<Object> responseList) {
                            tvGenres.clear();
                            for (int i = 0; i < responseList.size(); i++) {
                                Genres g = (Genres)responseList.get(i);
                                tvGenres.add(g);
                            }
                            if (!useTrakt || !mediaType.equals("tv")) {
                                return;
                            }
                            displayedGenres.clear();
                            displayedGenres.addAll(tvGenres);
                            genresAdapter.notifyDataSetChanged();
                            if (displayedGenres.size() == 0) {
                                chooseTypeText.setVisibility(View.VISIBLE);
                                chooseTypeText.setText("(Not available)");
                            } else {
                                chooseTypeText.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onError(String message) {

                        }
                    });
                }
            } else {
                // Type "all" gets no genres; the message asks for a single type.
                displayedGenres.clear();
                genresAdapter.notifyDataSetChanged();
                chooseTypeText.setVisibility(View.VISIBLE);
                chooseTypeText.setText("(You must choose a type movies or tvshows)");
            }
        } else {
            displayedGenres.clear();
            genresAdapter.notifyDataSetChanged();
            chooseTypeText.setVisibility(View.VISIBLE);
            chooseTypeText.setText("(Not available)");
        }
    }

    /**
     * Shows a non-cyclic picker of "None" followed by years from five past the current year down
     * to 1800; the choice is written to yearText, which each search request reads, and its index
     * is kept in selectedYearIndex.
     */
    public void showYearPicker() {
        final OptionPicker picker = new OptionPicker(this);
        final ArrayList<String> years = new ArrayList<>();

        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        years.add("None");

        // With current year Y, index 1 is Y+5 and index 6 is Y, so the default selectedYearIndex
        // of 6 opens on the current year.
        for (int i = currentYear + 5; i >= 1800; i--) {
            years.add(i + "");
        }

        picker.setItems(years);
        picker.setTitle("Year");
        picker.setPositiveText("Done");
        picker.setNegativeText("Cancel");

        ((Button)picker.getPositiveButton()).setAllCaps(false);
        ((Button)picker.getNegativeButton()).setAllCaps(false);
        ((Button)picker.getNegativeButton()).setTextColor(getResources().getColor(R.color.light_primary_color));
        ((Button)picker.getPositiveButton()).setTextColor(getResources().getColor(R.color.light_primary_color));

        picker.setCyclic(false);

        picker.setSelectedIndex(selectedYearIndex);
        picker.setOnValueSelectedListener(new OptionPicker.OnValueSelectedListener() {
            @Override
            public void onValueSelected(int index, int secondIndex, int thirdIndex) {
                if (index == 0) {
                    // "None" empties yearText (its hint shows), so the searches send no year.
                    yearText.setText("");
                } else {
                    yearText.setText(years.get(index) + "");
                }


                // Kept so the picker reopens on this choice next time.
                selectedYearIndex = index;
            }
        });

        picker.show();

    }

}
