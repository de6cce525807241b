/*
 * Shows a list of keyword strings, one row each, and reports taps by adapter position to two
 * listeners: one for the row and one for its delete icon. The adapter reads the caller's list
 * directly, so the caller changes that list and then notifies the adapter; any search or removal
 * is left to the listeners.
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
import com.movie.plus.Utils.ViewHolderUtil;

import java.util.ArrayList;

/**
 * The search screens' list of earlier keywords, newest first: a tap searches the keyword again,
 * the cross removes it from the history.
 */
public class KeywordAdapter extends RecyclerView.Adapter<KeywordAdapter.KeywordViewHolder> {

    public Context context;
    /**
     * The caller's own list, not a copy: the row count and text come straight from it, so every
     * change must be followed by a notify call.
     */
    public ArrayList<String> items;
    public boolean isTv = false;
    public ViewHolderUtil.SetOnClickListener onItemClickListener;
    public ViewHolderUtil.SetOnClickListener onDeleteListener;

    public KeywordAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    public KeywordAdapter(Context context, ArrayList<String> items, boolean isTv) {
        this.context = context;
        this.items = items;
        this.isTv = isTv;
    }

    public void setOnItemClickListener(ViewHolderUtil.SetOnClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnDeleteListener(ViewHolderUtil.SetOnClickListener listener) {
        onDeleteListener = listener;
    }

    @Override
    public KeywordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself. The parent is
        // still passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_keyword, parent, false);
        return new KeywordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(KeywordViewHolder holder, int position) {
        holder.keyword.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class KeywordViewHolder extends RecyclerView.ViewHolder {
        public TextView keyword;
        public ImageView delete;

        public KeywordViewHolder(View itemView) {
            super(itemView);
            keyword = itemView.findViewById(R.id.txtKeyword);
            delete = itemView.findViewById(R.id.btnDeleteKeyword);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, not bind time, so it stays right after
                    // rows above it are removed. It can be RecyclerView.NO_POSITION (-1) during a
                    // layout pass. The listener is called without a null check, so it must be set
                    // before the first tap.
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            });
            // The icon has its own click handler, so a tap on it reaches only onDeleteListener and
            // not the row's listener.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDeleteListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
