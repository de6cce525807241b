package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouter;
import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.Utils.ViewHolderUtil;

import java.util.List;

/**
 * Lists the Cast routes found on the network by name and description.
 */
public class CastDeviceAdapter extends RecyclerView.Adapter<CastDeviceAdapter.RouteViewHolder> {
    public final Context context;
    public final List<MediaRouter.RouteInfo> routes;
    public ViewHolderUtil.SetOnClickListener clickListener;

    public CastDeviceAdapter(Context context, List<MediaRouter.RouteInfo> routes) {
        this.context = context;
        this.routes = routes;
    }

    public void setClickListener(ViewHolderUtil.SetOnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public RouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RouteViewHolder(LayoutInflater.from(context).inflate(R.layout.row_item_device, parent, false));
    }

    @Override
    public void onBindViewHolder(RouteViewHolder holder, int position) {
        MediaRouter.RouteInfo route = routes.get(position);
        holder.nameText.setText(route.getName());
        holder.infoText.setText(route.getDescription());
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }

    public class RouteViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView infoText;

        public RouteViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtDeviceName);
            infoText = itemView.findViewById(R.id.txtDeviceInfo);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
