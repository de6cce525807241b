/*
 * Shows subtitle choices as an expandable list: each group row shows a title, and each child row
 * shows a language type and rating. Tapping a child waits 500 ms, then shows a progress dialog,
 * redraws the list and stores the choice in this class's static fields and PlaybackPrefs. It then
 * calls SubtitleOfflineFragment.loadSubtitles, writes the choice through
 * VideoPlayerActivity.editor and moves focus to the player view. The click path goes from
 * ChildViewHolder's click handlers to the listener set in onBindChildViewHolder.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.TittleLanguageChildren;
import com.movie.plus.Utils.ViewHolderUtil;
import com.movie.plus.View.Activity.VideoPlayerActivity;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

public class LanguageSubtitleAdapter
        extends ExpandableRecyclerViewAdapter<LanguageSubtitleAdapter.ParentViewHolder, LanguageSubtitleAdapter.ChildViewHolder> {
    /**
     * These three fields are static, so all instances share them, and each child click overwrites
     * them.
     */
    public static String subtitleFileName;
    public static int selectedPosition;
    public static String subtitleRating;
    static {
        SubtitleAdapter2.class.getSimpleName();
    }

    /**
     * The cursor and context are not kept; only the group list reaches the superclass.
     */
    public LanguageSubtitleAdapter(List<? extends ExpandableGroup> list, Cursor cursor, Context context) {
        super(list);
    }


    @Override
    public int getItemCount() {
        // This counts visible rows only: group headers plus the children of expanded groups. For
        // example, two groups with one expanded to three children give 5.
        return this.expandableList.getVisibleItemCount();
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder,
                                      final int flatPosition, final ExpandableGroup group,
                                      final int childIndex) {
        group.getTitle();
        // childIndex indexes the group's own items, and the cast requires every item to be a
        // TittleLanguageChildren.
        final TittleLanguageChildren child = (TittleLanguageChildren) group.getItems().get(childIndex);
        // Calling toString on each field throws NullPointerException if that field is null.
        holder.languageRating.setText(child.languagerating.toString());
        holder.languageType.setText(child.languagetype.toString());

        // The listener is replaced on every bind, so a recycled holder reports clicks for the
        // child it shows now, captured here as child and group.
        holder.setClickListener(new ViewHolderUtil.SetOnClickListener() {

            @Override
            public void onItemClick(final int clickPosition) {


                // With no looper given, the Handler uses the clicking thread's looper, so run
                // executes on that same thread 500 ms later.
                Handler pauseDelay = new Handler();
                pauseDelay.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VideoPlayerActivity.progressDialog.setMessage("Loading Subtitle ...");
                        VideoPlayerActivity.progressDialog.show();

                        notifyDataSetChanged();
                        LanguageSubtitleAdapter.this.notifyDataSetChanged();

                        // clickPosition comes from getAdapterPosition, so it is a position in the
                        // flattened adapter, not the child index childIndex.
                        selectedPosition = clickPosition;
                        PlaybackPrefs.languageType = child.languagetype;

                        // The file name is the link with every run of characters matched by the
                        // class removed, followed by ".srt".
                        subtitleFileName = child.subTittleLink.replaceAll("[-\\\\[\\\\]^/,'*:.!><~@#$%+=?|\\\"\\\\\\\\()]+", "") + ".srt";
                        subtitleRating = child.languagerating;

                        // This runs after selectedPosition, PlaybackPrefs.languageType,
                        // subtitleFileName and subtitleRating are set, and before the preferences
                        // below are written.
                        SubtitleOfflineFragment.loadSubtitles();

                        // The six values are queued first and then committed together, with
                        // "displaysub" set to "yes".
                        VideoPlayerActivity.editor.putString("alias", child.alias);
                        VideoPlayerActivity.editor.putString("filename", subtitleFileName);
                        VideoPlayerActivity.editor.putString("languagetype", child.languagetype);
                        VideoPlayerActivity.editor.putString("languagerating", child.languagerating);
                        VideoPlayerActivity.editor.putString("title", group.getTitle());
                        VideoPlayerActivity.editor.putString("displaysub", "yes");
                        VideoPlayerActivity.editor.commit();

                        // Moves focus from the list to the player view once the choice is stored.
                        VideoPlayerActivity.playerView.requestFocus();
                    }
                }, 500);

            }

        });
    }

    @Override
    public void onBindGroupViewHolder(final ParentViewHolder holder, final int flatPosition,
                                      final ExpandableGroup group) {
        holder.titleText.setText(group.getTitle());
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(final ViewGroup parent, final int viewType) {
        final View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_child_recyclerview, parent, false);
        return new ChildViewHolder(inflate);
    }

    @Override
    public ParentViewHolder onCreateGroupViewHolder(final ViewGroup parent, final int viewType) {
        final View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_parent_recyclerview, parent, false);
        return new ParentViewHolder(inflate);
    }

    /**
     * Swaps the arrow drawable when the library reports that a group expands or collapses.
     */
    public static class ParentViewHolder extends GroupViewHolder {
        public ImageView arrowImage;
        /**
         * Holds the same view that is passed to the superclass.
         */
        public View itemView;
        public TextView titleText;

        public ParentViewHolder(final View itemView) {
            super(itemView);
            this.titleText = (TextView) itemView.findViewById(R.id.txtlanguage);
            this.arrowImage = (ImageView) itemView.findViewById(R.id.imgarrow);
            this.itemView = itemView;
        }

        @Override
        public void collapse() {

            this.arrowImage.setImageResource(R.drawable.ic_group_collapse_00);
        }

        @Override
        public void expand() {
            this.arrowImage.setImageResource(R.drawable.ic_group_expand_00);
        }
    }


    /**
     * Both the inner layout and the root view forward a click as the holder's adapter position.
     */
    public static class ChildViewHolder extends com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder {
        public ViewHolderUtil.SetOnClickListener clickListener;
        public TextView languageType, languageRating;
        public final View rootView;
        public RelativeLayout childLayout;

        public ChildViewHolder(final View rootView) {
            super(rootView);
            this.rootView = rootView;

            this.languageType = (TextView) rootView.findViewById(R.id.languagetype);
            this.languageRating = (TextView) rootView.findViewById(R.id.languagerating);


            // Listen to the clicking of the whole item
            childLayout = (RelativeLayout) rootView.findViewById(R.id.rlt_Child);
            childLayout.setFocusable(true);
            childLayout.setClickable(true);
            // clickListener must be set through setClickListener before any click, or a
            // NullPointerException follows.
            childLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can return -1 while an adapter update is pending, and
                    // that value passes through unchanged.
                    clickListener.onItemClick(getAdapterPosition());
                }
            });

            rootView.setClickable(true);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ChildViewHolder.this.clickListener.onItemClick(ChildViewHolder.this.getAdapterPosition());
                }
            });
        }

        public static ViewHolderUtil.SetOnClickListener getClickListener(ChildViewHolder childViewHolder) {


            return childViewHolder.clickListener;
        }

        public void setClickListener(final ViewHolderUtil.SetOnClickListener clickListener) {

            this.clickListener = clickListener;
        }
    }
}
