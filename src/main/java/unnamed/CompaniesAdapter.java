package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.Companies;
import com.movie.plus.Utils.ViewHolderUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The TV home's row of production companies from the config, a logo and a name each.
 */
public class CompaniesAdapter extends RecyclerView.Adapter<CompaniesAdapter.CompanyViewHolder> {

    public Context context;
    public ArrayList<Companies> items;
    public boolean isTv;
    public ViewHolderUtil.SetOnClickListener onItemClickListener;

    public CompaniesAdapter(Context context, ArrayList<Companies> items, boolean isTv) {
        this.context = context;
        this.items = items;
        this.isTv = isTv;
    }

    public void setOnItemClickListener(ViewHolderUtil.SetOnClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tv_row_item_company, parent, false);
        return new CompanyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CompanyViewHolder holder, int position) {
        Companies company = items.get(position);
        holder.title.setText(company.getTitle());
        Picasso.get().load(company.getImage()).placeholder(R.drawable.default_tv).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CompanyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;

        public CompanyViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
