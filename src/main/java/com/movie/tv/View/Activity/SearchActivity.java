/*
 * Runs a search screen: the user types a keyword or picks one from the saved history, chooses a
 * type (all, movies or tv), a source in a radio group, genres and a year, and the results fill a
 * six-column grid. search() resets the paging state, increments searchGeneration and asks
 * fetchResults for the first page. Scrolling to the bottom makes loadNextPage append more pages.
 * Every response callback that calls showResults or appendResults first compares the generation it
 * captured, so replies to an older query are dropped. The keyword history is kept as a JSON array
 * in SharedPreferences, stored oldest first and shown newest first. The static searchType and
 * searchQuery are shared by all instances, and onPause/onResume save and restore each instance's
 * own values.
 */
package com.movie.tv.View.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.Genres;
import com.movie.plus.FetchData.Model.VideoModel;
import com.movie.plus.Utils.ViewHolderUtil;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.CustomDialogFragment;
import unnamed.MovieRepository;
import unnamed.InputListener;
import unnamed.KeywordAdapter;
import unnamed.GenreAdapter;
import unnamed.ListCallback;
import unnamed.VideoAdapter;

public class SearchActivity extends AppCompatActivity {

    /**
     * Source of the keyword for the IME action listener, the Enter key listener and the search
     * button; loadNextPage does not read it and uses searchQuery instead.
     */
    public EditText searchEdit;

    public RecyclerView resultRecycler;
    /**
     * Built over videoResults. showResults adds to videoResults, while appendResults adds to
     * resultAdapter.items.
     */
    public VideoAdapter resultAdapter;
    public ArrayList<VideoModel> videoResults;

    /**
     * Caches filled by the first successful genre fetch for each type; updateGenreList treats an
     * empty cache as not loaded.
     */
    public ArrayList<Genres> movieGenres;
    public ArrayList<Genres> tvGenres;
    /**
     * The list handed to genresAdapter. updateGenreList clears and refills it with the movie or tv
     * cache, or leaves it empty.
     */
    public ArrayList<Genres> displayedGenres;

