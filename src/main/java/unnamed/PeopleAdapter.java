/*
 * Shows one card per PeopleModel in the held list. Each card shows the person's name and a photo
 * fetched by Picasso, with a default portrait while loading and on failure. A tap on a card passes
 * that row's adapter position to the listener from setOnItemClickListener, which must be set
 * before any card is tapped.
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
import com.movie.plus.FetchData.Model.PeopleModel;
import com.movie.plus.Utils.ViewHolderUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Photo-and-name cards of the people of a film or show (its crew; CastAdapter for its cast).
 */
public class PeopleAdapter extends RecyclerView.Adapter<PeopleAdapter.PeopleViewHolder> {
    public Context context;
    public ArrayList<PeopleModel> items;
    public boolean tvMode = false;
    public ViewHolderUtil.SetOnClickListener onItemClickListener;

    /**
     * The list reference is kept as given, so later changes to it show up through getItemCount and
     * onBindViewHolder.
     */
    public PeopleAdapter(Context context, ArrayList<PeopleModel> items) {
        this.context = context;
        this.items = items;
    }

    public PeopleAdapter(Context context, ArrayList<PeopleModel> items, boolean tvMode) {
        this(context, items);
        this.tvMode = tvMode;
    }

    public void setOnItemClickListener(ViewHolderUtil.SetOnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public PeopleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_people, parent, false);
        return new PeopleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PeopleViewHolder holder, int position) {
        PeopleModel people = items.get(position);
        holder.name.setText(people.getName());
        // A profile path stripped to nothing means no photo; the placeholder stays.
        if (people.image == null || people.image.length() == 0) {
            // Rows are recycled, so the photo is reset here rather than left over from the row's
            // previous person.
            holder.image.setImageResource(R.drawable.default_tv_potrait);
        } else {
            Picasso.get().load(people.getImage()).placeholder(R.drawable.default_tv_potrait)
                    .error(R.drawable.default_tv_potrait).into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class PeopleViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;

        public PeopleViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.title);
            // The click handler is attached once per holder and reads the position only when
            // tapped, so it stays correct after the holder is rebound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is
                    // being removed.
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
