/*
 * Binds each StreamModel's server, quality and type to a row, highlights the row at
 * selectedPosition and dims streams that are not playable. Taps on a row and on its option button
 * go to two optional listeners along with the row's adapter position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.StreamModel;
import com.movie.plus.Utils.ViewHolderUtil;

import java.util.List;

/**
 * Lists the streams found for the playing title: server, quality and type, with the selected row
 * highlighted and an option button. On TV the rows take the D-pad focus.
 */
public class StreamAdapter extends RecyclerView.Adapter<StreamAdapter.StreamViewHolder> {
    public final Context context;
    public final List<StreamModel> streams;
    public final boolean isTV;
    /**
     * -1 matches no row, so nothing is highlighted until a caller sets a position and refreshes
     * the list.
     */
    public int selectedPosition = -1;
    public ViewHolderUtil.SetOnClickListener onItemClickListener;
    public ViewHolderUtil.SetOnClickListener onOptionClickListener;

    /**
     * Defaults to a touch layout in which rows do not take focus.
     */
    public StreamAdapter(Context context, List<StreamModel> streams) {
        this(context, streams, false);
    }

    public StreamAdapter(Context context, List<StreamModel> streams, boolean isTV) {
        this.context = context;
        this.streams = streams;
        this.isTV = isTV;
    }

    public void setOnItemClickListener(ViewHolderUtil.SetOnClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnOptionClickListener(ViewHolderUtil.SetOnClickListener listener) {
        onOptionClickListener = listener;
    }

    @Override
    public StreamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_stream, parent, false);
        // Rows are focusable only on TV, so the D-pad can move between them there.
        view.setFocusable(isTV);
        return new StreamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StreamViewHolder holder, int position) {
        StreamModel stream = streams.get(position);
        holder.serverText.setText(stream.getServer());
        holder.qualityText.setText(stream.getQuality());
        holder.typeText.setText(stream.getType());
        // The background is set on every bind, so a recycled row does not keep an old highlight.
        holder.itemView.setBackgroundResource(position == selectedPosition ? R.color.player_row_selected : R.color.player_row_normal);
        // A stream that failed to play is dimmed.
        holder.itemView.setAlpha(stream.isPlayable() ? 1f : 0.5f);
    }

    @Override
    public int getItemCount() {
        return streams.size();
    }

    public class StreamViewHolder extends RecyclerView.ViewHolder {
        public final TextView serverText;
        public final TextView qualityText;
        public final TextView typeText;
        public final TextView optionButton;

        public StreamViewHolder(View itemView) {
            super(itemView);
            serverText = itemView.findViewById(R.id.txtStreamServer);
            qualityText = itemView.findViewById(R.id.txtStreamQuality);
            typeText = itemView.findViewById(R.id.txtStreamType);
            optionButton = itemView.findViewById(R.id.btnStreamOption);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener checks keep taps harmless before a listener is set.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
            optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOptionClickListener != null) {
                        onOptionClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
