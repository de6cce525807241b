/*
 * Fragment listing the offline subtitles saved for the current alias, grouped under their
 * languages in sorted order. All state is static and shared. onCreateView stores the instance, the
 * database helper and the views. loadSubtitles then reads the subtitleoffline table, groups the
 * rows by language, and fills both a parent/child list and a flat MatrixCursor for
 * LanguageSubtitleAdapter. loadSubtitles depends on those fields being set first.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.FilmDatabaseHelper;
import com.movie.plus.FetchData.Model.SubTittleOffline;
import com.movie.plus.FetchData.Model.TittleLanguageChildren;
import com.movie.plus.FetchData.Model.TittleLanguageParent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SubtitleOfflineFragment extends Fragment {
    public static RecyclerView subtitleRecycler;
    public static LanguageSubtitleAdapter adapter;
    public static List<SubTittleOffline> subtitles=null;
    public static FilmDatabaseHelper database;
    public static List<TittleLanguageParent> parentList;
    public static List<SubTittleOffline> childList;
    public static RecyclerView.LayoutManager layoutManager;
    public static SubtitleOfflineFragment instance;
    public static String alias="";
    public static TextView emptyView=null;
    /**
     * The column order here must match the row arrays added in loadSubtitles.
     */
    public static String columns[]={"language","title","rating","subtitleId"};
    /**
     * Shared, and recreated by each load so rows do not pile up across calls.
     */
    public static MatrixCursor cursor=new MatrixCursor(columns);

    public static void loadSubtitles(){
        subtitles=new ArrayList<>();
        childList=new ArrayList<>();
        cursor=new MatrixCursor(columns);

        //query subtitle offline table

        String sql="SELECT * FROM subtitleoffline WHERE alias ="+DatabaseUtils.sqlEscapeString(String.valueOf(alias))+" ORDER BY _id ASC";
        // sqlEscapeString quotes and escapes alias before it goes into the statement, and rows
        // come back in ascending _id order.
        Cursor cursorLinks=database.query(sql);
        if (cursorLinks!=null && cursorLinks.getCount()>0){
                while (cursorLinks.moveToNext()){
                    // Columns: 1 language, 2 name, 3 rating, 4 subtitle id, 5 alias, 6 file name.
                    subtitles.add(new SubTittleOffline(cursorLinks.getString(1),cursorLinks.getString(2),cursorLinks.getString(3),cursorLinks.getString(4),cursorLinks.getString(6)));
                    // alias is reassigned from each row, so after the loop it holds the last row's
                    // stored alias, which the children built below receive.
                    alias=cursorLinks.getString(5);

                }
            // The empty view is hidden only here; with no rows it keeps its layout visibility and
            // no adapter is attached.
            if (subtitles.size()>0){
                emptyView.setVisibility(View.INVISIBLE);
            }

            parentList=new ArrayList<>();

            // Groups the rows by language and keeps each language's rows in _id order.
            HashMap<String, List<SubTittleOffline>> groupedModuleHashMap = new HashMap<>();
            for (SubTittleOffline subTittleOffline : subtitles) {
                String hashMapKey = subTittleOffline.getLanguage();

                if (groupedModuleHashMap.get(hashMapKey) == null) {
                    List<SubTittleOffline> moduleList = new ArrayList<>();
                    moduleList.add(subTittleOffline);
                    groupedModuleHashMap.put(hashMapKey, moduleList);
                } else {
                    groupedModuleHashMap.get(hashMapKey).add(subTittleOffline);
                }
            }

            //list title

            Object[] titles=groupedModuleHashMap.keySet().toArray();

            // Sorting the keys gives natural string order for languages, since HashMap iteration
            // order is unspecified.
            Arrays.sort(titles);
            int i=0;
            for (Object title:titles){
                // LanguageSubtitleAdapter binds and picks its children as TittleLanguageChildren.
                List<TittleLanguageChildren> moduleList = new ArrayList<>();
                childList=groupedModuleHashMap.get(title);
                for (i=0;i<childList.size();i++)
                {
                    moduleList.add(new TittleLanguageChildren(childList.get(i).getTitle(),childList.get(i).getRating(),childList.get(i).getSubtitleId(),alias,childList.get(i).filename));
                    // Each child also becomes a flat cursor row, so the cursor rows follow the
                    // same sorted language order as parentList.
                    cursor.addRow(new Object[] {title.toString(),childList.get(i).getTitle(),childList.get(i).getRating(),childList.get(i).getSubtitleId()});
                }
                parentList.add(new TittleLanguageParent(title.toString(), moduleList));
            }

            // Each load replaces any previous adapter and layout manager with new ones.
            adapter = new LanguageSubtitleAdapter(parentList,cursor,instance.getContext());
            layoutManager=new LinearLayoutManager(instance.getContext(),RecyclerView.VERTICAL, false);
            subtitleRecycler.setLayoutManager(layoutManager);
            subtitleRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // The query cursor is closed whether or not any rows were found.
        if (cursorLinks!=null){
            cursorLinks.close();
        }
    }
    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_subtitle_offline, container, false);
        instance=this;
        new ProgressDialog(instance.getActivity());
        database=new FilmDatabaseHelper(getContext());
        subtitleRecycler=(RecyclerView) view.findViewById(R.id.rccSubtitleOffline);
        emptyView=(TextView)view.findViewById(R.id.tv_nothing) ;
        loadSubtitles();
        return view;
    }
}
