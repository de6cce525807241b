/*
 * Shows one row per trailer key, with the key's YouTube thumbnail and a label numbered from 1. A
 * tap passes the row's adapter position to the listener stored by setOnItemClickListener.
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
import com.squareup.picasso.Picasso;

import com.movie.plus.Utils.ViewHolderUtil;

import java.util.ArrayList;

/**
 * Thumbnails of a film's trailers; each item is a YouTube video key.
 */
public class TrailerAdapter extends RecyclerView.Adapter<TrailerAdapter.TrailerViewHolder> {
    public Context context;
    /**
     * Each element is turned into text by string concatenation to build the thumbnail URL.
     */
    public ArrayList<Object> items;
    public ViewHolderUtil.SetOnClickListener onItemClickListener;

    public TrailerAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(ViewHolderUtil.SetOnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public TrailerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_trailer, parent, false);
        return new TrailerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TrailerViewHolder holder, int position) {
        // Loads the video's 0.jpg still image. The default TV image shows while it loads and stays
        // if the load fails.
        Picasso.get().load("https://img.youtube.com/vi/" + items.get(position) + "/0.jpg")
                .placeholder(R.drawable.default_tv).error(R.drawable.default_tv).into(holder.image);
        // The label comes from the position, not the key, so the third row reads "Trailer 3".
        holder.title.setText("Trailer " + (position + 1));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TrailerViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;

        public TrailerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener must be set before a row is tapped, because it is called
                    // without a null check.
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
