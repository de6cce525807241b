/*
 * Binds VideoModel items to the poster-tile layout. Each poster loads through Picasso with a film
 * or show placeholder chosen by isMovie, and the title gets the year in brackets when one is
 * known. Taps pass the adapter position to one listener, which is called without a null check.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.VideoModel;
import com.movie.plus.Utils.ViewHolderUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Horizontal row of poster tiles for a list of VideoModel (similar titles, recommendations, home
 * sections). A tap reports the tile's position to the click listener.
 */
public class MovieListAdapter extends RecyclerView.Adapter<MovieListAdapter.MovieViewHolder> {
    public Context context;
    public ArrayList<VideoModel> items;
    public boolean tvMode = false;
    public ViewHolderUtil.SetOnClickListener onItemClickListener;

    public MovieListAdapter(Context context, ArrayList<VideoModel> items) {
        this.context = context;
        this.items = items;
    }

    public MovieListAdapter(Context context, ArrayList<VideoModel> items, boolean tvMode) {
        this(context, items);
        this.tvMode = tvMode;
    }

    public void setOnItemClickListener(ViewHolderUtil.SetOnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_poster, parent, false);
        return new MovieViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MovieViewHolder holder, int position) {
        VideoModel item = items.get(position);
        // isMovie true picks the film placeholder and false the show one; the same placeholder is
        // used while the image loads and when it fails.
        int placeholder = item.isMovie() ? R.drawable.default_movie : R.drawable.default_tv_potrait;
        // Trakt items carry "unknow" as poster; that load fails and the placeholder stays.
        Picasso.get().load(item.getPoster_path()).placeholder(placeholder).error(placeholder).into(holder.poster);
        // For example, title "Heat" with year "1995" shows "Heat (1995)"; a null or empty year
        // leaves the title as it is.
        String year = item.getYear() != null && item.getYear().length() > 0 ? " (" + item.getYear() + ")" : "";
        holder.title.setText(item.getTitle() + year);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MovieViewHolder extends RecyclerView.ViewHolder {
        public ImageView poster;
        public TextView title;

        public MovieViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at tap time, so it follows the row after list changes. The listener
                    // must be set before any tap.
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
