/*
 * Keeps the parent's paged discover grid and changes only what a tap does: it opens DetailActivity
 * for the tapped item as a TV show.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.movie.plus.Utils.ViewHolderUtil;
import com.movie.tv.View.Activity.DetailActivity;

/**
 * The TV-show page of the TV genre screen: GenresMovieFragment2's paged discover grid, whose rows open as shows.
 */
public class GenreTvShowFragment extends GenresMovieFragment2 {

    @Override
    public void setupViews(View root) {
        super.setupViews(root);
        // Registered after super.setupViews has run. A tap reads the id and Trakt id of the item
        // at that position in adapter.items and always sends type "tv".
        adapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("id", adapter.items.get(position).getId());
                intent.putExtra("type", "tv");
                intent.putExtra("trakt", adapter.items.get(position).getTrakt());
                startActivity(intent);
            }
        });
    }
}
