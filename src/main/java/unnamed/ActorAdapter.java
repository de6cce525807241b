/*
 * Binds a list of PeopleModel entries to cards inflated from one layout, each showing the person's
 * name and a photo that Picasso loads. A tap goes from the holder's click listener to the
 * adapter's single onItemClickListener with the card's adapter position, so the caller maps that
 * position back into the same items list.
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
 * Photo-and-name cards of actors for the TV home row and the TV actors list.
 */
public class ActorAdapter extends RecyclerView.Adapter<ActorAdapter.ActorViewHolder> {

    public Context context;
    /**
     * Kept by reference, not copied; getItemCount reads its size on each call, so the caller must
     * notify the adapter after changing it.
     */
    public ArrayList<PeopleModel> items;
    public boolean isTv;
    public ViewHolderUtil.SetOnClickListener onItemClickListener;

    public ActorAdapter(Context context, ArrayList<PeopleModel> items, boolean isTv) {
        this.context = context;
        this.items = items;
        this.isTv = isTv;
    }

    /**
     * Must be set before any card is tapped, since the click handler calls it without a null
     * check.
     */
    public void setOnItemClickListener(ViewHolderUtil.SetOnClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public ActorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tv_row_item_actor, parent, false);
        return new ActorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ActorViewHolder holder, int position) {
        PeopleModel people = items.get(position);
        holder.name.setText(people.getName());
        // Picasso shows the placeholder until the photo arrives, and a new request into a recycled
        // holder's image replaces the earlier one.
        Picasso.get().load(people.getImage()).placeholder(R.drawable.default_tv_potrait).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ActorViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;

        public ActorViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it follows items inserted or removed
                    // since binding; it is -1 (NO_POSITION) while the holder is being removed.
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
