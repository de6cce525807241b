/*
 * RecyclerView adapter for TV show items that shows a poster and a title, in either a half-width
 * card layout or a titles-only layout. Posters with a usable path load directly through Picasso.
 * Otherwise the adapter asks MovieRepository for a backdrop, and once that image loads it stores
 * the URL back on the model so later binds load it directly. Clicks report the holder's adapter
 * position to the listener.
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TvShowAdapter extends RecyclerView.Adapter<TvShowAdapter.VideoViewHolder> {

    public boolean titlesOnly = false;

    public Context context;
    public ArrayList<VideoModel> videos;
    public ViewHolderUtil.SetOnClickListener onItemClickListener;

    public TvShowAdapter(Context context, ArrayList<VideoModel> videos) {
        this.context = context;
        this.videos = videos;
    }

    public TvShowAdapter(Context context, ArrayList<VideoModel> videos, boolean modeTitleOnly) {
        this.context = context;
        this.videos = videos;
        this.titlesOnly = modeTitleOnly;
    }

    public void setOnItemClickListener(ViewHolderUtil.SetOnClickListener listener) {
        onItemClickListener = listener;
    }



    @Override
    public void onBindViewHolder(TvShowAdapter.VideoViewHolder holder, int position) {


        // Any poster path containing "unknow" triggers the backdrop lookup instead, and the path
        // must be non-null.
        if (!videos.get(position).getPoster_path().contains("unknow")) {
            Picasso.get().load(videos.get(position).getPoster_path()).into(holder.poster, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                }
            });
        }
        else
        {
            MovieRepository.getInstance(context)
                    .getTvBackdrop(videos.get(position).getId(),
                            new PosterLookupCallback(position, holder));
        }





        holder.title.setText(videos.get(position).getTitle());
    }

    @Override
    public TvShowAdapter.VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (!titlesOnly) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.row_item_tvvideo, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Cards take half the parent's width, for example 540 px in a list 1080 px wide.
            params.width = parent.getWidth() / 2;
            view.setLayoutParams(params);
            return new VideoViewHolder(view);
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.tv_row_item_tvvideo, parent, false);
            return new VideoViewHolder(view);
        }
    }

    /**
     * Remembers the position and holder of one bind, so a late result can be checked against the
     * holder's current position before anything loads.
     */
    private class PosterLookupCallback implements ListCallback {

        private final int position;
        private final VideoViewHolder holder;

        PosterLookupCallback(int position, VideoViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onSuccess(ArrayList<Object> objects) {

            try {
                // If the holder was recycled for another item in the meantime, the result is
                // dropped so it cannot paint the wrong poster; any exception is swallowed.
                if (objects.size() > 0 && holder.getAdapterPosition() == position) {
                    String url = videos.get(position).getPoster_path();

                    if (objects.size() != 0)
                        url = String.valueOf(objects.get(0));

                    // The default TV image shows while the looked-up URL loads.
                    Picasso.get()
                            .load(url)
                            .placeholder(R.drawable.default_tv)
                            .into(holder.poster, new PosterLoadCallback(url));

                    }
            } catch (Exception e) {
                // IGNORE
            }
        }

        @Override
        public void onError(String error) {
            // IGNORE
        }

        private class PosterLoadCallback implements Callback {

            private final String posterPath;

            PosterLoadCallback(String posterPath) {
                this.posterPath = posterPath;
            }

            @Override
            public void onSuccess() {
                try {
                    // Writing the URL back means the next bind of this item skips the lookup,
                    // unless the URL itself contains "unknow".
                    videos.get(position).setPoster_path(posterPath);
                } catch (Exception ex) {
                    // IGNORE
                }

            }

            @Override
            public void onError(Exception e) {
                // IGNORE
            }
        }

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }


    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView poster;
        public TextView title;


        public VideoViewHolder(View itemView) {
            super(itemView);
            poster = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener must be set before the first click, and the position can be
                    // NO_POSITION while the item is being removed.
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