    public TextView noDataView;
    public RecyclerView keywordRecycler;
    public KeywordAdapter keywordAdapter;
    /**
     * Newest first in memory. loadKeywordHistory rebuilds it from SharedPreferences, and
     * saveKeyword reverses it in place before storing.
     */
    public ArrayList<String> keywordHistory;
    /**
     * 1-based page of the current query. search sets it to 1, the scroll listener increments it,
     * and a failed or empty next page sets it to -1.
     */
    public int page = 1;
    /**
     * Picks the request path in fetchResults and loadNextPage and the genre behaviour in
     * updateGenreList; the radio group listener sets it.
     */
    public boolean useTrakt = true;
    /**
     * Set true in onCreate and checked together with endReached before another page is requested.
     */
    public boolean canLoadMore;
    /**
     * While true, reaching the bottom of the list requests no further page.
     */
    public boolean endReached;
    /**
     * Counter for stale-response checks: each search increments it, and callbacks capture the
     * value at send time and ignore their data if it has moved on.
     */
    private int searchGeneration;
    /**
     * Per-instance copies of the static searchType and searchQuery, filled in onPause and written
     * back in onResume.
     */
    private String ownSearchType = "all";
    private String ownSearchQuery = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_search_updatenew);

        canLoadMore = true;
        // searchQuery and searchType are static and are reset here, so a new SearchActivity
        // starts with type "all", as its highlighted button shows.
        searchQuery = "";
        searchType = "all";

        // Must run before the listeners below and setupPagination, which use videoResults and
        // resultRecycler.
        initResults();

        searchEdit = findViewById(R.id.edt_search);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Because && binds tighter than ||, the null check guards only the Enter key test;
                // a search or done action matches even with a null event.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Shift+Enter is not treated as submit and falls through to the checks below.
                    if (event == null ||!event.isShiftPressed()) {
                        // the user is done typing.
                        search(searchEdit.getText().toString());
                        return true; // consume.
                    }
                }
                // The next and go actions also search but return false, so the event is still
                // passed on.
                if (actionId == EditorInfo.IME_ACTION_NEXT){
                    search(searchEdit.getText().toString());
                    return false;
                }
                // Reached for the search action only when its key event has Shift pressed; the
                // first branch has already handled the other cases. It still searches but does not
                // consume the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    search(searchEdit.getText().toString());
                    return false;
                }
                if (actionId == EditorInfo.IME_ACTION_GO){
                    search(searchEdit.getText().toString());
                    return false;
                }
                return false; // pass on to other listeners.
            }
        });

        // Handles the hardware Enter key, which may arrive without an editor action.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Toast.makeText(SearchActivity.this,event.getKeyCode()+"",Toast.LENGTH_LONG);
                // Searches on key-down and consumes it, so the editor action listener does not
                // search again for the same Enter.
                if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    search(searchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });

        // Searches with the current text, just as Enter does.
        ImageView btnSearch = findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchEdit.getText().toString());
            }
        });

        // setupPagination needs resultRecycler from initResults. initFilters must run before any
        // search, because fetchResults reads genresAdapter and yearText and search hides
        // filterLayout.
        setupNavigation(this);
        setupPagination();
        initFilters();

        // When the field gains or loses focus and there are no results, the filter panel is shown
        // again if search had hidden it.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (videoResults.size() == 0 && filterLayout.getVisibility() == View.INVISIBLE) {
                    filterLayout.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
        // The static fields may be overwritten by a new SearchActivity opened from the navigation
        // bar, whose onCreate resets them; this keeps this screen's values.
        ownSearchType = searchType;
        ownSearchQuery = searchQuery;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the type and query this instance had when it was paused, so loadNextPage pages
        // the query shown here.
        searchType = ownSearchType;
        searchQuery = ownSearchQuery;
    }

    public void search(String keyword) {
        // A keyword is required only for the non-useTrakt path with type "all"; with useTrakt an
        // empty keyword still searches, so genre and year alone can drive a query.
        if (!useTrakt && keyword.length() < 1 && searchType.compareTo("all")==0) {
            Toast.makeText(SearchActivity.this, "Please enter some keywords",Toast.LENGTH_LONG).show();
        } else {
            // Stores the keyword, then reads the history back so the list shows it first. An empty
            // keyword adds nothing, but the remaining list is still rewritten.
            saveKeyword(keyword);
            loadKeywordHistory();
            // Switches from the filter panel to the result grid before any reply arrives.
            filterLayout.setVisibility(View.INVISIBLE);
            resultRecycler.setVisibility(View.VISIBLE);
            searchQuery = keyword;
            // Restarts paging for the new query and re-enables bottom-of-list loading.
            page = 1;
            endReached = false;
            // Any request still in flight for the previous query now carries an older generation,
            // and its callbacks ignore the data.
            searchGeneration++;
            videoResults.clear();
            resultAdapter.notifyDataSetChanged();
            String searchTypeForQuery = "";
            // Maps the UI type to the request type, for example "tv" to "show" and "movies" to
            // "movie"; "all" and any other value map to "movie,show".
            switch (searchType) {
                case "tv":
                    searchTypeForQuery = "show";
                    break;
                case "movies":
                    searchTypeForQuery = "movie";
                    break;
                case "all":
                    searchTypeForQuery = "movie,show";
                    break;
                default:
                    searchTypeForQuery = "movie,show";
                    break;
            }
            fetchResults(searchTypeForQuery, keyword, "" + page);
        }
    }

    /**
     * Sends the first page of a new query. The useTrakt path also sends the selected genres and
     * the year text and passes every reply to showResults; the other path calls one of
     * searchMovies, searchShows or searchAll.
     */
    public void fetchResults(String searchTypeForQuery, String keyword, String page) {
        if (useTrakt) {
            final int generation = searchGeneration;
            // The page argument is a string, for example "1" from search.
            MovieRepository.getInstance(getApplicationContext()).searchTraktMulti(searchTypeForQuery, keyword, genresAdapter.getSelectedGenres(), yearText.getText().toString(), page,
                    new ListCallback() {
                        @Override
                        public void onSuccess(ArrayList<Object> data) {
                            if (generation != searchGeneration) {
                                return;
                            }
                            showResults(data);
                        }

                        @Override
                        public void onError(String errorMessage) {
                            if (generation != searchGeneration) {
                                return;
                            }
                            // An error on the current query shows the no-data text and leaves the
                            // grid empty.
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    }
            );
        } else {
            // Reads the field this.page, not the page argument. The branch sends only when the
            // field is 1, which search has just set.
            if(this.page == 1){
                // "movie,show" has no case of its own and goes to searchAll.
                switch (searchTypeForQuery) {
                    case "movie":
                        searchMovies(keyword, "" + this.page);
                        break;
                    case "show":
                        searchShows(keyword, "" + this.page);
                        break;
                    default:
                        searchAll(keyword, "" + this.page);
                        break;
                }
            }
        }
    }

    public void setupPagination() {
        // Checked when the scroll state changes, not on every scrolled pixel.
        resultRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Detect when scrolled to the bottom
                if (!recyclerView.canScrollVertically(1)) { // 1 means down
                    // Reached the bottom, fetch next page if available
                    if (!endReached && canLoadMore) {
                        // endReached is set before the request starts, so more scroll events at
                        // the bottom do not send the same page twice. appendResults clears it
                        // again only when a page brings at least one item, and search clears it
                        // for a new query.
                        endReached = true;
                        // The page is advanced before the request; for example, after a new search
                        // (page 1), the first bottom scroll asks for "2".
                        page++;
                        loadNextPage("" + page);
                    }
                }
            }
        });
    }

    /**
     * Fetches a further page for the current searchQuery and hands it to appendResults. It reads
     * the static searchType at call time, so a type button pressed after the search affects the
     * pages that follow.
     */
    public void loadNextPage(String page) {
        String searchTypeForQuery = "";
        // Same type mapping as in search: "tv" to "show", "movies" to "movie", everything else to
        // "movie,show".
        switch (searchType) {
            case "tv":
                searchTypeForQuery = "show";
                break;
            case "movies":
                searchTypeForQuery = "movie";
                break;
            case "all":
                searchTypeForQuery = "movie,show";
                break;
            default:
                searchTypeForQuery = "movie,show";
                break;
        }
        // Captured once before the branch, so both paths compare against the query this page
        // belongs to.
        final int generation = searchGeneration;
        if (useTrakt) {
            MovieRepository.getInstance(getApplicationContext()).searchTraktMulti(searchTypeForQuery, searchQuery, genresAdapter.getSelectedGenres(), yearText.getText().toString(), page,
                    new ListCallback() {
                        @Override
                        public void onSuccess(ArrayList<Object> data) {
                            if (generation != searchGeneration) {
                                return;
                            }
                            appendResults(data);
                            // An empty page ends paging: page becomes -1 and endReached stays true
                            // until the next search resets both.
                            if (data.size() == 0) {
                                SearchActivity.this.page = -1;
                                endReached = true;
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            // A failed page stops further loads the same way, until search resets
                            // page and endReached.
                            SearchActivity.this.page = -1;
                            endReached = true;
                        }
                    }
            );
        } else {
            // Without useTrakt, the type picks one of three repository calls. They send the year
            // text but no genres.
            switch (searchTypeForQuery) {
                case "movie":
                    MovieRepository.getInstance(getApplicationContext()).searchMovies(SearchActivity.this, page, searchQuery, yearText.getText().toString(), new ListCallback() {
                        @Override
                        public void onSuccess(ArrayList<Object> data) {
                            if (generation != searchGeneration) {
                                return;
                            }
                            appendResults(data);
                        }

                        @Override
                        public void onError(String error) {
                            // A failed page stops paging until the next search.
                            SearchActivity.this.page = -1;
                            endReached = true;
                        }
                    });
                    break;
                case "show":
                    MovieRepository.getInstance(getApplicationContext()).searchTvShows(SearchActivity.this, page, searchQuery, yearText.getText().toString(), new ListCallback() {
                        @Override
                        public void onSuccess(ArrayList<Object> data) {
                            if (generation != searchGeneration) {
                                return;
                            }
                            appendResults(data);
                        }

                        @Override
                        public void onError(String error) {
                            SearchActivity.this.page = -1;
                            endReached = true;
                        }
                    });
                    break;
                default:
                    MovieRepository.getInstance(getApplicationContext()).searchMulti(SearchActivity.this, page, searchQuery, yearText.getText().toString(), new ListCallback() {
                        @Override
                        public void onSuccess(ArrayList<Object> data) {
                            if (generation != searchGeneration) {
                                return;
                            }
                            appendResults(data);
                        }

                        @Override
                        public void onError(String error) {
                            SearchActivity.this.page = -1;
                            endReached = true;
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Sets up the filter panel: the source radio group, the genre strip, the year dialog, the
     * three type buttons, the keyword history list and the filter toggle. It creates genresAdapter
     * and typeHintText, which updateGenreList uses.
     */
    public void initFilters() {
        movieGenres = new ArrayList<>();
        tvGenres = new ArrayList<>();
        displayedGenres = new ArrayList<>();

        noDataView = findViewById(R.id.txtNoData);
        sourceGroup = findViewById(R.id.radioGroup);
        sourceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The id radioButton_trakt enables useTrakt and any other checked id disables it;
                // the genre strip is then refreshed for the new source.
                int selectedId = group.getCheckedRadioButtonId();
                if (selectedId == R.id.radioButton_trakt) {
                    useTrakt = true;
                } else {
                    useTrakt = false;
                }
                updateGenreList();
            }
        });
        genresRecycler = findViewById(R.id.rcv_genres_filter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SearchActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        genresRecycler.setLayoutManager(linearLayoutManager);
        // Shows displayedGenres, which updateGenreList refills in place and then notifies.
        genresAdapter = new GenreAdapter(SearchActivity.this, displayedGenres, true);
        genresAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Toggles the clicked genre's selected flag; fetchResults and loadNextPage send
                // genresAdapter.getSelectedGenres() on the useTrakt path.
                genresAdapter.genres.get(position).setSelected(!genresAdapter.genres.get(position).getSelected());
                genresAdapter.notifyItemChanged(position);
            }
        });
        genresRecycler.setAdapter(genresAdapter);

        filterLayout = findViewById(R.id.lnFilter);
        yearButton = findViewById(R.id.buttonYear);
        yearText = findViewById(R.id.txtYear);
        yearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CustomDialogFragment dialog = new CustomDialogFragment("Done");
                dialog.setInputListener(new InputListener() {
                    @Override
                    public void onInput(String input) {
                        try {
                            // Only whole numbers are accepted: "2010" is shown as "2010" and "007"
                            // as "7". " 2010" or "20a0" makes parseInt throw, and the dialog
                            // closes with the old year kept.
                            int year = Integer.parseInt(input);
                            yearText.setText("" + year);
                            dialog.dismiss();
                        } catch (Exception e) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), "CustomDialogFragment");

            }
        });


        // Each type button highlights its own indicator, dims the other two, sets the static
        // searchType and refreshes the genres. None of them runs a search.
        tvTypeButton = findViewById(R.id.lnType_TVShow);
        tvTypeIndicator = findViewById(R.id.lnType_TVShow2);
        tvTypeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tvTypeIndicator.setBackground(getResources().getDrawable(R.drawable.view_type_search));
                movieTypeIndicator.setBackground(getResources().getDrawable(R.drawable.view_type_search_unactive));
                allTypeIndicator.setBackground(getResources().getDrawable(R.drawable.view_type_search_unactive));
                searchType = "tv";
                updateGenreList();
            }
        });

        movieTypeButton = findViewById(R.id.lnType_Movie);
        movieTypeIndicator = findViewById(R.id.lnType_Movie2);
        movieTypeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                movieTypeIndicator.setBackground(getResources().getDrawable(R.drawable.view_type_search));
                tvTypeIndicator.setBackground(getResources().getDrawable(R.drawable.view_type_search_unactive));
                allTypeIndicator.setBackground(getResources().getDrawable(R.drawable.view_type_search_unactive));
                searchType = "movies";
                updateGenreList();
            }
        });

        allTypeButton = findViewById(R.id.lnType_All);
        allTypeIndicator = findViewById(R.id.lnType_All2);
        allTypeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                allTypeIndicator.setBackground(getResources().getDrawable(R.drawable.view_type_search));
                tvTypeIndicator.setBackground(getResources().getDrawable(R.drawable.view_type_search_unactive));
                movieTypeIndicator.setBackground(getResources().getDrawable(R.drawable.view_type_search_unactive));
                searchType = "all";
                updateGenreList();
            }
        });

        // Hint beside the genre strip that updateGenreList shows when no genres can be listed.
        typeHintText = findViewById(R.id.txtChooseAtype);

        keywordHistory = new ArrayList<>();
        keywordRecycler = findViewById(R.id.rcv_keyword);
        keywordAdapter = new KeywordAdapter(this, keywordHistory, true);
        keywordAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Searches the chosen history entry, then puts it in the text field. search
                // reloads keywordHistory, so the keyword is read before the call.
                String keyword = keywordHistory.get(position);
                search(keywordHistory.get(position));
                searchEdit.setText(keyword);
            }
        });
        keywordAdapter.setOnDeleteListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Removes the entry from the newest-first list. saveKeyword("") then stores what
                // is left without adding anything, and the reload shows it again newest first.
                keywordHistory.remove(position);
                saveKeyword("");
                loadKeywordHistory();
            }
        });
        LinearLayoutManager keywordLnearLayout = new LinearLayoutManager(this);
        keywordLnearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        keywordRecycler.setAdapter(keywordAdapter);
        // The history list must exist before loadKeywordHistory fills it from storage.
        keywordRecycler.setLayoutManager(keywordLnearLayout);

        loadKeywordHistory();


        filterButton = findViewById(R.id.btnFilter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggles between the filter panel and the results. Closing the panel shows the
                // no-data text only when the result list is empty.
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.setVisibility(View.INVISIBLE);
                    resultRecycler.setVisibility(View.VISIBLE);
                    if (videoResults.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                    }
                } else {
                    filterLayout.setVisibility(View.VISIBLE);
                    resultRecycler.setVisibility(View.INVISIBLE);
                    noDataView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fills the genre strip for the current source and type. With useTrakt and type "movies" or
     * "tv", it uses the cached list or fetches it once. With type "all", or without useTrakt, it
     * clears the strip and shows a hint.
     */
    public void updateGenreList() {
        if (useTrakt) {
            if (searchType.equals("movies")) {
                displayedGenres.clear();
                // An empty cache counts as not loaded, so a type whose fetch returned no genres is
                // requested again on every switch back to it.
                if (movieGenres.size() != 0) {
                    displayedGenres.addAll(movieGenres);
                    genresAdapter.notifyDataSetChanged();
                    if (displayedGenres.size() == 0) {
                        typeHintText.setVisibility(View.VISIBLE);
                        typeHintText.setText("(Not available)");
                    } else {
                        typeHintText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    MovieRepository.getInstance(getApplicationContext()).getTraktGenres(true, new ListCallback() {
                        @Override
                        public void onSuccess(ArrayList<Object> data) {
                            // The cache is filled even if the user has switched away, so a later
                            // switch back uses it without another request.
                            movieGenres.clear();
                            for (int i = 0; i < data.size(); i++) {
                                Genres genre = (Genres) data.get(i);
                                movieGenres.add(genre);
                            }
                            // The user may have changed the source or type while the request ran;
                            // the strip is updated only if it still belongs to movies.
                            if (!useTrakt || !searchType.equals("movies")) {
                                return;
                            }
                            displayedGenres.clear();
                            displayedGenres.addAll(movieGenres);
                            genresAdapter.notifyDataSetChanged();
                            if (displayedGenres.size() == 0) {
                                typeHintText.setVisibility(View.VISIBLE);
                                typeHintText.setText("(Not available)");
                            } else {
                                typeHintText.setVisibility(View.INVISIBLE);
                            }

                        }

                        @Override
                        public void onError(String error) {
                            // The error hint is shown only if movies is still the selected type.
                            if (useTrakt && searchType.equals("movies")) {
                                genresAdapter.notifyDataSetChanged();
                                typeHintText.setVisibility(View.VISIBLE);
                                typeHintText.setText("(Not available)");
                            }
                        }
                    });
                }
            } else if (searchType.equals("tv")) {
                displayedGenres.clear();
                if (tvGenres.size() != 0) {
                    displayedGenres.addAll(tvGenres);
                    genresAdapter.notifyDataSetChanged();
                    if (displayedGenres.size() == 0) {
                        typeHintText.setVisibility(View.VISIBLE);
                        typeHintText.setText("(Not available)");
                    } else {
                        typeHintText.setVisibility(View.INVISIBLE);
                    }

                } else {
                    MovieRepository.getInstance(getApplicationContext()).getTraktGenres(false, new ListCallback() {
                        @Override
                        public void onSuccess(ArrayList<Object> data) {
                            tvGenres.clear();
                            for (int i = 0; i < data.size(); i++) {
                                Genres genre = (Genres) data.get(i);
                                tvGenres.add(genre);
                            }
                            // Same stale check as for movies: the strip is redrawn only while tv
                            // is still selected.
                            if (!useTrakt || !searchType.equals("tv")) {
                                return;
                            }
                            displayedGenres.clear();
                            displayedGenres.addAll(tvGenres);
                            genresAdapter.notifyDataSetChanged();
                            if (displayedGenres.size() == 0) {
                                typeHintText.setVisibility(View.VISIBLE);
                                typeHintText.setText("(Not available)");
                            } else {
                                typeHintText.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            if (useTrakt && searchType.equals("tv")) {
                                genresAdapter.notifyDataSetChanged();
                                typeHintText.setVisibility(View.VISIBLE);
                                typeHintText.setText("(Not available)");
                            }
                        }
                    });
                }

            } else {
                // Type "all" has no genre list here; the hint asks for a specific type instead.
                displayedGenres.clear();
                genresAdapter.notifyDataSetChanged();
                typeHintText.setVisibility(View.VISIBLE);
                typeHintText.setText("(You must choose a type movies or tvshows)");
            }
        } else {
            // Without useTrakt, genres are not offered, because the other request path sends none.
            displayedGenres.clear();
            genresAdapter.notifyDataSetChanged();
            typeHintText.setVisibility(View.VISIBLE);
            typeHintText.setText("(Not available)");
        }

    }

    /**
     * Shows the first page of a query. Each item is cast to VideoModel and added to videoResults.
     * An empty reply shows the no-data text instead.
     */
    public void showResults(ArrayList<Object> data) {
        if (data.size() > 0) {
            filterLayout.setVisibility(View.INVISIBLE);
            for (int i = 0; i < data.size(); i++) {
                VideoModel video = (VideoModel) data.get(i);
                videoResults.add(video);
            }
            resultAdapter.notifyDataSetChanged();
            // Same view as noDataView, looked up again by its id.
            findViewById(R.id.txtNoData).setVisibility(View.GONE);
        } else {
            findViewById(R.id.txtNoData).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a further page through resultAdapter.items and scrolls to the adapter's last position.
     * A non-empty page clears endReached so the next bottom scroll can load more; an empty one
     * keeps loading stopped.
     */
    public void appendResults(ArrayList<Object> data) {
        if (data.size() > 0) {
            endReached = false;
            for (int i = 0; i < data.size(); i++) {
                VideoModel video = (VideoModel) data.get(i);
                resultAdapter.items.add(video);
            }
            resultAdapter.notifyDataSetChanged();
            int lastPosition = resultAdapter.getLastPosition();
            resultRecycler.scrollToPosition(lastPosition);
        } else {
            endReached = true;
        }
    }

    /**
     * Storage keeps the keywords oldest first, and this reverses them so index 0 is the newest.
     * For example, stored ["a","b","c"] gives [c, b, a]. A missing or empty value leaves the list
     * empty.
     */
    public void loadKeywordHistory() {
        keywordHistory.clear();
        Gson gson = new Gson();
        SharedPreferences pref = this.getSharedPreferences("KeyWordHistory", Context.MODE_PRIVATE);
        String json = pref.getString("arrKeyWordHistory", "");
        if (json.length() != 0) {
            String[] data = gson.fromJson(json, String[].class);
            for (int i = data.length - 1; i >= 0; i--) {
                keywordHistory.add(data[i]);
            }
        }
        keywordAdapter.notifyDataSetChanged();
    }

    public void saveKeyword(String keyword) {
        // Drops any entry equal to the keyword ignoring case, so searching "Batman" removes a
        // stored "batman" and the keyword then moves to the front.
        for (int i = 0; i < keywordHistory.size(); i++) {
            if (keywordHistory.get(i).toUpperCase().equals(keyword.toUpperCase())) {
                keywordHistory.remove(i);
            }
        }
        if (keyword.length() > 0) {
            // the list is newest first here, so the oldest keyword is the last one
            if (keywordHistory.size() == 15) {
                keywordHistory.remove(keywordHistory.size() - 1);
            }
            // Turns the list oldest first and appends the new keyword, the order
            // loadKeywordHistory expects. For example, [c, b, a] plus "d" is stored as [a, b, c,
            // d] and reloads as [d, c, b, a]. The in-memory list stays reversed until the next
            // load.
            Collections.reverse(keywordHistory);
            keywordHistory.add(keyword);
            Gson gson = new Gson();
            String json = gson.toJson(keywordHistory);
            SharedPreferences pref = this.getSharedPreferences("KeyWordHistory", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("arrKeyWordHistory", json);
            editor.apply();
        } else {
            // An empty keyword only rewrites the current list oldest first; the delete handler
            // uses this to persist a removal.
            Collections.reverse(keywordHistory);
            Gson gson = new Gson();
            String json = gson.toJson(keywordHistory);
            SharedPreferences pref = this.getSharedPreferences("KeyWordHistory", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("arrKeyWordHistory", json);
            editor.apply();
        }
    }

    /**
     * Builds the six-column result grid. A click opens DetailActivity with the id, type and trakt
     * values of videoResults at that position.
     */
    public void initResults() {
        resultRecycler = findViewById(R.id.rcvResult);
        videoResults = new ArrayList<>();
        resultAdapter = new VideoAdapter(this, videoResults, true);
        resultAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(SearchActivity.this, DetailActivity.class);
                intent.putExtra("id", videoResults.get(position).getId());
                intent.putExtra("type", videoResults.get(position).getType());
                intent.putExtra("trakt", videoResults.get(position).getTrakt());
                startActivity(intent);
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false);
        resultRecycler.setLayoutManager(layoutManager);
        resultRecycler.setAdapter(resultAdapter);
    }

    /**
     * Wires the navigation bar; each label starts its own activity, some with title and index
     * extras.
     */
    public void setupNavigation(Activity activity) {
        TextView home = findViewById(R.id.tv_txt_home);
        TextView watched = findViewById(R.id.tv_txt_Watched);
        TextView fav = findViewById(R.id.tv_txt_Fav);
        TextView genres = findViewById(R.id.tv_txt_Genres);
        TextView download = findViewById(R.id.tv_txt_Download);
        // Gives the home label focus first when the screen opens.
        home.requestFocus();
        findViewById(R.id.tv_image_settinghome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SettingActivity.class);
                startActivity(intent);
            }
        });
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HomeActivity.class);
                // The home entry sends the same title and index extras as the watched entry.
                intent.putExtra("title", "Watched");
                intent.putExtra("index", "5");
                startActivity(intent);
            }
        });
        watched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HistoryActivity.class);
                intent.putExtra("title", "Watched");
                intent.putExtra("index", "5");
                startActivity(intent);
            }
        });
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HistoryActivity.class);
                intent.putExtra("title", "Favorites");
                intent.putExtra("index", "4");
                startActivity(intent);
            }
        });

        genres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GenresActivity.class);
                startActivity(intent);
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DownloadActivity.class);
                intent.putExtra("index", "3");
                startActivity(intent);
            }
        });
        // This opens a new SearchActivity on top of the current one.
        findViewById(R.id.tv_image_seach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SearchActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * First-page request for the non-useTrakt path with type "all". The reply goes to showResults
     * unless a newer search has started, and an error shows the no-data text.
     */
    public void searchAll(String keyword, String page) {
        final int generation = searchGeneration;
        MovieRepository.getInstance(getApplicationContext()).searchMulti(SearchActivity.this, page, keyword, yearText.getText().toString(), new ListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> data) {
                if (generation != searchGeneration) {
                    return;
                }
                showResults(data);
            }

            @Override
            public void onError(String error) {
                if (generation != searchGeneration) {
                    return;
                }
                noDataView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * First-page movie request for the non-useTrakt path. It handles replies and errors as
     * searchAll does.
     */
    public void searchMovies(String keyword, String page) {
        final int generation = searchGeneration;
        MovieRepository.getInstance(getApplicationContext()).searchMovies(SearchActivity.this, page, keyword, yearText.getText().toString(), new ListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> data) {
                if (generation != searchGeneration) {
                    return;
                }
                showResults(data);
            }

            @Override
            public void onError(String error) {
                if (generation != searchGeneration) {
                    return;
                }
                noDataView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * First-page show request for the non-useTrakt path. It handles replies and errors as
     * searchAll does.
     */
    public void searchShows(String keyword, String page) {
        final int generation = searchGeneration;
        MovieRepository.getInstance(getApplicationContext()).searchTvShows(SearchActivity.this, page, keyword, yearText.getText().toString(), new ListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> data) {
                if (generation != searchGeneration) {
                    return;
                }
                showResults(data);
            }

            @Override
            public void onError(String error) {
                if (generation != searchGeneration) {
                    return;
                }
                noDataView.setVisibility(View.VISIBLE);
            }
        });
    }


    public RadioGroup sourceGroup;
    public TextView typeHintText;

    public LinearLayout filterLayout;
    public FrameLayout yearButton;
    public TextView yearText;

    public FrameLayout movieTypeButton;
    public FrameLayout movieTypeIndicator;

    public FrameLayout tvTypeButton;
    public FrameLayout tvTypeIndicator;

    public FrameLayout allTypeButton;
    public FrameLayout allTypeIndicator;


    /**
     * Shared by all SearchActivity instances. It holds "all", "movies" or "tv", is set by the type
     * buttons and read by search, loadNextPage and updateGenreList.
     */
    public static String searchType = "all";
    /**
     * The keyword of the last search, read by loadNextPage for every further page. It is shared by
     * all instances.
     */
    public static String searchQuery = "";

    public RecyclerView genresRecycler;
    /**
     * Created in initFilters. fetchResults and loadNextPage read its selected genres, so it must
     * exist before any search.
     */
    public GenreAdapter genresAdapter;

    public ImageView filterButton;
}
