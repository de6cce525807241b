/*
 * Lists subtitle rows from a Cursor, showing columns 0, 1 and 2 in the language, name and rating
 * views. The row at selectedPosition is highlighted. Both the cursor and selectedPosition are set
 * from outside the adapter. A tap recolors the row's name and reports the position to the shared
 * listener.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.Utils.ViewHolderUtil;

public class SubtitleAdapter2 extends RecyclerView.Adapter<SubtitleAdapter2.SubtitleViewHolder> {
    static {
        SubtitleAdapter2.class.getSimpleName();
    }

    public ViewHolderUtil.SetOnClickListener onItemClickListener;

    /**
     * May be null, which shows an empty list; getItemCount reads its count on each call.
     */
    public Cursor cursor;
    public int selectedPosition;

    @Override
    public void onBindViewHolder(SubtitleViewHolder holder, int position) {
        // Moved to the bound row before reading, since one cursor serves every row.
        cursor.moveToPosition(position);
        String sub_lang_desc = cursor.getString(2);
        String sub_tk = cursor.getString(1);
        String sub_lang = cursor.getString(0);
        holder.nameView.setText(sub_tk);
        holder.langView.setText(sub_lang);
        holder.ratingView.setText(sub_lang_desc);

        // Resets the name to white (-1 is 0xFFFFFFFF) and clears backgrounds, undoing a click
        // recolor or an old highlight on a recycled holder.
        holder.nameView.setTextColor(-1);
        holder.nameView.setBackgroundColor(0x00000000);
        holder.ratingView.setBackgroundColor(0x00000000);
        if (position == selectedPosition) {
            holder.itemView.setBackgroundColor(Color.GRAY);
        } else {
            holder.itemView.setBackgroundColor(0x00000000);
        }
        // Re-set on each bind, so a listener assigned after holders were created takes effect once
        // rows rebind.
        holder.setListener(onItemClickListener);
    }

    @Override
    public SubtitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_subtitle, parent, false);
        return new SubtitleViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return null != cursor ? cursor.getCount() : 0;
    }

    public static class SubtitleViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView nameView;
        public final TextView langView;
        public final TextView ratingView;

        public ViewHolderUtil.SetOnClickListener onItemClickListener;

        public SubtitleViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.nameView = (TextView) itemView.findViewById(R.id.subtitle_name);
            this.langView = (TextView) itemView.findViewById(R.id.subtitle_lang);
            this.ratingView = (TextView) itemView.findViewById(R.id.subtitle_rating);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the tap does nothing, not even the recolor.
                    if (onItemClickListener != null) {
                        nameView.setTextColor(Color.parseColor("#9b5806"));
                        // selectedPosition is not changed here; the listener must update it and
                        // rebind for the gray highlight to move.
                        onItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }

        public void setListener(ViewHolderUtil.SetOnClickListener listener) {
            onItemClickListener = listener;
        }
    }
}
