/*
 * Shows episodes as rows of number, name and formatted air date, and colours gold the row whose
 * number equals selectedEpisode. useTvLayout, fixed at construction, chooses the row layout. A
 * click on any row reports its adapter position to clickListener, which must be set through
 * setClickListener first or the click throws a NullPointerException. The list is kept by
 * reference, so a caller that changes it or selectedEpisode must notify the adapter before the
 * rows redraw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.Episode;
import com.movie.plus.Utils.ViewHolderUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EpisodeAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ArrayList<Episode> episodes;
    public final Context context;
    public ViewHolderUtil.SetOnClickListener clickListener;
    /**
     * -1 highlights no row, unless an episode number itself parses to -1.
     */
    public int selectedEpisode=-1;
    public String keyPrefix="";
    public boolean useTvLayout=false;

    public EpisodeAdapter4(Context context, ArrayList<Episode> episodes, String prefix) {
        this.context = context;
        this.episodes = episodes;
        new com.google.gson.Gson();
        this.keyPrefix = prefix;
    }

    public EpisodeAdapter4(Context context, ArrayList<Episode> episodes, String prefix,boolean useTvLayout ) {
        this.context = context;
        this.episodes = episodes;
        new com.google.gson.Gson();
        this.keyPrefix = prefix;
        this.useTvLayout = useTvLayout;
    }


    /**
     * Parses a yyyy-MM-dd string, then reformats it with the same formatter switched to the MMM
     * dd, yyyy pattern, with the month name in the default locale. A null, empty or unparseable
     * input returns an empty string instead of throwing, which leaves the label reading "Air date:
     * ".
     */
    public final String formatAirDate(String airDate) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date date = inputFormat.parse(airDate);
            inputFormat.applyPattern("MMM dd, yyyy");
            return "" + inputFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    public void setClickListener(ViewHolderUtil.SetOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return this.episodes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EpisodeViewHolder viewHolder = (EpisodeViewHolder) holder;
        Episode episode = episodes.get(position);
        viewHolder.nameText.setText(episode.getName());
        viewHolder.episodeNumberText.setText(episode.getEpisode_number() + ". ");
        viewHolder.airDateText.setText(("Air date: " + formatAirDate(episode.getAir_date())));
        final String key = (keyPrefix + episode.getEpisode_number());
        // Rows are recycled, so each bind first resets all three texts to white before the
        // highlight check.
        viewHolder.nameText.setTextColor(Color.parseColor("#FFFFFF"));
        viewHolder.episodeNumberText.setTextColor(Color.parseColor("#FFFFFF"));
        viewHolder.airDateText.setTextColor(Color.parseColor("#FFFFFF"));
        // highlight the currently selected episode
        if(Integer.parseInt(episode.getEpisode_number())==selectedEpisode){
            // For example, with selectedEpisode 3, the episode numbered "3" turns gold. The
            // episode number must parse as an integer, or the bind throws.
            viewHolder.nameText.setTextColor(Color.parseColor("#dfc860"));
            viewHolder.episodeNumberText.setTextColor(Color.parseColor("#dfc860"));
            viewHolder.airDateText.setTextColor(Color.parseColor("#dfc860"));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // false selects the standard row layout and true the TV row layout. Both must provide the
        // ids that EpisodeViewHolder looks up.
        if(useTvLayout==false){
            View viewItem = LayoutInflater.from(this.context).inflate(R.layout.row_item_episodes_player, parent, false);
            return new EpisodeViewHolder(viewItem);
        }else {
            View viewItem = LayoutInflater.from(this.context).inflate(R.layout.tv_row_item_episodes_player, parent, false);
            return new EpisodeViewHolder(viewItem);
        }

    }

    public class EpisodeViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText,episodeNumberText,airDateText;
        public ImageView thumbnail;

        public EpisodeViewHolder(View viewItem) {
            super(viewItem);
            this.thumbnail = viewItem.findViewById(R.id.image);
            this.episodeNumberText = viewItem.findViewById(R.id.txtStt);
            this.nameText= viewItem.findViewById(R.id.txtName);
            this.airDateText = viewItem.findViewById(R.id.txt_air_date);
            viewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick(getAdapterPosition());
                }
            });
        }

    }

}
