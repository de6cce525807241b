/*
 * Binds a list of VideoModel items to inflated card views, each showing a title and a poster that
 * Picasso loads, with a default image shown until the poster arrives. Each holder sends a click to
 * the listener set through setOnItemClickListener, passing its adapter position. Each holder also
 * writes its position into lastPosition when it gains focus, and getLastPosition reads that value
 * back.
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
 * Poster-and-title cards for the TV rows and the TV search grid. Each card takes D-pad focus; the
 * last focused position is kept so a grid that grows by a page can scroll back to it.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    public Context context;
    public ArrayList<VideoModel> items;
    public boolean isTv;
    /**
     * Starts at 0, so getLastPosition reports the first card before any card has taken focus; each
     * holder's focus listener overwrites it.
     */
    public int lastPosition = 0;
    public ViewHolderUtil.SetOnClickListener onItemClickListener;

    public VideoAdapter(Context context, ArrayList<VideoModel> items, boolean isTv) {
        this.context = context;
        // The caller's list is kept by reference, not copied, so rows the caller adds show once
        // the adapter is notified.
        this.items = items;
        this.isTv = isTv;
    }

    public void setOnItemClickListener(ViewHolderUtil.SetOnClickListener listener) {
        onItemClickListener = listener;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tv_row_item_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        VideoModel video = items.get(position);
        holder.title.setText(video.getTitle());
        // Picasso shows default_movie in the poster view while the poster URL loads.
        Picasso.get().load(video.getPoster_path()).placeholder(R.drawable.default_movie).into(holder.poster);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView poster;
        public TextView title;

        public VideoViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the holder's current position, so a click after
                    // items have shifted still reports the right index; a listener must have been
                    // set through setOnItemClickListener before the first click.
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            });
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Only gaining focus updates lastPosition, so the value stays on the last
                    // focused card after focus leaves the grid.
                    if (hasFocus) {
                        lastPosition = getAdapterPosition();
                    }
                }
            });
        }
    }
}
