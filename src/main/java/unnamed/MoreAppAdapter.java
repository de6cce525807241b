/*
 * Binds MoreApp entries to rows showing a name and an icon loaded by Picasso, with the launcher
 * icon as the fallback. A tapped row's adapter position goes to an optional listener. The list is
 * the caller's and is read directly on each bind.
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
import com.movie.plus.FetchData.Model.MoreApp;
import com.movie.plus.Utils.ViewHolderUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The config's other apps, each with its icon and name; a tap hands its position on.
 */
public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.MoreAppViewHolder> {
    public final Context context;
    public final ArrayList<MoreApp> apps;
    public ViewHolderUtil.SetOnClickListener clickListener;

    public MoreAppAdapter(Context context, ArrayList<MoreApp> apps) {
        this.context = context;
        this.apps = apps;
    }

    public void setOnItemClickListener(ViewHolderUtil.SetOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public MoreAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MoreAppViewHolder(LayoutInflater.from(context).inflate(R.layout.row_item_more_app, parent, false));
    }

    @Override
    public void onBindViewHolder(final MoreAppViewHolder holder, int position) {
        MoreApp app = apps.get(position);
        holder.name.setText(app.getName());
        // Only a non-null, non-empty icon URL is handed to Picasso, and the launcher icon shows
        // while it loads.
        if (app.getAppIcon() != null && app.getAppIcon().length() > 0) {
            Picasso.get().load(app.getAppIcon()).placeholder(R.drawable.ic_launcher).into(holder.icon);
        } else {
            // A recycled row may still have a load running for the previous app's icon. Cancelling
            // it keeps that load from replacing the launcher icon set on the next line.
            Picasso.get().cancelRequest(holder.icon);
            holder.icon.setImageResource(R.drawable.ic_launcher);
        }
        // Set again on every bind; the position is read at tap time, so it matches the row's
        // current place in the list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (clickListener != null) {
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public static class MoreAppViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;

        public MoreAppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgMoreApp);
            name = itemView.findViewById(R.id.txtMoreAppName);
        }
    }
}
