/*
 * Shows a five-column grid of VideoModel items. A tapped item opens DetailActivity with its id,
 * type and trakt values as extras. The view, adapter and grid are all built in onCreate. Because
 * the instance is retained, onCreateView hands back the same root view.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.VideoModel;
import com.movie.plus.Utils.ViewHolderUtil;
import com.movie.tv.View.Activity.DetailActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

public class GenresFragment2 extends Fragment {
    public VideoAdapter2 adapter;

    /**
     * Shared with the adapter, which is built over this list in onCreate.
     */
    public ArrayList<VideoModel> videos = new ArrayList<>();
    public View rootView;
    public RecyclerView recyclerView;

    public GenresFragment2() {
        new ArrayList<>();
    }

    public final View createRootView(final Bundle savedInstanceState) {
        // Inflated with a null parent, so no container layout parameters are applied to the root
        // at inflation time.
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_genres_tv, null, false);
    }

    // Starts the activity through the SafeDK logging wrapper
    public static void startActivityWithLog(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        // The call is logged before this check, so a null intent is still logged but nothing is
        // started.
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    public void setupRecyclerView(final View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcvTVGenres);
        RelativeLayout rltLoading = (RelativeLayout) rootView.findViewById(R.id.rltLoading);
        // adapter must already exist; onCreate creates it just before calling this method.
        adapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int pos) {
                Intent iDetail = new Intent(GenresFragment2.this.getActivity(), DetailActivity.class);
                // Item data is read from adapter.items at click time, so the extras reflect the
                // list as it is when tapped.
                iDetail.putExtra("id", adapter.items.get(pos).getId());
                iDetail.putExtra("type", adapter.items.get(pos).getType());
                iDetail.putExtra("trakt", adapter.items.get(pos).getTrakt());
                startActivityWithLog(GenresFragment2.this, iDetail);
            }
        });
        // Five columns, scrolling vertically, not reversed.
        GridLayoutManager mLayoutManager = new GridLayoutManager(GenresFragment2.this.getContext(), 5, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this fragment instance across configuration changes, so onCreate runs once and the
        // built view and adapter are kept.
        setRetainInstance(true);
        // Order matters: the root view and adapter must exist before setupRecyclerView looks up
        // the list and attaches the listener.
        rootView = createRootView(savedInstanceState);
        adapter = new VideoAdapter2(getActivity(), videos, 5.0F, true);
        setupRecyclerView(rootView);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // The inflater and container are ignored; the view built in onCreate is returned.
        return rootView;
    }

}
