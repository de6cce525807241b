package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.device.ConnectableDevice;
import com.modyolo.appletv.R;
import com.movie.plus.Utils.ViewHolderUtil;

import java.util.List;

/**
 * Lists the TVs that ConnectSDK discovery found, by name.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {
    public final Context context;
    public final List<ConnectableDevice> devices;
    public ViewHolderUtil.SetOnClickListener onItemClickListener;

    public DeviceAdapter(Context context, List<ConnectableDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    public void setOnItemClickListener(ViewHolderUtil.SetOnClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.row_item_device, parent, false));
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        ConnectableDevice device = devices.get(position);
        holder.nameText.setText(device.getFriendlyName());
        holder.infoText.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView infoText;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtDeviceName);
            infoText = itemView.findViewById(R.id.txtDeviceInfo);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
