package unnamed;

import android.content.Context;

import com.movie.plus.FetchData.Model.PeopleModel;

import java.util.ArrayList;

/**
 * The cast row of a film or show: the same cards as PeopleAdapter.
 */
public class CastAdapter extends PeopleAdapter {

    public CastAdapter(Context context, ArrayList<PeopleModel> items) {
        super(context, items);
    }

    public CastAdapter(Context context, ArrayList<PeopleModel> items, boolean tvMode) {
        super(context, items, tvMode);
    }
}
