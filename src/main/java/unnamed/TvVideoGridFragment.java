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
import com.movie.tv.View.Activity.DetailActivity;

import java.util.ArrayList;

/**
 * A TV page of films or shows, five to a row; a tap opens the TV detail screen with the page's type.
 * The actor, recently-added and genre screens' pages differ only in that type and in how they take their list.
 */
public abstract class TvVideoGridFragment extends Fragment {
    public final String type;
    public ArrayList<VideoModel> videos = new ArrayList<>();
    public View rootView;
    public RecyclerView recyclerView;
    public VideoAdapter2 adapter;

    protected TvVideoGridFragment(String type) {
        this.type = type;
    }

    public void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rcvMovieGenres);
        adapter = new VideoAdapter2(getContext(), videos, 5f, true);
        adapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("id", adapter.items.get(position).getId());
                intent.putExtra("type", type);
                intent.putExtra("trakt", adapter.items.get(position).getTrakt());
                startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Before the views exist only the field is set; bindViews hands it to the adapter later.
     */
    protected void showVideos(ArrayList<VideoModel> list) {
        videos = list;
        if (adapter != null) {
            adapter.items = list;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes the recently-added screen's VideoModel items.
     */
    public void setData(ArrayList<Object> list) {
        ArrayList<VideoModel> items = new ArrayList<>();
        for (Object item : list) {
            items.add((VideoModel) item);
        }
        showVideos(items);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_genres_movie, container, false);
        bindViews(rootView);
        return rootView;
    }
}
