/*
 * Builds the home tab in onCreateView. Each horizontal row gets an adapter that shares a field
 * list, so a row is refreshed by editing its list in place and then notifying its adapter. Two
 * loads start next. fetchHomeConfig's callback moves to the UI thread, fills the companies and
 * collections rows, the shared language list and any notice dialog, and only then calls loadRows
 * for the repository rows. loadRecentlyWatched reads the local history at once. A static instance
 * lets callers reuse one fragment.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.HistoryDatabase;
import com.movie.plus.FetchData.Model.LanguageModel;
import com.movie.plus.FetchData.Model.MovieInfo;
import com.movie.plus.FetchData.Model.PeopleModel;
import com.movie.plus.FetchData.Model.VideoModel;
import com.movie.plus.Utils.Utils;
import com.movie.plus.Utils.ViewHolderUtil;
import com.movie.plus.View.Activity.CategoryActivity;
import com.movie.plus.View.Activity.DetailActivity;
import com.movie.plus.View.Activity.DetailActorActivity;
import com.movie.plus.View.Activity.DetailCollectionActivity;
import com.movie.plus.View.Activity.DetailGenresActivity;
import com.movie.plus.View.Activity.HomeActivity;
import com.movie.plus.View.Activity.PopularTVShowTraktActivity;
import com.movie.plus.View.Activity.RecentlyAddedActivity;
import com.movie.plus.View.Activity.SeeAllActorActivity;
import com.movie.plus.View.Activity.WatchSoonHomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Home tab of the phone HomeActivity. The app config gives the studios and collections rows and
 * the update or message notice and the language list; the trending, popular, recently added and
 * popular people rows come from the repository, and the recently watched row from the local
 * history. Each row title opens its full list screen and each tile opens the detail screen.
 */
public class HomeFragment extends Fragment {
    /**
     * The fragment that getInstance hands out; it is set lazily and cleared in onDestroy.
     */
    public static HomeFragment instance = null;

    public View rootView;
    public TextView loadingText;
    public RelativeLayout noConnectLayout;
    public LinearLayout recentLayout;
    public ArrayList<MovieInfo> recentList = new ArrayList<>();
    public MovieAdapter2 recentAdapter;
    /**
     * Each of these lists is shared with its adapter, so code clears and refills the lists rather
     * than replacing them; a new list object would detach the row from its data.
     */
    public ArrayList<VideoModel> trendingMovies = new ArrayList<>();
    public ArrayList<VideoModel> trendingShows = new ArrayList<>();
    public ArrayList<VideoModel> popularShows = new ArrayList<>();
    public ArrayList<VideoModel> recentlyAdded = new ArrayList<>();
    public ArrayList<VideoModel> companies = new ArrayList<>();
    public ArrayList<VideoModel> collections = new ArrayList<>();
    public ArrayList<PeopleModel> actors = new ArrayList<>();
    public PeopleAdapter actorsAdapter;
    public MovieListAdapter trendingMoviesAdapter, trendingShowsAdapter, popularShowsAdapter, recentlyAddedAdapter,
            companiesAdapter, collectionsAdapter;

