/*
 * Holds the callback adapters use to report which list position was tapped.
 */
package com.movie.plus.Utils;

public class ViewHolderUtil {
    public interface SetOnClickListener {
        void onItemClick(int position);
    }
}
