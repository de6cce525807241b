/*
 * Binds a list of download records to rows that show a poster, title, progress and pause, resume,
 * retry and delete controls. Each bind first resolves the poster, either loading the stored cover
 * or asking MovieRepository for one, then picks the row layout from the record's status string
 * and, for active downloads, asks the Fetch manager for live progress. Both lookups answer
 * asynchronously, so the row's tag holds its current record and callbacks drop results for rows
 * rebound meanwhile. Button taps go to listeners set from outside, and updateDownload pushes fresh
 * Download objects into matching records and redraws the list.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.DownloadModel;
import com.movie.plus.Utils.Utils;
import com.movie.plus.Utils.ViewHolderUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.Status;

import java.util.ArrayList;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.DownloadViewHolder> {
    /**
     * Queried in onBindViewHolder for the current state of each download by its numeric id.
     */
    public Fetch fetcher;
    /**
     * Backing list, held by reference; updateDownload changes its records in place.
     */
    public ArrayList<DownloadModel> downloads;
    public Context context;
    /**
     * Assigned through the setters below and called without null checks by the row click handlers,
     * so each must be set before rows can be tapped.
     */
    public ViewHolderUtil.SetOnClickListener pauseListener,
            resumeListener,
            deleteListener,
            retryListener;


    public DownloadListAdapter(Context context, ArrayList<DownloadModel> model, Fetch fetchManager) {
        this.context = context;
        downloads = model;
        fetcher = fetchManager;
    }

    public class DownloadViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView titleText, sizeText, progressText;
        public ImageView deleteButton;
        public ProgressBar progressBar;
        public CardView pauseButton, resumeButton, retryButton;

        public DownloadViewHolder(View itemView) {
            super(itemView);

            thumbnail = (ImageView) itemView.findViewById(com.applovin.sdk.R.id.image);
            titleText = (TextView) itemView.findViewById(com.inmobi.ads.R.id.title);
            resumeButton = (CardView) itemView.findViewById(R.id.imgResume);
            pauseButton = (CardView) itemView.findViewById(R.id.imgPause);
            deleteButton = (ImageView) itemView.findViewById(R.id.imageDelete);
            retryButton = (CardView) itemView.findViewById(R.id.imgRetry);
            TextView yearText = (TextView) itemView.findViewById(R.id.year);
            sizeText = (TextView) itemView.findViewById(R.id.infoMb);
            progressText = (TextView) itemView.findViewById(R.id.infoProgress);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);

            // Forwards the tap with the row's adapter position and swaps the pause control for
            // resume at once, without waiting for the download to change state; a later bind may
            // set the controls again from the download status.
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pauseListener.onItemClick(getAdapterPosition());
                    resumeButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.INVISIBLE);
                }
            });

            resumeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resumeListener.onItemClick(getAdapterPosition());
                    resumeButton.setVisibility(View.INVISIBLE);
                    pauseButton.setVisibility(View.VISIBLE);
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteListener.onItemClick(getAdapterPosition());
                }
            });
            // Retry hides its own button and shows a waiting message straight after telling the
            // listener.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryListener.onItemClick(getAdapterPosition());
                    progressText.setText("Waiting for downloading...");
                    retryButton.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_item_downloading, parent, false);
        return new DownloadViewHolder(itemView);
    }

    public void setPauseListener(ViewHolderUtil.SetOnClickListener pauseListener) {
        this.pauseListener = pauseListener;
    }

    public void setResumeListener(ViewHolderUtil.SetOnClickListener resumeListener) {
        this.resumeListener = resumeListener;
    }

    public void setDeleteListener(ViewHolderUtil.SetOnClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setRetryListener(ViewHolderUtil.SetOnClickListener retryListener) {
        this.retryListener = retryListener;
    }

    @Override
    public void onBindViewHolder(final DownloadViewHolder holder, final int position) {
        final DownloadModel model = downloads.get(position);
        // The tag marks which record this holder is showing now; async callbacks compare against
        // it to skip rows that were rebound to another record.
        holder.itemView.setTag(model);
        String type = "movie";
        // A title holding '-', 'S' and 'E' (case-sensitive) counts as a TV episode, e.g. 'Show -
        // S01E02' gives 'tv'; anything else stays 'movie'. The type only steers the poster lookup
        // and the fallback image.
        if (downloads.get(position).getTitle().contains("-") &&
                downloads.get(position).getTitle().contains("S") &&
                downloads.get(position).getTitle().contains("E")) {
            type = "tv";
        }
        try {

            // A cover naming a .jpg is loaded directly; otherwise, including a null cover, a
            // poster is looked up.
            if (downloads.get(position).cover != null && downloads.get(position).cover.contains(".jpg")) {
                Picasso.get()
                        .load(downloads.get(position).cover)
                        .placeholder(context.getResources().getDrawable(R.drawable.default_movie))
                        .error(R.drawable.default_movie)
                        .fit()
                        .centerCrop()
                        .into(holder.thumbnail);

            } else {
                // The lookup id is the text before the first underscore of download_id, e.g.
                // '1234_5' gives '1234'.
                String id = downloads.get(position).download_id.split("_")[0];
                MovieRepository movieRepository = MovieRepository.getInstance(context);
                movieRepository.getPosterImage(type,id, new ListCallback() {
                    @Override
                    public void onSuccess(final ArrayList<Object> response) {
                        String cover = model.cover;
                        // Takes the first result as the cover, else keeps the old one; it is
                        // stored on the record even when the row has moved on, so a later bind
                        // loads it directly if it names a .jpg.
                        if(response.size() != 0) cover = String.valueOf(response.get(0));
                        model.setCover(cover);
                        if (holder.itemView.getTag() != model) return;
                        Picasso.get()
                                .load(cover)
                                .placeholder(R.drawable.default_movie)
                                .into(holder.thumbnail, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError(Exception e) {

                                    }
                                });
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            }
        } catch (Exception e) {
            // Any exception while starting the poster load leaves a default image chosen by the
            // type.
            if (type.contains("movie")) {
                holder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.default_movie));
            }
            else{
                holder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.default_tv_potrait));
            }
        }


        holder.titleText.setText(downloads.get(position).title);

        // Status '-1' (matched by contains) shows the retry state, '-2' shows the waiting state
        // with no controls, and any other value must parse as an integer and is shown as an active
        // or paused download.
        String status = downloads.get(position).getStatusDownload();
        if (status.contains("-1") ){
            holder.resumeButton.setVisibility(View.GONE);
            holder.pauseButton.setVisibility(View.GONE);
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressText.setText("There was an error downloading, please retry");
            holder.sizeText.setVisibility(View.INVISIBLE);

        }
        else if(Integer.parseInt(status) == -2){
            holder.progressText.setText("Waiting for downloading");
            holder.sizeText.setVisibility(View.INVISIBLE);
            holder.resumeButton.setVisibility(View.GONE);
            holder.pauseButton.setVisibility(View.GONE);
            holder.retryButton.setVisibility(View.GONE);

        }
        else {
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.retryButton.setVisibility(View.GONE);
            // Live progress is only requested when the record has a download id, which must parse
            // as an integer.
            if (downloads.get(position).getDownloadId() != null) {

                int download_id = Integer.parseInt(downloads.get(position).getDownloadId());

                fetcher.getDownload(download_id, new ValueCallback<Download>() {

                    @Override
                    public void accept(final Download result) {
                        // Results for a row whose tag now points at a different record are
                        // dropped.
                        if (result != null && holder.itemView.getTag() == model) {
                            try {
                                Download mDownload = result;
                                // A Download pushed in by updateDownload takes precedence over the
                                // freshly fetched one.
                                if (model.getDownload() != null) {
                                    mDownload = model.getDownload();
                                }
                                holder.progressBar.setProgress(mDownload.getProgress());

                                String infoTitle;
                                String total = Utils.humanReadableByteCountSI(mDownload.getTotal());
                                String downTotal = Utils.humanReadableByteCountSI(mDownload.getDownloaded());
                                String speed = Utils.humanReadableByteCountSI(mDownload.getDownloadedBytesPerSecond());

                                // Shows the total size first, then the downloaded bytes, each
                                // formatted by Utils.
                                holder.sizeText.setText(total + "/" + downTotal);

                                infoTitle = "Downloaded "+mDownload.getProgress()+"%" + " (" + speed + "/s" + ")";
                                holder.progressText.setText(infoTitle);
                                // Only PAUSED offers resume; every other status shows the pause
                                // control.
                                if (mDownload.getStatus() == Status.PAUSED) {
                                    holder.resumeButton.setVisibility(View.VISIBLE);
                                    holder.pauseButton.setVisibility(View.GONE);
                                } else {
                                    Log.d("StatusDown", mDownload.getStatus() + "");
                                    holder.resumeButton.setVisibility(View.INVISIBLE);
                                    holder.pauseButton.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {

                            }

                        }
                    }
                });
            }
        }
    }

    public void updateDownload(Download item) {
        for (int i = 0; i < downloads.size(); i++) {
            try {

                // Matches records by parsing their download id and comparing it to the Download's
                // id; a record whose id fails to parse is logged and skipped, and the loop goes
                // on.
                if (downloads.get(i).getDownloadId() != null && Integer.parseInt(downloads.get(i).getDownloadId()) == item.getId()) {
                    downloads.get(i).setDownload(item);
                    Log.e("Download", "updateDataDownload " + item.getId());
                    // Redraws the whole list for each match, so every visible row is bound again
                    // and sees the new Download.
                    notifyDataSetChanged();
                }


            } catch (Exception e) {
                Log.e("Download", "Error get " + e.getMessage());
            }
        }

    }

}
