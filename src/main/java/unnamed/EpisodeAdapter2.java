/*
 * Binds a list of Episode objects to RecyclerView rows. onCreateViewHolder inflates a row whose
 * height is set from a computed item width, and onBindViewHolder loads the poster with Picasso and
 * fills the text fields. The poster load hands an EpisodePosterCallback the adapter, episode,
 * position and holder, and TmdbPosterListener later uses these to write into the same episodes
 * list. Clicks on a row pass its adapter position to one of two listeners, which must be set
 * through the setters before the user taps, because onClick calls them with no null check.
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
import com.movie.plus.Utils.Utils;
import com.movie.plus.Utils.ViewHolderUtil;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EpisodeAdapter2 extends RecyclerView.Adapter<EpisodeAdapter2.EpisodeViewHolder> {
    /**
     * Backs getItemCount and binding, and TmdbPosterListener reaches it through the callback to
     * update image URLs.
     */
    public ArrayList<Episode> episodes;
    public Context context;
    /**
     * Receives clicks on the poster and title views.
     */
    public ViewHolderUtil.SetOnClickListener posterClickListener;
    /**
     * Receives clicks on the season, name and air-date views; the number view gets no click
     * listener.
     */
    public ViewHolderUtil.SetOnClickListener infoClickListener;

    public EpisodeAdapter2(Context context, ArrayList<Episode> episodes) {
        this.context = context;
        this.episodes = episodes;
    }

    /**
     * Parses the date with one formatter, then switches that same instance's pattern and formats
     * the result, so "2021-03-07" becomes "Mar 07, 2021". Any exception, such as a null or
     * malformed input, is swallowed and "" is returned, so the row reads "Air date: ".
     */
    public final String formatAirDate(String dateStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String airDate = "";
        try {
            Date date = dateFormat.parse(dateStr);
            dateFormat.applyPattern("MMM dd, yyyy");
            airDate = "" + dateFormat.format(date);
        } catch (Exception e) {
        }
        return airDate;
    }

    @Override
    public void onBindViewHolder(EpisodeViewHolder holder, int position) {
        final Episode episode = episodes.get(position);
        // While the image loads the default_tv drawable is shown, and it stays if the load fails.
        // The callback keeps the position and holder so that a later result can check whether this
        // row still shows the same episode.
        Picasso.get().load(episodes.get(position).getImage())
                .placeholder(context.getResources().getDrawable(R.drawable.default_tv))
                .error(R.drawable.default_tv)
                .into(holder.posterView, new EpisodePosterCallback(this, episode, position, holder));
        holder.titleView.setText(episode.getShowTrakt().getTitle());
        holder.seasonView.setText("Season " + episode.getSeason());
        // Adds a trailing period, so episode 5 shows as "5.".
        holder.numberView.setText(episode.getEpisode_number() + ".");
        holder.nameView.setText(episode.getName());
        holder.airDateView.setText("Air date: " + formatAirDate(episode.getAir_date()));
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.row_item_watch_soon_at_home, parent, false);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        double itemWidth = Utils.getItemWidth(context, 2.0);
        // Gives a 16:9 height, since 2160/3840 is 9/16. The width is truncated to int before the
        // multiply, so 640.7 becomes 640, then 2160*640/3840 = 360.
        params.height = 2160 * (int) itemWidth / 3840;
        v.setLayoutParams(params);
        return new EpisodeViewHolder(v);
    }

    public void setPosterClickListener(ViewHolderUtil.SetOnClickListener posterClickListener) {
        this.posterClickListener = posterClickListener;
    }

    public void setInfoClickListener(ViewHolderUtil.SetOnClickListener infoClickListener) {
        this.infoClickListener = infoClickListener;
    }

    public class EpisodeViewHolder extends RecyclerView.ViewHolder {
        public ImageView posterView;
        public TextView titleView, seasonView, numberView, nameView, airDateView;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            posterView = (ImageView) itemView.findViewById(com.applovin.sdk.R.id.image);
            titleView = (TextView) itemView.findViewById(R.id.txt_nameShow);
            seasonView = (TextView) itemView.findViewById(R.id.txt_season);
            numberView = (TextView) itemView.findViewById(R.id.txtStt);
            nameView = (TextView) itemView.findViewById(R.id.txtName);
            airDateView = (TextView) itemView.findViewById(R.id.txt_air_date);

            posterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is
                    // being removed, and that value is passed on unchanged.
                    posterClickListener.onItemClick(getAdapterPosition());
                }
            });
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    posterClickListener.onItemClick(getAdapterPosition());
                }
            });
            seasonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoClickListener.onItemClick(getAdapterPosition());
                }
            });
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoClickListener.onItemClick(getAdapterPosition());
                }
            });
            airDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
