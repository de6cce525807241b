// Stand-in for Unity Ads' SCAR adapter signals (v1950, not served): the query info an ad request is built from.
package com.unity3d.scar.adapter.v1950.signals;

import com.google.android.gms.ads.query.QueryInfo;

public class b {
    private final QueryInfo queryInfo;

    public b(QueryInfo queryInfo) {
        this.queryInfo = queryInfo;
    }

    public QueryInfo c() {
        return queryInfo;
    }
}
