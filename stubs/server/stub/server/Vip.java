package stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/** The membership service under /base/vip. Only a paid transaction makes a member, and nothing here pays. */
class Vip {
    static final String BASE = "/base/vip";

    static void register(StubServer server) {
        server.route("GET", BASE + "/v2/vips", request -> info(server.store.user(request)));
        // The app's VipApi posts its form to the same path.
        server.route("POST", BASE + "/v2/vips", request -> info(server.store.user(request)));
        server.route("POST", BASE + "/v2/codes", request -> {
            server.store.user(request);
            return redeem(request.require("code"));
        });
    }

    /** The membership of a user who has bought nothing: not activated, nothing left. */
    static Map<String, Object> info(Store.User user) {
        Map<String, Object> vip = new LinkedHashMap<>();
        vip.put("device_id", user.id);
        vip.put("is_activated", 0);
        vip.put("is_lifetime", 0);
        vip.put("expired_at", 0);
        vip.put("remain_days", 0);
        vip.put("license_type", "");
        vip.put("status", 0);
        return vip;
    }

    /** Redeems a licence code. No codes are issued here, so none is valid, and each is refused. */
    static Object redeem(String code) {
        throw new StubServer.Reply(13400, "Invalid redemption code: " + code);
    }
}
