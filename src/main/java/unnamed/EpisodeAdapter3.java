/*
 * Shows episodes in a RecyclerView, one row per Episode, each with a Picasso-loaded image, a
 * numbered name and a formatted air date. onCreateViewHolder inflates a TV or phone row sized
 * against the parent's width. onBindViewHolder fills that row from the item at its position. A tap
 * on a row sends its position to the listener set through setOnClickListener. A second view type
 * inflates other layouts into AdViewHolder, but getItemViewType only ever reports type 0.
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
import com.movie.plus.FetchData.Model.Episode;
import com.movie.plus.Utils.ViewHolderUtil;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EpisodeAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Every position that gets bound must hold an Episode, because onBindViewHolder casts to it
     * without a check.
     */
    public final ArrayList<Object> items;
    /**
     * Must be set before any episode row is clicked, because the row's click handler calls it
     * directly.
     */
    public ViewHolderUtil.SetOnClickListener onClickListener;
    /**
     * Picks between TV and phone layouts and widths in onCreateViewHolder; the two-argument
     * constructor leaves it false.
     */
    public Boolean tvMode=false;

    public EpisodeAdapter3(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
    }
    public EpisodeAdapter3(Context context, ArrayList<Object> items,boolean tvMode) {
        this.context = context;
        this.items = items;
        this.tvMode=tvMode;
    }

    /**
     * Static accessor that EpisodeViewHolder's click handler uses to reach the current listener.
     */
    public static ViewHolderUtil.SetOnClickListener getOnClickListener(EpisodeAdapter3 adapter) {
        return adapter.onClickListener;
    }

    /**
     * Every position reports type 0, so onCreateViewHolder always takes its default branch and
     * builds episode rows.
     */
    @Override
    public int getItemViewType(int position) {
        items.get(position);
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getItemViewType(position);
        EpisodeViewHolder episodeViewHolder = (EpisodeViewHolder) holder;
        Episode item = (Episode) items.get(position);
        // A value without "http" is treated as a path and appended to a fixed image base URL; a
        // full URL is loaded as it is. Both cases use the same placeholder.
        if(!item.getImage().contains("http")){
            Picasso.get().load("https://image.tmdb.org/t/p/w500/" + item.getImage()).placeholder(R.drawable.default_tv).into(episodeViewHolder.episodeImage);
        } else {
            Picasso.get().load(item.getImage()).placeholder(R.drawable.default_tv).into(episodeViewHolder.episodeImage);
        }

        episodeViewHolder.nameText.setText(item.getName());
        // The number is followed by a period and a space, so episode 3 reads "3. ".
        episodeViewHolder.episodeNumber.setText(item.getEpisode_number() + ". ");
        episodeViewHolder.airDateText.setText("Air date: " + formatDate(item.getAir_date()));

    }

    // Helper method to format the date
    public final String formatDate(String originalDate) {
        // Parses year-month-day text, then reuses the same formatter with an abbreviated-month,
        // two-digit-day and year pattern in the default locale. Any exception, including one from
        // null input, leaves the result empty, so the row shows only "Air date: ".
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = "";
        try {
            Date date = originalFormat.parse(originalDate);
            originalFormat.applyPattern("MMM dd, yyyy");
            formattedDate += originalFormat.format(date);
        } catch (Exception ignored) {
        }
        return formattedDate;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 1:
// Ad rows get the same widths as episode rows; only the TV variant is made clickable.
if (this.tvMode) {
    View bannerLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_ad_unified3, parent, false);
    bannerLayoutView.setClickable(true);
    ViewGroup.LayoutParams layoutParams = bannerLayoutView.getLayoutParams();
    layoutParams.width = (int) (parent.getWidth() / 6.2);
    bannerLayoutView.setLayoutParams(layoutParams);
    return new AdViewHolder(bannerLayoutView);
}else {
    View bannerLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified3, parent, false);
    ViewGroup.LayoutParams layoutParams = bannerLayoutView.getLayoutParams();
    layoutParams.width = (int) (parent.getWidth() * 0.8);
    bannerLayoutView.setLayoutParams(layoutParams);
    return new AdViewHolder(bannerLayoutView);
}

        default:
                if (this.tvMode) {
                    View episodeLayoutView = inflater.inflate(R.layout.tv_row_item_episodes, parent, false);
                    ViewGroup.LayoutParams layoutParams = episodeLayoutView.getLayoutParams();
                    // TV rows take about a sixth of the parent's width, e.g. a 1240-pixel parent
                    // gives 200 pixels.
                    layoutParams.width = (int) (parent.getWidth() / 6.2);
                    episodeLayoutView.setLayoutParams(layoutParams);
                    return new EpisodeViewHolder(episodeLayoutView);
                }else {
                    View episodeLayoutView = inflater.inflate(R.layout.row_item_episodes, parent, false);
                    ViewGroup.LayoutParams layoutParams = episodeLayoutView.getLayoutParams();
                    // Phone rows take 80% of the parent's width, e.g. a 1000-pixel parent gives
                    // 800 pixels.
                    layoutParams.width = (int) (parent.getWidth() * 0.8);
                    episodeLayoutView.setLayoutParams(layoutParams);
                    return new EpisodeViewHolder(episodeLayoutView);
                }
        }
    }

    public void setOnClickListener(ViewHolderUtil.SetOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public AdViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.image_media);
            TextView headline = (TextView) itemView.findViewById(R.id.ad_headline);
            TextView body = (TextView) itemView.findViewById(R.id.ad_body);

        }
    }

    public class EpisodeViewHolder extends RecyclerView.ViewHolder {
        public ImageView episodeImage;
        public TextView nameText, airDateText, episodeNumber;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            // The image view id comes from a library's R class, not the app's own R.
            episodeImage = itemView.findViewById(com.applovin.sdk.R.id.image);
            episodeNumber = itemView.findViewById(R.id.txtStt);
            nameText = itemView.findViewById(R.id.txtName);
            airDateText = itemView.findViewById(R.id.txt_air_date);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the row's current adapter position, which can differ from the
                    // position it was bound at.
                    EpisodeAdapter3.getOnClickListener(EpisodeAdapter3.this).onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
