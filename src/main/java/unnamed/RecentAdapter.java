/*
 * Binds each Recent entry to a row card, showing its title, its watched percent on a progress bar
 * and its cover through Picasso. The two click listeners are stored by setters, and the holder's
 * handlers call them with the tapped row's adapter position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.Recent;
import com.movie.plus.Utils.ViewHolderUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The TV home's "continue watching" row: cover, title (with season and episode for shows) and
 * the watched percent. The card opens the detail screen; its play button resumes playback.
 */
public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.RecentViewHolder> {

    public Context context;
    public ArrayList<Recent> items;
    public boolean isTv;
    /**
     * Must be set before any play button is tapped, because the handler calls it directly.
     */
    public ViewHolderUtil.SetOnClickListener playClickListener;
    /**
     * Must be set before any card is tapped, because the handler calls it directly.
     */
    public ViewHolderUtil.SetOnClickListener itemClickListener;

    public RecentAdapter(Context context, ArrayList<Recent> items, boolean isTv) {
        this.context = context;
        this.items = items;
        this.isTv = isTv;
    }

    public void setPlayClickListener(ViewHolderUtil.SetOnClickListener listener) {
        playClickListener = listener;
    }

    public void setItemClickListener(ViewHolderUtil.SetOnClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tv_row_item_recent, parent, false);
        return new RecentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecentViewHolder holder, int position) {
        Recent recent = items.get(position);
        // When the isMovie text contains "movie", only the title is shown. Any other value, null
        // included, appends season and episode, so season 2 episode 5 shows as "Title S2 E5".
        if (recent.getIsMovie() != null && recent.getIsMovie().contains("movie")) {
            holder.title.setText(recent.getTitle_movie());
        } else {
            holder.title.setText(recent.getTitle_movie() + " S" + recent.getSeason() + " E" + recent.getEpisodenumber());
        }
        // percentPosition is stored as a whole number of percent; anything else shows no progress.
        int percent = 0;
        try {
            // Float.parseFloat followed by the cast truncates the value, so "42.7" shows 42. Null
            // or non-numeric text throws, and the catch leaves 0.
            percent = (int) Float.parseFloat(recent.getPercent());
        } catch (Exception e) {
            // IGNORE
        }
        holder.progress.setProgress(percent);
        // A cover is loaded only when its text is longer than one character.
        if (recent.getCover() != null && recent.getCover().length() > 1) {
            Picasso.get().load(recent.getCover()).placeholder(R.drawable.default_movie).into(holder.image);
        } else {
            // A recycled view may still have a Picasso load pending from an earlier row.
            // Cancelling it stops that image from replacing the default one set next.
            Picasso.get().cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.default_movie);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The holder is an inner class so its click handlers read the adapter's listener fields at tap
     * time, not at creation.
     */
    public class RecentViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public ProgressBar progress;
        public ImageView playButton;

        public RecentViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            progress = itemView.findViewById(R.id.progressRecent);
            playButton = itemView.findViewById(R.id.btnPlayRecent);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
