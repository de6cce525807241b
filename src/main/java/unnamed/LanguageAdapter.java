/*
 * Binds a list whose elements may be LanguageModel entries or any other objects: the former show
 * two lines, the latter one line of text. Each bind marks the row at selectedPosition as selected
 * and sends taps to one click listener by adapter position. The row that last gained focus is
 * recorded in focusedPosition, for other code to read.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.LanguageModel;
import com.movie.plus.Utils.ViewHolderUtil;

import java.util.ArrayList;

/**
 * The list of languages to choose from. Items are LanguageModel entries of the config (the name in
 * the language itself, then the English name) or plain language names. The row at selectedPosition
 * is drawn selected; on TV the row that has focus is remembered in focusedPosition.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    public final Context context;
    public final ArrayList<?> items;
    /**
     * languages and languageList are the same list object as items, only typed as LanguageModel,
     * so all three see every change the caller makes.
     */
    public final ArrayList<LanguageModel> languages;
    public final ArrayList<LanguageModel> languageList;
    public final boolean isTv;
    /**
     * Only compared during bind, so a changed value redraws the old and new rows only after they
     * are notified or rebound.
     */
    public int selectedPosition = 0;
    /**
     * Set only from focus events; it stays 0 until a row has had focus.
     */
    public int focusedPosition = 0;
    public String title = "";
    public ViewHolderUtil.SetOnClickListener clickListener;

    public LanguageAdapter(Context context, ArrayList<?> items) {
        this(context, items, false);
    }

    @SuppressWarnings("unchecked")
    public LanguageAdapter(Context context, ArrayList<?> items, boolean isTv) {
        this.context = context;
        this.items = items;
        // The cast is unchecked and erased at run time, so a list of plain strings also passes
        // here; onBindViewHolder tests each element's class before treating it as a LanguageModel.
        this.languages = (ArrayList<LanguageModel>) items;
        this.languageList = this.languages;
        this.isTv = isTv;
    }

    public void setClickListener(ViewHolderUtil.SetOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Writes the same field as setClickListener, so whichever of the two is called last sets the
     * listener in use.
     */
    public void setOnItemClickListener(ViewHolderUtil.SetOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_language, parent, false);
        // Rows take D-pad focus only in TV mode, which is what lets the focus listener set in bind
        // fire there.
        view.setFocusable(isTv);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LanguageViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof LanguageModel) {
            holder.name.setText(((LanguageModel) item).getName());
            holder.englishName.setText(((LanguageModel) item).getEnglishName());
            // Made visible explicitly because a recycled row may have had the line hidden while it
            // showed a plain item.
            holder.englishName.setVisibility(View.VISIBLE);
        } else {
            holder.name.setText(String.valueOf(item));
            // GONE rather than INVISIBLE, so the space of the second line closes up for plain
            // items.
            holder.englishName.setVisibility(View.GONE);
        }
        // Set on every bind because holders are reused; a row bound earlier as selected would
        // otherwise keep that state.
        holder.itemView.setSelected(position == selectedPosition);
        // Both listeners are replaced on each bind and read the holder's current adapter position
        // when they fire, so they stay right after items move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Losing focus changes nothing, so the value keeps the last focused row even
                    // after focus leaves the list.
                    focusedPosition = holder.getAdapterPosition();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class LanguageViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView englishName;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtLanguageName);
            englishName = itemView.findViewById(R.id.txtLanguageEnglish);
        }
    }
}
