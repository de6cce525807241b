/*
 * Binds each subtitle's language type and rating to a row. A row is highlighted by its position or
 * by its language type, and each row gets a translate button when languageChanged is true. Row
 * taps and translate taps go to two optional listeners along with the row's adapter position.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.TittleLanguageChildren;
import com.movie.plus.Utils.ViewHolderUtil;

import java.util.List;

/**
 * Lists the subtitles of the chosen language (type and rating). The selected row, and rows of the
 * selected language type, are highlighted. When the language shown is not the user's own
 * (languageChanged), each row offers a translate button.
 */
public class SubtitleAdapter extends RecyclerView.Adapter<SubtitleAdapter.SubtitleViewHolder> {
    public final List<TittleLanguageChildren> subtitles;
    public int selectedPosition = -1;
    /**
     * The empty string matches no type, so nothing is highlighted by type until a caller sets one.
     */
    public String selectedLanguageType = "";
    /**
     * Applies to every row alike, and rows update only when they are bound again.
     */
    public boolean languageChanged;
    public ViewHolderUtil.SetOnClickListener onItemClickListener;
    public ViewHolderUtil.SetOnClickListener onTranslateClickListener;

    /**
     * The context argument is not stored; onCreateViewHolder inflates rows with the parent's
     * context.
     */
    public SubtitleAdapter(List<TittleLanguageChildren> subtitles, android.content.Context context) {
        this.subtitles = subtitles;
    }

    public void setOnItemClickListener(ViewHolderUtil.SetOnClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnTranslateClickListener(ViewHolderUtil.SetOnClickListener listener) {
        onTranslateClickListener = listener;
    }

    @Override
    public SubtitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_subtitle, parent, false);
        return new SubtitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubtitleViewHolder holder, int position) {
        TittleLanguageChildren subtitle = subtitles.get(position);
        holder.typeText.setText(subtitle.getLanguagetype());
        holder.ratingText.setText(subtitle.getLanguagerating());
        // For example, with selectedPosition 2 and type "English", row 2 is highlighted, and so is
        // any row whose type is "english" in any case. A null or empty type highlights only by
        // position.
        boolean selected = position == selectedPosition
                || (selectedLanguageType != null && selectedLanguageType.length() > 0
                && selectedLanguageType.equalsIgnoreCase(subtitle.getLanguagetype()));
        holder.itemView.setBackgroundResource(selected ? R.color.player_row_selected : R.color.player_row_normal);
        // The button is shown or hidden on every row together, depending only on languageChanged.
        holder.translateButton.setVisibility(languageChanged ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return subtitles.size();
    }

    public class SubtitleViewHolder extends RecyclerView.ViewHolder {
        public final TextView typeText;
        public final TextView ratingText;
        public final TextView translateButton;

        public SubtitleViewHolder(View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.txtSubtitleType);
            ratingText = itemView.findViewById(R.id.txtSubtitleRating);
            translateButton = itemView.findViewById(R.id.btnSubtitleTranslate);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener checks keep taps harmless before listeners are set.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
            translateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTranslateClickListener != null) {
                        onTranslateClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
