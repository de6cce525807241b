/*
 * Shows a list of VideoModel items as poster tiles in a RecyclerView. Each bind loads the poster
 * with Picasso and gives a PosterLoadCallback the adapter, holder and position, so later fallbacks
 * read items and write to that holder. Tile size depends on tvMode, which is chosen at
 * construction. Holders report clicks to clickListener and record the focused tile in
 * focusPosition, which onViewAttachedToWindow uses to give focus back to that tile.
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
import com.movie.plus.Utils.Utils;
import com.movie.plus.Utils.ViewHolderUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideoAdapter2 extends androidx.recyclerview.widget.RecyclerView.Adapter<VideoAdapter2.VideoViewHolder> {

    /**
     * Adapter position of the last tile that gained focus; it starts at the first tile.
     */
    public int focusPosition = 0;
    public boolean tvMode = false;
    public Context context;
    public ArrayList<VideoModel> items;
    public ViewHolderUtil.SetOnClickListener clickListener;
    public float itemScale;
    public VideoAdapter2(Context context, ArrayList<VideoModel> items, float itemScale) {
        this.context = context;
        this.items = items;
        this.itemScale = itemScale;
    }
    public VideoAdapter2(Context context, ArrayList<VideoModel> items, float itemScale, boolean tvMode) {
        this.context = context;
        this.items = items;
        this.itemScale = itemScale;
        this.tvMode = tvMode;
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {

        int placeholder;

        // Movies use the movie placeholder, and every other item uses the portrait TV placeholder.
        placeholder = items.get(position).isMovie() ? R.drawable.default_movie : R.drawable.default_tv_potrait;

        Picasso.get().load(items.get(position).getPoster_path()).placeholder(placeholder).into(holder.poster, new PosterLoadCallback(this, holder, position));
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        if (!tvMode){
            view = LayoutInflater.from(context).inflate(R.layout.row_item_video2, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Phone layout: the width comes from Utils.getItemWidth scaled by itemScale, and the
            // height is 1.5 times the width, so a width of 200 gives a height of 300.
            int deviceWidth = (int) Utils.getItemWidth(context, itemScale);
            params.width = deviceWidth;
            params.height = (int) (1.5 * (double) deviceWidth);
            view.setLayoutParams(params);

        }else {

            view = LayoutInflater.from(context).inflate(R.layout.tv_row_item_video2, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The TV layout fits five tiles across the parent's width, so a 1000-pixel parent
            // gives 200 by 300 tiles; integer division drops any remainder.
            int deviceWidth = parent.getWidth() /5;
            params.width = deviceWidth;

            params.height = (int) (1.5 * (double) deviceWidth);

            view.setLayoutParams(params);

        }

        return new VideoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewAttachedToWindow(VideoViewHolder holder) {
        try{
            // Only the tile at focusPosition asks for focus, so focus returns to it when its view
            // is attached again.
            if(holder.getAdapterPosition() == focusPosition){
                holder.itemView.requestFocus();
            }
        }catch (Exception ignored){
        }
    }

    /**
     * This must be set before any tile is clicked, since the click handler calls the listener
     * without a null check.
     */
    public void setClickListener(ViewHolderUtil.SetOnClickListener clickListener) {
        this.clickListener = clickListener;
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
                public void onClick(View v) {
                    clickListener.onItemClick(getAdapterPosition());
                }
            });

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // getAdapterPosition gives the holder's current position, which can differ
                        // from the position it was bound at after the list changes.
                        focusPosition = getAdapterPosition();
                    }
                }
            });
        }
    }
}
