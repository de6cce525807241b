/*
 * Shows a list of Genres as clickable rows, using one of two row layouts chosen by the selectable
 * flag. Each row's background reflects that genre's selected state. A click only reports the
 * adapter position to the listener set with setOnItemClickListener. Selection flags live on the
 * Genres objects themselves, and getSelectedGenres reads them back.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.Genres;
import com.movie.plus.Utils.ViewHolderUtil;

import java.util.ArrayList;

public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.GenreViewHolder> {
    /**
     * Held by reference; size and items are read on every bind, so changes to this list need a
     * notify call to be shown.
     */
    public ArrayList<Genres> genres;
    public Context context;
    public boolean selectable = false;
    public ViewHolderUtil.SetOnClickListener onItemClickListener;


    public GenreAdapter(Context context, ArrayList<Genres> genres) {
        this.context = context;
        this.genres = genres;
    }
    public GenreAdapter(Context context, ArrayList<Genres> genres, boolean selectable) {
        this.context = context;
        this.genres = genres;
        this.selectable = selectable  ;
    }

    /**
     * Returns a new list of the selected genres in adapter order; empty when none is selected.
     */
    public ArrayList<Genres> getSelectedGenres(){
        ArrayList<Genres> data = new ArrayList<>();
        for(int i = 0; i < genres.size(); i++){
            if(genres.get(i).getSelected()){
                data.add(genres.get(i));
            }
        }
        return data;
    }

    @Override
    public void onBindViewHolder(final GenreAdapter.GenreViewHolder holder, int position) {
        holder.nameView.setText(genres.get(position).getName());
        // Both branches set a background, so a recycled row never keeps the previous item's
        // highlight.
        if(genres.get(position).getSelected() == false) {
            holder.container.setBackground(context.getResources().getDrawable(R.drawable.view_type_search_unactive));
        } else {
            holder.container.setBackground(context.getResources().getDrawable(R.drawable.view_type_search));
        }
    }

    public void setOnItemClickListener(ViewHolderUtil.SetOnClickListener listener){
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }

    @Override
    public GenreAdapter.GenreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The selectable flag, fixed at construction, chooses the row layout for every holder;
        // viewType is not consulted.
        if(selectable == false) {
            View view = LayoutInflater.from(context).inflate(R.layout.row_item_genres_insearch, parent, false);
            return new GenreViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.tvrow_item_genres_insearch, parent, false);
            return new GenreViewHolder(view);
        }
    }
    /**
     * Inner, non-static class, so the click handler reads the adapter's current
     * onItemClickListener at click time, including one set after holders were created.
     */
    public class GenreViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public LinearLayout container;
        public GenreViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.ln_main);
            nameView = (TextView) view.findViewById(com.inmobi.ads.R.id.title);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION while the row is being
                    // removed or before layout.
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
