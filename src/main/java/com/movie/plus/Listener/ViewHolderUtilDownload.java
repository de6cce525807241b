/*
 * Callback for a click on a child row, given its group and child positions.
 */
package com.movie.plus.Listener;

public class ViewHolderUtilDownload {
    public interface SetOnClickListener {
        void onItemClick(int groupPosition, int childPosition);
    }
}
