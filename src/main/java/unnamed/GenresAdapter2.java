/*
 * Binds a list of Genres to a RecyclerView, showing each genre's name in one TextView per row.
 * useTvLayout, fixed at construction, selects which row layout is inflated. Taps are forwarded to
 * clickListener with the row's adapter position, so setClickListener must be called before the
 * first tap.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.Genres;
import com.movie.plus.Utils.ViewHolderUtil;

import java.util.ArrayList;

public class GenresAdapter2 extends RecyclerView.Adapter<GenresAdapter2.ViewHolder> {
    public ViewHolderUtil.SetOnClickListener clickListener;
    public Context context;
    public ArrayList<Genres> genres;
    public boolean useTvLayout = false;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.txtTextGenres);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
                    // being removed, and the listener receives that value unchanged.
                    GenresAdapter2.this.clickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }

    /**
     * The two-argument form keeps useTvLayout false, so it always uses the standard row layout.
     */
    public GenresAdapter2(Context context, ArrayList<Genres> arrayList) {
        this.context = context;
        this.genres = arrayList;
    }

    public GenresAdapter2(Context context, ArrayList<Genres> arrayList, boolean useTvLayout) {
        this.context = context;
        this.genres = arrayList;
        this.useTvLayout = useTvLayout;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.textView.setText(this.genres.get(i).getName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (!this.useTvLayout) {
            return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.row_textgenres, viewGroup, false));
        }
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.tv_row_textgenres, viewGroup, false));
    }

    public void setClickListener(ViewHolderUtil.SetOnClickListener setOnClickListener) {
        this.clickListener = setOnClickListener;
    }

    @Override
    public int getItemCount() {
        // The list is stored by reference, so outside changes appear only after a notify call on
        // this adapter.
        return this.genres.size();
    }
}
