/*
 * Binds MovieInfo records to poster tiles. Each cover URL goes through Picasso with a film or show
 * placeholder, the name goes under it, and a tap passes the tile's adapter position to the
 * listener. Bind and count read the movieList field each time, so they use whichever list it holds
 * at that moment.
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
import com.movie.plus.FetchData.Model.MovieInfo;
import com.movie.plus.Utils.ViewHolderUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Poster tiles for saved entries (watched history and favourites). The list is public because
 * callers swap it for a new one before notifying.
 */
public class MovieAdapter2 extends RecyclerView.Adapter<MovieAdapter2.MovieViewHolder> {
    public Context context;
    public ArrayList<MovieInfo> movieList;
    public ViewHolderUtil.SetOnClickListener onItemClickListener;

    public MovieAdapter2(Context context, ArrayList<MovieInfo> movieList) {
        this.context = context;
        this.movieList = movieList;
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
        MovieInfo item = movieList.get(position);
        // is_show "1" marks a show, anything else a movie.
        int placeholder = "1".equals(item.getIsMovie()) ? R.drawable.default_tv_potrait : R.drawable.default_movie;
        String cover = item.getCover();
        // With no cover the placeholder is set directly and no request is made.
        if (cover == null || cover.length() == 0) {
            holder.poster.setImageResource(placeholder);
        } else {
            // The placeholder shows while the image loads and stays if the load fails.
            Picasso.get().load(cover).placeholder(placeholder).error(placeholder).into(holder.poster);
        }
        holder.title.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return movieList.size();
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
                    // There is no null check here, so a listener must be set before any tile is
                    // tapped. The position is read at tap time and can be RecyclerView.NO_POSITION
                    // (-1) during a layout pass.
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
