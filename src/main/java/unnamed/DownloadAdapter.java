/*
 * Binds a list of DownloadModel records to download rows in a RecyclerView. onBindViewHolder
 * requests a poster through MovieRepository, then uses the record's status string to choose which
 * play, pause, resume and retry controls and which progress texts to show. The ViewHolder forwards
 * button clicks to the five listeners set through the setters, passing the adapter position, and
 * switches pause and resume itself. updateDownload feeds in live progress: it attaches a fetch2
 * Download to the matching record and redraws the list.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.DownloadModel;
import com.movie.plus.Utils.Utils;
import com.movie.plus.Utils.ViewHolderUtil;
import com.squareup.picasso.Picasso;
import com.tonyodev.fetch2.Download;

import java.util.ArrayList;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> {


    /**
     * Backing list, held by reference. Positions index it directly, and updateDownload changes its
     * records in place.
     */
    public ArrayList<DownloadModel> downloads;
    public Context context;
    /**
     * All listeners start null and are set only by the setters below, so clicking a button whose
     * listener was never set throws a NullPointerException.
     */
    public ViewHolderUtil.SetOnClickListener resumeListener, pauseListener;
    public ViewHolderUtil.SetOnClickListener playListener,retryListener;
    public ViewHolderUtil.SetOnClickListener deleteListener;

    static {
        DownloadAdapter.class.getSimpleName();
    }

    public DownloadAdapter(Context context, ArrayList<DownloadModel> downloads) {
        this.downloads = downloads;
        this.context = context;
    }







    @Override
    public int getItemCount() {
        return this.downloads.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes whenever rows before it are added or
        // removed.
        return position;
    }

    @Override
    public void onBindViewHolder(final DownloadViewHolder holder, final int position) {
        String type;
      

        try {
            // The first underscore-separated part of download_id is sent as the lookup id, so
            // "550_2" gives "550". A null download_id throws here and ends in the catch below.
            final String[] s = downloads.get(position).download_id.split("_");
            // isSeries chooses between the "tv" and "movie" lookup types from the title.
            if (isSeries(downloads.get(position).title)) {
                type = "tv";
            } else {
                type = "movie";
            }
            MovieRepository restClient = MovieRepository.getInstance(context);
            final DownloadModel boundDownload = downloads.get(position);
            // The row is tagged with its record so the async callback can check that the holder
            // hasn't been recycled for another item before loading a poster into it.
            holder.itemView.setTag(boundDownload);
            restClient.getImageById(downloads.get(position).cover, type, s[0], new ListCallback() {
                    @Override
                    public void onSuccess(ArrayList<Object> list) {
                        // Empty results are ignored, and so are results for a row that now shows a
                        // different record. The first element's toString is used as the image
                        // path.
                        if (list.size() > 0 && holder.itemView.getTag() == boundDownload) {
                            String poster = list.get(0).toString();
                            Picasso.get().load(poster).placeholder(context.getResources().getDrawable(R.drawable.default_movie)).
                                    error(R.drawable.default_movie).fit().centerCrop().into(holder.posterImage);
                        }

                    }

                    @Override
                    public void onError(String message) {

                    }
                });

        }catch (Exception e){
            // Any exception while setting up the lookup falls back to loading the record's cover
            // value directly.
            Picasso.get().load(downloads.get(position).cover).placeholder(context.getResources().getDrawable(R.drawable.default_movie)).
                    error(R.drawable.default_movie).fit().centerCrop().into(holder.posterImage);
        }
        holder.titleText.setText(downloads.get(position).title);
        String statusDownload = downloads.get(position).getStatusDownload();
        // Rows are recycled, so these three views are reset to their defaults before the status
        // branches adjust them.
        holder.progressInfoText.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.playButton.setVisibility(View.GONE);
        // Negative statuses are matched with contains. Any status that reaches the else must parse
        // as an integer, or parseInt throws outside the try above.
        if (statusDownload.contains("-2")) {
            holder.progressInfoText.setText("Waiting for downloading");
            holder.infoMbText.setVisibility(View.INVISIBLE);
            holder.resumeButton.setVisibility(View.GONE);
            holder.pauseButton.setVisibility(View.GONE);
            holder.retryButton.setVisibility(View.GONE);
        } else if (statusDownload.contains("-1")) {
            holder.resumeButton.setVisibility(View.GONE);
            holder.pauseButton.setVisibility(View.GONE);
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressInfoText.setText("Download Failed");
            holder.playButton.setVisibility(View.GONE);
        } else {
            // Status 1 shows the play button and total size and hides the progress views.
            if (Integer.parseInt(statusDownload) == 1) {
                holder.playButton.setVisibility(View.VISIBLE);
                holder.retryButton.setVisibility(View.GONE);
                holder.pauseButton.setVisibility(View.GONE);
                holder.resumeButton.setVisibility(View.GONE);
                String byte_caption = downloads.get(position).getTotalByte();
                holder.sizeText.setText(byte_caption);
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.progressInfoText.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.INVISIBLE);
            }else if(Integer.parseInt(statusDownload)==2){
                holder.resumeButton.setVisibility(View.VISIBLE);
                holder.pauseButton.setVisibility(View.GONE);
                holder.retryButton.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
            }
           else  {
                // Any other status shows live progress when updateDownload has attached a
                // Download, and the retry button when none is attached.
                holder.playButton.setVisibility(View.GONE);
                holder.retryButton.setVisibility(View.GONE);
                if (downloads.get(position).getDownload() != null) {
                    Download download_temp = downloads.get(position).getDownload();
                    Log.e("Download", "" + downloads.get(position).getDownload().getProgress());
                    holder.progressBar.setProgress(downloads.get(position).getDownload().getProgress());
                    // Downloaded, total and per-second byte counts are formatted by
                    // Utils.humanReadableByteCountSI. The speed follows the percentage with a "/s"
                    // suffix.
                    final String downloaded = Utils.humanReadableByteCountSI(download_temp.getDownloaded());
                    final String total = Utils.humanReadableByteCountSI(download_temp.getTotal());
                    final String speed = Utils.humanReadableByteCountSI(download_temp.getDownloadedBytesPerSecond());
                    holder.infoMbText.setText(downloaded + "/" + total);
                    final String downloadTxt = "Downloaded " + download_temp.getProgress() + "% (" + speed + "/s)";
                    holder.progressInfoText.setText(downloadTxt);
                    holder.resumeButton.setVisibility(View.GONE);
                    holder.pauseButton.setVisibility(View.VISIBLE);
                } else {

                    holder.progressBar.setProgress(0);
                    holder.resumeButton.setVisibility(View.GONE);
                    holder.pauseButton.setVisibility(View.GONE);
                    holder.retryButton.setVisibility(View.VISIBLE);
                }

            }

        }


    }


    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot set to false so that RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.tv_list_download, parent, false);
        return new DownloadViewHolder(itemView);
    }

    public class DownloadViewHolder extends RecyclerView.ViewHolder {
        public ImageView posterImage;
        public TextView titleText, sizeText,infoMbText,progressInfoText;
        public FrameLayout resumeButton, pauseButton, deleteButton,playButton,retryButton;
        public ProgressBar progressBar;

        public DownloadViewHolder(View view) {
            super(view);
            posterImage = itemView.findViewById(R.id.image);
            titleText = itemView.findViewById(R.id.title);
            resumeButton = itemView.findViewById(R.id.imgResume);
            pauseButton = itemView.findViewById(R.id.imgPause);
            deleteButton = itemView.findViewById(R.id.imageDelete);
            retryButton=itemView.findViewById(R.id.imgRetry);
            sizeText = itemView.findViewById(R.id.year);
            infoMbText=itemView.findViewById(R.id.infoMb);
            progressInfoText=itemView.findViewById(R.id.infoProgress);
            progressBar = itemView.findViewById(R.id.progress_bar);
            playButton = itemView.findViewById(R.id.imgPlay);
            // Pause hides itself, shows resume and moves focus there, so focus stays on a visible
            // control. Resume does the reverse.
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder's
                    // item is being removed, and that value is passed on unchanged.
                    pauseListener.onItemClick(getAdapterPosition());
                    pauseButton.setVisibility(View.GONE);
                    resumeButton.setVisibility(View.VISIBLE);
                    resumeButton.requestFocus();
                }
            });
            resumeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resumeListener.onItemClick(getAdapterPosition());
                    resumeButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                    pauseButton.requestFocus();
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteListener.onItemClick(getAdapterPosition());
                }
            });
            // Retry shows a waiting message and hides itself at once, before any rebind.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    retryListener.onItemClick(getAdapterPosition());
                    progressInfoText.setText("Waiting for downloading...");
                    retryButton.setVisibility(View.GONE);
                }
            });
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }

    public void setResumeListener(ViewHolderUtil.SetOnClickListener resumeListener) {
        this.resumeListener = resumeListener;
    }

    public void setPauseListener(ViewHolderUtil.SetOnClickListener pauseListener) {
        this.pauseListener = pauseListener;
    }

    public void setPlayListener(ViewHolderUtil.SetOnClickListener playListener) {
        this.playListener = playListener;
    }

    public void setDeleteListener(ViewHolderUtil.SetOnClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }
    public void setRetryListener(ViewHolderUtil.SetOnClickListener retryListener) {
        this.retryListener = retryListener;
    }
    /**
     * A case-sensitive check that the title holds "-", an uppercase S and an uppercase E. For
     * example, "Show - S01E02" counts as a series and "Show" does not. A null title throws.
     */
    public boolean isSeries(String title) {
        return title.contains("-") && title.contains("S") && title.contains("E");
    }





    /**
     * Scans every record and parses its downloadId as an int to compare with download.getId(), so
     * "42" matches id 42. Each match takes the new Download and redraws the whole list. A record
     * whose id doesn't parse is logged and skipped, and the scan goes on, so all records with a
     * duplicate id are updated.
     */
    public void updateDownload(Download download) {
        for (int i = 0; i < downloads.size(); i++) {
            try {
                if(downloads.get(i).getDownloadId()!=null&&Integer.parseInt(downloads.get(i).getDownloadId())==download.getId()){
                    downloads.get(i).setDownload(download);
                    Log.e("Download","updateDataDownload "+download.getId());
                    notifyDataSetChanged();
                }

            }
            catch (Exception e){
                Log.e("Download","Error get "+e.getMessage());
            }
        }
    }
}
