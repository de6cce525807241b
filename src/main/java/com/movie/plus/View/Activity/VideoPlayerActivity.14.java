/*
 * Keeps a list of available Cast routes for the player screen, with at most one entry per Cast
 * device id, and keeps it current from MediaRouter callbacks. The nested callback updates two
 * shared collections together: connectedDeviceIds answers "is this device already listed?" and
 * castRoutes holds the RouteInfo objects that routeAdapter displays. Added and changed routes are
 * inserted or replace the existing entry. Removed and unselected routes are dropped from both
 * collections. Every update ends by asking routeAdapter on the UI thread to redraw.
 */
package com.movie.plus.View.Activity;

import android.util.Log;
import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.media.MediaRouter;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.gms.cast.CastDevice;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import unnamed.RouteAdapter;
import unnamed.CastStateListener;

public class VideoPlayerActivity extends AppCompatActivity implements Player.Listener, SessionAvailabilityListener, CastStateListener {

    // Cast device ids of the routes currently listed in castRoutes
    public ConcurrentHashMap<String, String> connectedDeviceIds;
    public SpinKitView loadingView;
    public ArrayList<String> itemNames;
    /**
     * Backing list for routeAdapter, in the order devices were first seen; a device keeps its
     * position when its route is replaced.
     */
    public ArrayList<MediaRouter.RouteInfo> castRoutes;
    public RouteAdapter routeAdapter;

    public boolean autoPlay = true;
    public boolean castActive2 = false;
    public String episodeId;

    /**
     * Turns router events into edits of castRoutes and connectedDeviceIds, reading each route's
     * device id from its extras bundle through CastDevice.getFromBundle.
     */
    public class CastRouteCallback extends MediaRouter.Callback {
        public CastRouteCallback() {
        }

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo routeInfo) {
            super.onRouteAdded(router, routeInfo);
            Log.d("MediaRouterCallback", "onRouteAdded: " + routeInfo.getName().toString());
            // A route for a known device replaces the listed one instead of being added again
            String key = CastDevice.getFromBundle(routeInfo.getExtras()).getDeviceId();
            // A map lookup decides between append and replace, so the list is not scanned for new
            // devices.
            boolean inList = connectedDeviceIds.get(key) != null;
            if (!inList) {
                connectedDeviceIds.put(key, key);
                castRoutes.add(routeInfo);
            } else {
                // Scans for the listed route with the same device id, and a later match overrides
                // an earlier one; for example, with devices [A, B] and a new route for B, K ends
                // at 1 and slot 1 is replaced while the size stays 2.
                int K = 0;
                for (int i = 0; i < castRoutes.size(); i++) {
                    String keyK = CastDevice.getFromBundle(castRoutes.get(i).getExtras())
                            .getDeviceId();
                    if (keyK.equals(key)) {
                        K = i;
                    }
                }
                castRoutes.set(K, routeInfo);
            }
            // runOnUiThread runs the refresh at once when already on the main thread and otherwise
            // posts it there, because the adapter drives views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    routeAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo routeInfo) {
            super.onRouteChanged(router, routeInfo);
            Log.d("MediaRouterCallback", "onRouteChanged: " + routeInfo.getName().toString());
            String key = CastDevice.getFromBundle(routeInfo.getExtras()).getDeviceId();
            boolean inList = connectedDeviceIds.get(key) != null;
            if (!inList) {
                connectedDeviceIds.put(key, key);
                castRoutes.add(routeInfo);
            } else {
                int K = 0;
                for (int i = 0; i < castRoutes.size(); i++) {
                    String keyK = CastDevice.getFromBundle(castRoutes.get(i).getExtras())
                            .getDeviceId();
                    if (keyK.equals(key)) {
                        K = i;
                    }
                }
                castRoutes.set(K, routeInfo);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    routeAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo routeInfo) {
            super.onRoutePresentationDisplayChanged(router, routeInfo);
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo routeInfo) {
            Log.d("MediaRouterCallback", "onRouteRemoved: " + routeInfo.getName().toString());
            String key = CastDevice.getFromBundle(routeInfo.getExtras()).getDeviceId();
            // The id is dropped from the map before the list scan, so a later add for this device
            // is treated as new.
            connectedDeviceIds.remove(key);
            // -1 marks "not listed", so a removal for a device that was never added leaves
            // castRoutes untouched and only triggers a refresh.
            int K = -1;
            for (int i = 0; i < castRoutes.size(); i++) {
                String keyK = CastDevice.getFromBundle(castRoutes.get(i).getExtras())
                        .getDeviceId();
                if (keyK.equals(key)) {
                    K = i;
                }
            }
            if (K != -1) {
                castRoutes.remove(K);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    routeAdapter.notifyDataSetChanged();
                }
            });
            // The base class is notified only after the list and map have been updated.
            super.onRouteRemoved(router, routeInfo);
        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo routeInfo, int reason) {
            super.onRouteSelected(router, routeInfo, reason);
            Log.d("MediaRouterCallback", "onRouteSelected: " + routeInfo.getName().toString());
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo routeInfo, int reason) {
            super.onRouteUnselected(router, routeInfo, reason);
            Log.d("MediaRouterCallback", "onRouteUnselected: " + routeInfo.getName().toString() + " - reason: " + reason);
            Log.d("MediaRouterCallback", "onRouteRemoved: " + routeInfo.getName().toString());
            String key = CastDevice.getFromBundle(routeInfo.getExtras()).getDeviceId();
            connectedDeviceIds.remove(key);
            int K = -1;
            for (int j = 0; j < castRoutes.size(); j++) {
                String keyK = CastDevice.getFromBundle(castRoutes.get(j).getExtras())
                        .getDeviceId();
                if (keyK.equals(key)) {
                    K = j;
                }
            }
            if (K != -1) {
                castRoutes.remove(K);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    routeAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onRouteVolumeChanged(MediaRouter router, MediaRouter.RouteInfo routeInfo) {
            Log.d(com.connectsdk.core.Util.T, "onRouteVolumeChanged: [" + routeInfo.getName() + "] [" + routeInfo.getVolume() + "]");
            super.onRouteVolumeChanged(router, routeInfo);
        }
    }
}
