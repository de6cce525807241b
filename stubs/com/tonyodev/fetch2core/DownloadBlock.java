// Stand-in for Fetch2's DownloadBlock (not served): a part of a download fetched on its own. This downloader fetches
// each file in one piece, so it reports no blocks.
package com.tonyodev.fetch2core;

public interface DownloadBlock {
}
