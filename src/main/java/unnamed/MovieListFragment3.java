/*
 * Shows a list of VideoModel handed in by its screen in a two-column vertical grid, and loads
 * nothing itself. The view and adapter are built once in onCreate and the instance is retained, so
 * onCreateView returns the same root each time. setVideos may run before or after that. A tap
 * opens DetailActivity with the item's id, type and Trakt id.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.VideoModel;
import com.movie.plus.Utils.ViewHolderUtil;
import com.movie.plus.View.Activity.DetailActivity;

import java.util.ArrayList;

/**
 * One pager page with a two-column grid of the videos its screen hands over (recently added
 * films, an actor's TV credits); a tap opens the detail screen for the item's own type.
 */
public class MovieListFragment3 extends Fragment {
    /**
     * Starts as an empty list so bindViews has something to give the adapter even if setVideos was
     * never called.
     */
    public ArrayList<VideoModel> videos = new ArrayList<>();
    public View rootView;
    public RecyclerView recyclerView;
    public VideoAdapter2 adapter;

    public static MovieListFragment3 newInstance() {
        return new MovieListFragment3();
    }

    public final View inflateView(Bundle savedInstanceState) {
        // Inflated with no parent because this runs in onCreate, before a container exists;
        // without a parent, the root's layout params from the XML are not applied.
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_genres_movie, null, false);
    }

    public void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rcvMovieGenres);
        // The layout's loading overlay is hidden at once because the data comes from the caller,
        // not from a request here.
        view.findViewById(R.id.rltLoading).setVisibility(View.GONE);
        adapter = new VideoAdapter2(getContext(), videos, 2f);
        adapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                // Items are read from adapter.items, which setVideos replaces, so a tap reads the
                // list that is currently shown.
                intent.putExtra("id", adapter.items.get(position).getId());
                intent.putExtra("type", adapter.items.get(position).getType());
                intent.putExtra("trakt", adapter.items.get(position).getTrakt());
                startActivity(intent);
            }
        });
        // Two spans give the two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Before the views exist only the field is set; bindViews hands it to the adapter later.
     */
    public void setVideos(ArrayList<VideoModel> list) {
        videos = list;
        if (adapter != null) {
            // The adapter's list reference is swapped rather than copied into, so later changes to
            // that list show after the next notify.
            adapter.items = list;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so onCreate runs once and rootView and
        // the adapter survive; onCreateView hands the same view back.
        setRetainInstance(true);
        rootView = inflateView(savedInstanceState);
        // Views are bound here rather than in onCreateView, so the adapter exists as soon as the
        // fragment is created and setVideos can notify it.
        bindViews(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onCreate; no new view is inflated here.
        return rootView;
    }
}
