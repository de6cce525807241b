/*
 * Shows each string of items as a chip inflated from row_item_chip. A tapped chip's adapter
 * position goes to the listener given through setClickListener. The chip text is set from the list
 * on every bind, so the strings themselves are the only data the adapter holds.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.Utils.ViewHolderUtil;

import java.util.ArrayList;

/**
 * Year chips of the search tab; the last entry is the prompt to type a year.
 */
public class YearsAdapter extends RecyclerView.Adapter<YearsAdapter.YearViewHolder> {
    public Context context;
    /**
     * Held by reference, not copied; changes the caller makes appear after the adapter is
     * notified, because each bind reads the current entry.
     */
    public ArrayList<String> items;
    public ViewHolderUtil.SetOnClickListener clickListener;

    public YearsAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setClickListener(ViewHolderUtil.SetOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public YearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_chip, parent, false);
        return new YearViewHolder(view);
    }

    @Override
    public void onBindViewHolder(YearViewHolder holder, int position) {
        holder.name.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class YearViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public YearViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtChip);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the holder's current adapter position; setClickListener must have
                    // been called before the first tap.
                    clickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
