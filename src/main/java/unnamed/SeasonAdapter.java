/*
 * Shows one "Season N" row per Seasons entry and colours the row at selectedIndex. A tap passes
 * the row's adapter position to the listener stored by setOnItemClickListener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.Seasons;
import com.movie.plus.Utils.ViewHolderUtil;

import java.util.ArrayList;

/**
 * The season picker list of a show; the row at selectedIndex is marked as the current season.
 */
public class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.SeasonViewHolder> {
    public Context context;
    public ArrayList<Seasons> items;
    /**
     * Starts at 0, so the first season is marked until a caller changes it. The adapter never
     * updates this field itself, so a caller that changes it must also refresh the rows.
     */
    public int selectedIndex = 0;
    public ViewHolderUtil.SetOnClickListener onItemClickListener;

    public SeasonAdapter(Context context, ArrayList<Seasons> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(ViewHolderUtil.SetOnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public SeasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_season, parent, false);
        return new SeasonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SeasonViewHolder holder, int position) {
        // Uses the entry's season number, so 3 shows as "Season 3".
        holder.name.setText("Season " + items.get(position).getSeason_number());
        // Only the row at selectedIndex gets the accent colour. Every other row, including a
        // recycled one that was marked before, is reset to white.
        holder.name.setTextColor(context.getResources().getColor(position == selectedIndex ? R.color.colorAccent : R.color.white));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SeasonViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public SeasonViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtSeason);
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
