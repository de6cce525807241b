/*
 * Builds a search screen with three chip lists (recent years, movie genres and TV genres) plus a
 * button that opens the full search. onCreate inflates the layout, reads the TMDB key from
 * AppSettings and wires each RecyclerView to an adapter over its own list. It then starts two
 * Volley requests whose responses fill the genre lists and refresh their adapters. Tapping a genre
 * opens DetailGenresActivity with its id, name and kind; tapping a year opens
 * SearchYearTraktActivity, and the last year entry asks for a year in a dialog. A static field
 * lets callers share one fragment until it is destroyed.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.Genres;
import com.movie.plus.Utils.ViewHolderUtil;
import com.movie.plus.View.Activity.DetailGenresActivity;
import com.movie.plus.View.Activity.SearchActivity;
import com.movie.plus.View.Activity.SearchYearTraktActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFragment extends Fragment {
    public LinearLayout goSearchButton;
    public ArrayList<Genres> movieGenres;
    public RecyclerView movieGenresRecycler;
    public GenresAdapter2 movieGenresAdapter;
    public RecyclerView yearsRecycler;
    public YearsAdapter yearsAdapter;
    public ArrayList<Genres> tvGenres;
    public RecyclerView tvGenresRecycler;
    public GenresAdapter2 tvGenresAdapter;
    public ArrayList<String> years;
    public String apiKey = "";
    public View rootView;

    /**
     * Set by getInstance and cleared in onDestroy only while it still refers to the fragment being
     * destroyed.
     */
    public static SearchFragment instance = null;

    public static SearchFragment getInstance() {
        // Creates a fragment on the first call or after the held one was destroyed; later calls
        // return that same object.
        if (instance == null) {
            synchronized (SearchFragment.class) {
                instance = new SearchFragment();
            }
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps instance from being cleared when it points at a different fragment.
        if (instance == this) {
            instance = null;
        }
    }

    public SearchFragment() {
    }

    // Logs the call and ignores a null intent.
    public static void startActivityFromActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    // Logs the call and ignores a null intent.
    private static void startActivityFromFragment(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    public final View inflateView(Bundle savedInstanceState) {
        // Uses the host activity's inflater, so the fragment must be attached; with no parent, the
        // view is not placed anywhere here and is handed out later by onCreateView.
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_search, null, false);
    }

    public void setupMovieGenres(View rootView) {
        movieGenres = new ArrayList<>();
        movieGenresRecycler = rootView.findViewById(R.id.rcvTextGenresMovie);
        movieGenresAdapter = new GenresAdapter2(getContext(), movieGenres);
        // Reads the tapped row from movieGenres at click time, so positions must match the list
        // the adapter shows.
        movieGenresAdapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), DetailGenresActivity.class);
                intent.putExtra("id", movieGenres.get(position).getId());
                intent.putExtra("name", movieGenres.get(position).getName());
                // These extras tell DetailGenresActivity to browse by genre for movies; the TV
                // setup sends "tv" instead.
                intent.putExtra("with", "genres");
                intent.putExtra("type", "movie");
                startActivityFromFragment(SearchFragment.this, intent);
            }
        });
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        // Flexbox value 0 means row direction here, and 0 for justify-content packs items at the
        // start.
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);
        movieGenresRecycler.setLayoutManager(layoutManager);
        movieGenresRecycler.setAdapter(movieGenresAdapter);
    }

    /**
     * Same wiring as the movie list, over tvGenres and tvGenresAdapter.
     */
    public void setupTvGenres(View rootView) {
        tvGenres = new ArrayList<>();
        tvGenresRecycler = rootView.findViewById(R.id.rcvTextGenresTV);
        tvGenresAdapter = new GenresAdapter2(getContext(), tvGenres);
        tvGenresAdapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), DetailGenresActivity.class);
                intent.putExtra("id", tvGenres.get(position).getId());
                intent.putExtra("name", tvGenres.get(position).getName());
                intent.putExtra("with", "genres");
                intent.putExtra("type", "tv");
                startActivityFromFragment(SearchFragment.this, intent);
            }
        });
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);
        tvGenresRecycler.setLayoutManager(layoutManager);
        tvGenresRecycler.setAdapter(tvGenresAdapter);
    }

    public void loadMovieGenres() {
        // Built from apiKey, which onCreate fills before calling this method.
        String url = "https://api.themoviedb.org/3/genre/movie/list?api_key=" + apiKey + "&language=en-US";
        VolleyHelper queue = VolleyHelper.getInstance(getContext());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing "genres" array or a bad item throws into the catch; items added
                    // before the failure stay in the list, but the adapter is not notified.
                    JSONArray genres = response.getJSONArray("genres");
                    for (int i = 0; i < genres.length(); i++) {
                        JSONObject GenresObj = genres.getJSONObject(i);
                        // getString turns a numeric id into text, e.g. 12 becomes "12"; the TV
                        // loader gets the same form through getInt.
                        String genresId = GenresObj.getString("id");
                        String genresName = GenresObj.getString("name");
                        // Appends without clearing, so a second call would add every genre again.
                        movieGenres.add(new Genres(genresId, genresName));
                    }
                    movieGenresAdapter.notifyDataSetChanged();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            // Request errors are ignored, so the list stays empty and no message is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        queue.addToRequestQueue(request);
    }

    public void loadTvGenres() {
        String url = "https://api.themoviedb.org/3/genre/tv/list?api_key=" + apiKey + "&language=en-US";
        VolleyHelper queue = VolleyHelper.getInstance(getContext());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray genres = response.getJSONArray("genres");
                    for (int i = 0; i < genres.length(); i++) {
                        JSONObject GenresObj = genres.getJSONObject(i);
                        String genresId = GenresObj.getInt("id") + "";
                        String genresName = GenresObj.getString("name");
                        tvGenres.add(new Genres(genresId, genresName));
                    }
                    tvGenresAdapter.notifyDataSetChanged();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        queue.addToRequestQueue(request);
    }

    public void openYearSearch(String year) {
        // getActivity supplies the caller for startActivityFromActivity, so the fragment must be
        // attached when this runs.
        Intent intent = new Intent(getActivity(), SearchYearTraktActivity.class);
        intent.putExtra("year", year);
        startActivityFromActivity(SearchFragment.this.getActivity(), intent);
    }

    public void setupYears(View rootView) {
        years = new ArrayList<>();
        yearsRecycler = rootView.findViewById(R.id.rcvYears);
        yearsAdapter = new YearsAdapter(getContext(), years);
        yearsAdapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // Year entries parse as ints; the last entry, "Input year ...", does not, so
                    // the catch below handles it.
                    int year = Integer.parseInt(years.get(position));
                    openYearSearch(year + "");
                } catch (Exception ex) {
                    // Not a year entry: ask the user to type one
                    final InputDialogFragment dialog = new InputDialogFragment();
                    dialog.setInputCallback(new InputCallback() {
                        @Override
                        public void onInput(String yearInput) {
                            try {
                                // Non-numeric input ends in the catch, which closes the dialog and
                                // shows "Error input".
                                int yearInputInt = Integer.parseInt(yearInput);
                                // Any integer is accepted; e.g. input 5 opens the year search with
                                // "5".
                                openYearSearch(yearInputInt + "");
                                dialog.dismiss();
                            } catch (Exception exception) {
                                dialog.dismiss();
                                Toast.makeText(getContext(), "Error input", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    dialog.show(getFragmentManager(), "CustomDialogFragment");
                }
            }
        });
        yearsRecycler.setAdapter(yearsAdapter);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);
        yearsRecycler.setLayoutManager(layoutManager);
        // Example: for a current year Y the list holds Y down to Y-20, which is 21 entries, then
        // the prompt entry as the 22nd.
        int yearNow = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = yearNow; i >= yearNow - 20; i--) {
            years.add(i + "");
        }
        years.add("Input year ...");
        yearsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated here so the setup calls below can find child views before onCreateView runs.
        rootView = inflateView(savedInstanceState);
        // Read before the load calls, whose URLs include it.
        apiKey = AppSettings.getInstance(getActivity()).getTmdbKey();
        // Setup must come before loading, because the response handlers add to the lists and
        // adapters that setup creates.
        setupYears(rootView);
        setupMovieGenres(rootView);
        setupTvGenres(rootView);
        loadMovieGenres();
        loadTvGenres();
        goSearchButton = rootView.findViewById(R.id.ln_goSearch);
        goSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivityFromFragment(SearchFragment.this, intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onCreate, the same object on every call.
        return rootView;
    }
}
