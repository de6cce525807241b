/*
 * Feeds a RecyclerView with one episode row per entry in the list given to the constructor.
 * onCreateViewHolder inflates a row and can stretch it to the parent's declared width. The view
 * holder wires the row's clickable views to two listeners set from outside. onBindViewHolder fills
 * the text fields and loads a backdrop image from MovieRepository into the poster in the
 * background. The click handlers call the listeners directly, so both listeners are expected to be
 * set before a row can be tapped.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.Episode;
import com.movie.plus.Utils.ViewHolderUtil;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {
    /**
     * Receives the adapter position when the play area of a row is tapped.
     */
    public ViewHolderUtil.SetOnClickListener playClickListener;
    /**
     * Receives the adapter position when either the poster or the show title is tapped.
     */
    public ViewHolderUtil.SetOnClickListener itemClickListener;
    /**
     * Held by reference from the constructor, so getItemCount and binding read the caller's list
     * directly.
     */
    public ArrayList<Episode> episodes;
    public Context context;
    /**
     * When true, onCreateViewHolder replaces each row's width with the parent's declared layout
     * width.
     */
    public boolean fullWidth=false;
    public EpisodeAdapter(Context context,ArrayList<Episode> episodes){
        this.context =context;
        this.episodes=episodes;

    }
    public EpisodeAdapter(Context context,ArrayList<Episode> episodes,boolean fullWidth){
        this.context =context;
        this.episodes=episodes;
        this.fullWidth=fullWidth;

    }

    /**
     * Looks up the six row views once per inflated row and attaches their click handlers, so
     * rebinding to another episode reuses them.
     */
    public class EpisodeViewHolder extends RecyclerView.ViewHolder {

        public ImageView posterImage;
        public TextView showTitle;
        public TextView seasonText;
        public TextView episodeTitle;
        public TextView airDateText;
        public LinearLayout playEpisodeLayout;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            posterImage = (ImageView) itemView.findViewById(com.applovin.sdk.R.id.image);
            showTitle = (TextView) itemView.findViewById(R.id.txt_nameShow);
            seasonText  = (TextView) itemView.findViewById(R.id.txt_season);
            episodeTitle = (TextView) itemView.findViewById(R.id.txtName);
            airDateText = (TextView) itemView.findViewById(R.id.txt_air_date);
            playEpisodeLayout = (LinearLayout) itemView.findViewById(R.id.ln_playEpisode);
            // getAdapterPosition is read when the click happens rather than captured here, so the
            // listener gets the position the holder shows at that moment.
            playEpisodeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EpisodeAdapter.this.playClickListener.onItemClick(getAdapterPosition());
                }
            });
            posterImage.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View view) {
                            EpisodeAdapter.this.itemClickListener.onItemClick(getAdapterPosition());
                        }
                    }
            );
            showTitle.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EpisodeAdapter.this.itemClickListener.onItemClick(getAdapterPosition());
                        }
                    }
            );
        }
    }

    /**
     * Parses the string as yyyy-MM-dd, then switches the same formatter to the MMM dd, yyyy
     * pattern to print it. The month abbreviation follows the default locale. Any failure,
     * including null or malformed input, is swallowed and yields the empty string.
     */
    public final String formatAirDate(String date){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try{
            Date tmpDate = dateFormat.parse(date);
            dateFormat.applyPattern("MMM dd, yyyy");
            return ""+dateFormat.format(tmpDate);
        }catch(Exception ex){

        }
        return "";
    }

    @Override
    public void onBindViewHolder(EpisodeViewHolder holder, int position) {
    final Episode menu = this.episodes.get(position);
        // The tag records which episode this holder currently shows, so the background callback
        // below can tell whether the holder was rebound before its result arrived.
        holder.itemView.setTag(menu);
        // The backdrop is looked up by the show's tmdb id. Only the first returned object is used,
        // turned into a string URL. If the result is empty or the lookup fails, the poster keeps
        // whatever image it already had.
        MovieRepository.getInstance(context).getTvBackdrop(menu.getShowTrakt().getTmdb(), new ListCallback() {
            public void onSuccess(ArrayList<Object> objects) {
                // Identity comparison with the tag drops images that arrive after this holder was
                // recycled for a different episode.
                if(objects.size() != 0 && holder.itemView.getTag() == menu){
                    Picasso.get().load(objects.get(0)+"").placeholder(context.getResources().getDrawable(R.drawable.default_tv)).error(R.drawable.default_tv).into(holder.posterImage);
                }
            }

            public void onError(String error) {
            }
        });
        holder.showTitle.setText(menu.getShowTrakt().getTitle());
        // Produces text such as "Season 2"; the next line produces "3. " followed by the episode
        // name.
        holder.seasonText.setText("Season " + menu.getSeason());
        holder.episodeTitle.setText(menu.getEpisode_number()+". "+menu.getName());
        // There is no space after the colon, and an unparseable date leaves only "Air date:".
        holder.airDateText.setText("Air date:" +formatAirDate(menu.getAir_date()));

    }

    @Override
    public int getItemCount() {
        return this.episodes.size();
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed so the row gets matching layout params, but it is not attached,
        // because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.tv_row_item_watch_soon_at_home, viewGroup, false);
        if(fullWidth) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Copies the parent's declared layout width, which can be a constant such as
            // MATCH_PARENT rather than a pixel count.
            params.width = viewGroup.getLayoutParams().width;
            view.setLayoutParams(params);
        }
        return new EpisodeViewHolder(view);
    }
 public void setPlayClickListener(ViewHolderUtil.SetOnClickListener playClickListener){
     this.playClickListener=playClickListener;
    }
    public void setItemClickListener(ViewHolderUtil.SetOnClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }

}
