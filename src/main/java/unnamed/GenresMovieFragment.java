/*
 * Shows video items in a two-column vertical grid and opens a detail screen for the tapped item.
 * onCreate inflates the layout once and wires the adapter, and onCreateView hands back that same
 * view on each call. setVideos replaces the list in the fragment and, once the adapter exists, in
 * the adapter too, then redraws the grid.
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
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

public class GenresMovieFragment extends Fragment {
    public ArrayList<VideoModel> videos = new ArrayList<>();
    public View rootView;
    public RecyclerView recyclerView;
    public VideoAdapter2 adapter;

    /**
     * Inflates with a null parent, so the root's XML layout params are not resolved against a
     * container; getActivity() is non-null here because onCreate runs after attachment.
     */
    public final View inflateView(Bundle savedInstanceState) {
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_genres_movie, null, false);
    }

    public void bindViews(View inflate) {
        recyclerView = inflate.findViewById(R.id.rcvMovieGenres);
        adapter = new VideoAdapter2(getContext(), videos, 2f);
        adapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                ArrayList<VideoModel> videos;
                // Reads from the adapter rather than the field so the position indexes the exact
                // list the grid is showing.
                videos = adapter.items;
                VideoModel videoModel1 = videos.get(position);
                intent.putExtra("id", videoModel1.getId());

                intent.putExtra("type", "movie");

                Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
                GenresMovieFragment.this.startActivity(intent);
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setAdapter(adapter);
    }


    /**
     * Before onCreate the adapter is null, so only the field changes and bindViews later hands
     * that list to the new adapter.
     */
    public void setVideos(ArrayList<VideoModel> vi, String title, String type) {
        videos = vi;
        if (adapter != null) {
            adapter.items = vi;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps rootView and the adapter across configuration changes.
        setRetainInstance(true);
        rootView = inflateView(savedInstanceState);
        bindViews(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ignores inflater and container and reuses the view built in onCreate.
        return rootView;
    }
}
