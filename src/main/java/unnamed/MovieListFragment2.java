package unnamed;

import android.content.Intent;
import android.view.View;

import com.movie.plus.Utils.ViewHolderUtil;
import com.movie.tv.View.Activity.DetailActivity;

/**
 * The film page of the TV Trakt genre screen: TvGenresFragment's paged grid, whose rows open as films.
 */
public class MovieListFragment2 extends TvGenresFragment {

    @Override
    public void bindViews(View root) {
        super.bindViews(root);
        adapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("id", adapter.items.get(position).getId());
                intent.putExtra("type", "movie");
                intent.putExtra("trakt", adapter.items.get(position).getTrakt());
                startActivity(intent);
            }
        });
    }
}
