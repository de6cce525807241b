/*
 * Holds device codes and issued tokens in memory and answers the Trakt and Real-Debrid device
 * sign-in calls. A device code is issued, the app polls it, and the poll counter or the
 * verification page marks it approved. Trakt then hands out tokens directly. Real-Debrid first
 * hands out per-device client credentials, and those are traded with the device code for tokens.
 * Other server parts use authorized() to check later calls against the live access tokens, all of
 * which are lost when the process ends.
 */
package stubserver;

import static stubserver.Json.obj;
import static stubserver.StubServer.num;

import java.time.Instant;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server part: sign-in by device code for Trakt (api.trakt.tv/oauth/...) and Real-Debrid
 * (api.real-debrid.com/oauth/v2/...), and the tokens they hand out. A code is approved once the app has polled
 * it approve_after_polls times (data/server.json; 0 = never by itself), or at once when the verification URL is
 * opened with ?code=USER_CODE (https://api.trakt.tv/activate, https://api.real-debrid.com/device).
 */
final class Accounts {
    private static final class Device {
        final String deviceCode = UUID.randomUUID().toString().replace("-", "");
        final String userCode = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        long expires;
        int polls;
        boolean approved;
        String clientId, clientSecret;
    }

    private final StubServer srv;
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    /** Live access and refresh tokens, each with the service ("trakt" or "debrid") it belongs to. */
    private final Map<String, String> access = new ConcurrentHashMap<>(), refresh = new ConcurrentHashMap<>();

    Accounts(StubServer srv) {
        this.srv = srv;
    }

    /** True when the Authorization header holds a live Bearer token of that service. */
    boolean authorized(StubServer.Call c, String service) {
        String h = c.header("Authorization");
        return h != null && h.regionMatches(true, 0, "Bearer ", 0, 7) && service.equals(access.get(h.substring(7).trim()));
    }

    private Device newDevice() {
        Device d = new Device();
        d.expires = Instant.now().toEpochMilli() + lifetime() * 1000;
        devices.put(d.deviceCode, d);
        return d;
    }

    /** How long a device code lives, in seconds (data/server.json code_expires_in, else 600). */
    private long lifetime() {
        return num(srv.settings().getOrDefault("code_expires_in", 600L));
    }

    /** Counts a poll and tells whether the code is approved by now. */
    private boolean approved(Device d) {
        long after = num(srv.settings().getOrDefault("approve_after_polls", 2L));
        d.polls++;
        if (after > 0 && d.polls >= after) d.approved = true;
        return d.approved;
    }

    private void approve(StubServer.Call c) {
        for (Device d : devices.values()) {
            if (d.userCode.equalsIgnoreCase(String.valueOf(c.q("code")))) {
                d.approved = true;
                c.text(200, "text/html; charset=utf-8", "<html><body>Code " + d.userCode + " approved.</body></html>");
                return;
            }
        }
        c.text(404, "text/html; charset=utf-8", "<html><body>Unknown code.</body></html>");
    }

    private Map<String, Object> token(String service) {
        String a = UUID.randomUUID().toString().replace("-", ""), r = UUID.randomUUID().toString().replace("-", "");
        // Tokens stay live until revoked or the process ends, because the expires_in sent back is
        // never enforced here, unlike the real services, whose access tokens expire.
        access.put(a, service);
        refresh.put(r, service);
        return obj("access_token", a, "token_type", service.equals("trakt") ? "bearer" : "Bearer", "expires_in", 7776000,
                "refresh_token", r, "scope", "public", "created_at", Instant.now().toEpochMilli() / 1000);
    }

    void trakt(StubServer.Call c) {
        Map<String, Object> f = c.fields();
        String clientId = String.valueOf(f.getOrDefault("client_id", ""));
        switch (c.path) {
            case "/activate":
                approve(c);
                return;
            case "/oauth/device/code": {
                if (clientId.isEmpty()) { c.json(401, obj("error", "invalid_client")); return; }
                Device d = newDevice();
                c.json(200, obj("device_code", d.deviceCode, "user_code", d.userCode, "verification_url", "https://api.trakt.tv/activate",
                        "expires_in", lifetime(), "interval", num(srv.settings().getOrDefault("poll_interval", 1L))));
                return;
            }
            case "/oauth/device/token": {
                Device d = devices.get(String.valueOf(f.get("code")));
                if (d == null) c.json(404, null);
                else if (d.expires < Instant.now().toEpochMilli()) c.json(410, null);
                else if (!approved(d)) c.json(400, null);
                else {
                    // The code is dropped once it has been exchanged, so a further poll gets 404
                    // here, whereas Trakt answers 409 for a code that was already used.
                    devices.remove(d.deviceCode);
                    c.json(200, token("trakt"));
                }
                return;
            }
            case "/oauth/token": {
                String r = String.valueOf(f.get("refresh_token"));
                if (!"refresh_token".equals(f.get("grant_type")) || !"trakt".equals(refresh.remove(r))) {
                    c.json(401, obj("error", "invalid_grant", "error_description", "The provided authorization grant is invalid, expired or revoked."));
                } else {
                    c.json(200, token("trakt"));
                }
                return;
            }
            case "/oauth/revoke":
                access.remove(String.valueOf(f.get("token")));
                c.json(200, obj());
                return;
            default:
                c.json(404, null);
        }
    }

    void debrid(StubServer.Call c) {
        String path = c.path;
        if (path.equals("/device")) {
            approve(c);
        } else if (path.equals("/oauth/v2/device/code")) {
            if (c.q("client_id") == null) { c.json(400, obj("error", "invalid_client", "error_code", 9)); return; }
            Device d = newDevice();
            c.json(200, obj("device_code", d.deviceCode, "user_code", d.userCode, "interval", num(srv.settings().getOrDefault("poll_interval", 1L)),
                    "expires_in", lifetime(), "verification_url", "https://api.real-debrid.com/device",
                    "direct_verification_url", "https://api.real-debrid.com/device?code=" + d.userCode));
        } else if (path.equals("/oauth/v2/device/credentials")) {
            Device d = devices.get(String.valueOf(c.q("code")));
            if (d == null || d.expires < Instant.now().toEpochMilli()) c.json(403, obj("error", "invalid_device_code", "error_code", 9));
            else if (!approved(d)) c.json(403, obj("error", "authorization_pending", "error_code", 9));
            else {
                if (d.clientId == null) {
                    d.clientId = "stub" + d.deviceCode.substring(0, 12);
                    d.clientSecret = UUID.randomUUID().toString().replace("-", "");
                }
                c.json(200, obj("client_id", d.clientId, "client_secret", d.clientSecret));
            }
        } else if (path.equals("/oauth/v2/token")) {
            Map<String, Object> f = c.fields();
            String code = String.valueOf(f.get("code"));
            Device d = devices.get(code);
            boolean byDevice = d != null && d.clientId != null && d.clientId.equals(f.get("client_id")) && d.clientSecret.equals(f.get("client_secret"));
            if (byDevice) devices.remove(code);
            if (byDevice || "debrid".equals(refresh.remove(code))) {
                Map<String, Object> t = token("debrid");
                t.remove("scope");
                t.remove("created_at");
                c.json(200, t);
            } else {
                c.json(400, obj("error", "invalid_grant", "error_code", 9));
            }
        } else {
            c.json(404, obj("error", "unknown_ressource", "error_code", 7));
        }
    }
}