    /**
     * The first call creates the fragment, and later calls return the same one until onDestroy
     * clears the field. There is no locking.
     */
    public static HomeFragment getInstance() {
        if (instance == null) {
            instance = new HomeFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the fragment still held in the field clears it, so destroying an older fragment
        // does not discard a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        loadingText = rootView.findViewById(R.id.txt_homeLoading);
        noConnectLayout = rootView.findViewById(R.id.rltNoConnect);
        // The home screen's refresh button shows and hides this same no-connection layout.
        ((HomeActivity) getActivity()).noNetworkLayout = noConnectLayout;
        ((HomeActivity) getActivity()).loadingText = loadingText;
        // Shown or hidden by loadRecentlyWatched, depending on whether any history rows were
        // found.
        recentLayout = rootView.findViewById(R.id.ln_Recent);

        recentAdapter = new MovieAdapter2(getActivity(), recentList);
        recentAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Reads the tapped entry from the adapter's own movieList at tap time.
                MovieInfo entry = recentAdapter.movieList.get(position);
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("id", entry.getAlias());
                // An is_show value of "1" opens the detail screen as "tv"; any other value opens
                // it as "movie".
                intent.putExtra("type", entry.getIsMovie().equals("1") ? "tv" : "movie");
                intent.putExtra("trakt", entry.getTrakt());
                startActivity(intent);
            }
        });
        // setupRow gives the row a horizontal LinearLayoutManager and attaches the adapter.
        setupRow(R.id.rcv_Recent, recentAdapter);

        // These four rows share the same tap behaviour, which passes the tapped VideoModel to
        // Utils.goToDetailVideoActivity.
        trendingMoviesAdapter = videoRow(R.id.rcv_trendingMovies, trendingMovies);
        trendingShowsAdapter = videoRow(R.id.rcv_trendingTV, trendingShows);
        popularShowsAdapter = videoRow(R.id.rcv_popularShows, popularShows);
        recentlyAddedAdapter = videoRow(R.id.rcv_recentlyAdded, recentlyAdded);

        companiesAdapter = new MovieListAdapter(getActivity(), companies);
        companiesAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), DetailGenresActivity.class);
                intent.putExtra("id", companies.get(position).getId());
                intent.putExtra("name", companies.get(position).getTitle());
                // A company opens the genres screen filtered by "companies", with an empty type.
                intent.putExtra("with", "companies");
                intent.putExtra("type", "");
                startActivity(intent);
            }
        });
        setupRow(R.id.rcv_companies, companiesAdapter);

        collectionsAdapter = new MovieListAdapter(getActivity(), collections);
        collectionsAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), DetailCollectionActivity.class);
                intent.putExtra("id", collections.get(position).getId());
                intent.putExtra("title", collections.get(position).getTitle());
                startActivity(intent);
            }
        });
        setupRow(R.id.rcv_collections, collectionsAdapter);

        actorsAdapter = new PeopleAdapter(getActivity(), actors);
        actorsAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), DetailActorActivity.class);
                intent.putExtra("id", actors.get(position).getId());
                intent.putExtra("name", actors.get(position).getName());
                // String concatenation turns the boolean into "true" or "false".
                intent.putExtra("isCast", "" + actors.get(position).isActor());
                startActivity(intent);
            }
        });
        setupRow(R.id.rcv_actors, actorsAdapter);
        rootView.findViewById(R.id.txt_actors).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SeeAllActorActivity.class);
                // The whole current actors list is serialized with Gson at tap time. If the row
                // has not loaded yet, the see-all screen receives an empty JSON array.
                intent.putExtra("obj", new Gson().toJson(actors));
                intent.putExtra("title", "TOP ACTORS AND ACTRESSES");
                startActivity(intent);
            }
        });

        // Each Intent is built once here, and every tap on that header starts the same Intent
        // object.
        openOnClick(R.id.txt_trendingMovies, categoryIntent("movie", "TRENDING MOVIES"));
        openOnClick(R.id.txt_trendingTV, categoryIntent("tv", "TRENDING TV SHOWS"));
        openOnClick(R.id.txt_popularShows, new Intent(getActivity(), PopularTVShowTraktActivity.class));
        openOnClick(R.id.txt_recentlyAdded, new Intent(getActivity(), RecentlyAddedActivity.class));
        openOnClick(R.id.txt_watchSoon, new Intent(getActivity(), WatchSoonHomeActivity.class));

        // The repository rows wait for the config response, while the recently watched row is read
        // synchronously from the local database before the view is returned.
        fetchHomeConfig();
        loadRecentlyWatched();
        return rootView;
    }

    /**
     * Uses rootView, so it can only be called after onCreateView has inflated the layout.
     */
    public final void setupRow(int recyclerId, RecyclerView.Adapter<?> adapter) {
        RecyclerView recyclerView = rootView.findViewById(recyclerId);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The returned adapter and the click listener both hold the items list, so a tap reads
     * whatever the list contains at that moment.
     */
    public final MovieListAdapter videoRow(int recyclerId, final ArrayList<VideoModel> items) {
        MovieListAdapter adapter = new MovieListAdapter(getActivity(), items);
        adapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Utils.goToDetailVideoActivity(getActivity(), items.get(position));
            }
        });
        setupRow(recyclerId, adapter);
        return adapter;
    }

    public final Intent categoryIntent(String type, String title) {
        Intent intent = new Intent(getActivity(), CategoryActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        // Opens CategoryActivity on the first page of its trending list.
        intent.putExtra("cata", "trending");
        intent.putExtra("page", "1");
        return intent;
    }

    public final void openOnClick(int viewId, final Intent intent) {
        rootView.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the app config, then fills the repository rows once the config has come.
     */
    public void fetchHomeConfig() {
        // The loading text is hidden only in the onResponse path below; onFinish does nothing, so
        // a load that ends without a response leaves it visible.
        loadingText.setVisibility(View.VISIBLE);
        MovieRepository.getInstance(getActivity()).loadAppConfig(new HistoryListener() {
            @Override
            public void onResponse(final String response) {
                final FragmentActivity activity = getActivity();
                // The response can arrive after the fragment has left its activity, so it is
                // dropped when there is no activity to post to.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread, because the fragment can detach between
                        // posting the Runnable and running it.
                        if (getActivity() == null) {
                            return;
                        }
                        // showConfig fills the config rows and may open a dialog; loading is then
                        // hidden and the repository rows are requested.
                        showConfig(response);
                        hideLoading();
                        loadRows();
                    }
                });
            }

            @Override
            public void onFinish(boolean result) {
            }
        });
    }

    public final void showConfig(String response) {
        try {
            // Any missing key or wrong type throws and jumps to the catch below. Steps after the
            // failure point are skipped, while lists filled earlier keep their new contents.
            JSONObject config = new JSONObject(response);
            JSONObject app = config.getJSONObject("app");
            companies.clear();
            JSONArray jsonCompanies = app.getJSONArray("companies");
            for (int i = 0; i < jsonCompanies.length(); i++) {
                JSONObject item = jsonCompanies.getJSONObject(i);
                // The integer id becomes a string, and every "/" is removed from the image path,
                // so "/a/b.jpg" becomes "ab.jpg".
                companies.add(new VideoModel("" + item.getInt("id"), item.getString("title"), item.getString("image").replace("/", ""), ""));
            }
            companiesAdapter.notifyDataSetChanged();
            collections.clear();
            JSONArray jsonCollections = app.getJSONArray("collections");
            for (int i = 0; i < jsonCollections.length(); i++) {
                JSONObject item = jsonCollections.getJSONObject(i);
                collections.add(new VideoModel("" + item.getInt("id"), item.getString("title"), item.getString("image").replace("/", ""), ""));
            }
            collectionsAdapter.notifyDataSetChanged();

            // Replaces the shared static language list with a new one on each config load, instead
            // of appending to the old one.
            Utils.arrayLanguage2 = new ArrayList<LanguageModel>();
            JSONArray jsonLanguages = app.getJSONArray("languages_2");
            for (int i = 0; i < jsonLanguages.length(); i++) {
                JSONObject item = jsonLanguages.getJSONObject(i);
                ArrayList<String> scode = new ArrayList<>();
                JSONArray codes = item.getJSONArray("scode");
                for (int j = 0; j < codes.length(); j++) {
                    scode.add(codes.getString(j));
                }
                Utils.arrayLanguage2.add(new LanguageModel(item.getString("name"), item.getString("englishName"), item.getString("code"), scode));
            }

            HomeActivity home = (HomeActivity) getActivity();
            // A version number above this build's asks for the update; otherwise an active
            // message that was not yet accepted is shown once.
            JSONObject version = config.getJSONObject("version");
            // For example, a config number of 12 against an app_version_b of "11" shows the update
            // dialog, and the return skips the message. A non-numeric app_version_b makes parseInt
            // throw, and the catch below handles it.
            if (version.getInt("number") > Integer.parseInt(getString(R.string.app_version_b))) {
                home.showDialog("Update Version", version.getString("message"), version.getString("link"),
                        version.getString("button"), null);
                return;
            }
            JSONObject message = config.getJSONObject("message");
            final String uniqueKey = message.getString("uniquekey");
            // The message is shown only when status is 1 and its uniquekey differs from the stored
            // key. Accepting stores the key so the same message is not shown again; cancelling
            // stores nothing, so it appears on the next load.
            if (message.getInt("status") == 1 && !uniqueKey.equals(AppSettings.getInstance(home).getMessageKey())) {
                home.showDialog(getString(R.string.app_name), message.getString("message"), message.getString("link"),
                        message.getString("button"), new UpdateDialogListener() {
                            @Override
                            public void onAccept() {
                                AppSettings.getInstance(getActivity()).setMessageKey(uniqueKey);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void dismiss() {
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public final <T> ListCallback fillRow(final ArrayList<T> items, final RecyclerView.Adapter<?> adapter) {
        items.clear();
        adapter.notifyDataSetChanged();
        return new ListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> list) {
                items.clear();
                for (Object item : list) {
                    items.add((T) item);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
            }
        };
    }

    public final void loadRows() {
        MovieRepository repository = MovieRepository.getInstance(getActivity());
        // Each request fills only its own list through its own callback, so the order in which the
        // responses arrive does not matter. Every row asks only for the first page.
        repository.getTrendingItems(getActivity(), "1", fillRow(trendingMovies, trendingMoviesAdapter), "movie");
        repository.getTrendingTvShows(getActivity(), "1", "trending", false, fillRow(trendingShows, trendingShowsAdapter));
        repository.getPopularTvShowsTrakt("1", fillRow(popularShows, popularShowsAdapter));
        repository.getRecentlyAddedTrakt(fillRow(recentlyAdded, recentlyAddedAdapter));
        repository.getPopularActors(getActivity(), 1, fillRow(actors, actorsAdapter));
    }

    /**
     * The ten newest history entries; the row stays hidden while there are none.
     */
    public void loadRecentlyWatched() {
        // The query runs on the calling thread, which here is the UI thread during onCreateView.
        Cursor cursor = new HistoryDatabase(getActivity()).getRecentHistory();
        recentList.clear();
        // moveToFirst returns false on an empty cursor, so the loop is skipped, the list stays
        // empty and the row is hidden.
        if (cursor.moveToFirst()) {
            do {
                // Columns are looked up by name. getColumnIndex returns -1 for a column the cursor
                // lacks, and reading that index fails.
                recentList.add(new MovieInfo(cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("poster")),
                        cursor.getString(cursor.getColumnIndex("alias")), "",
                        cursor.getString(cursor.getColumnIndex("is_show")),
                        cursor.getString(cursor.getColumnIndex("trakt_id"))));
            } while (cursor.moveToNext());
        }
        // Closed only after every row has been copied into recentList.
        cursor.close();
        recentLayout.setVisibility(recentList.size() > 0 ? View.VISIBLE : View.GONE);
        recentAdapter.notifyDataSetChanged();
    }

    public void hideLoading() {
        loadingText.setVisibility(View.GONE);
    }

    public void showNoConnectLayout() {
        // HomeActivity also holds this same layout, set in onCreateView, so the activity and this
        // fragment toggle one shared view.
        noConnectLayout.setVisibility(View.VISIBLE);
    }

    public void hideNoConnectLayout() {
        noConnectLayout.setVisibility(View.GONE);
    }
}
