package stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/** The passport service: sign-in, sign-up, codes, bindings and tokens, under /base/passport. */
class Passport {
    static final String BASE = "/base/passport";

    static void register(StubServer server) {
        Store store = server.store;
        server.route("POST", BASE + "/v2/login/anonymous", request -> {
            Store.User user = store.newUser(true);
            user.deviceHash = request.param("device_hash");
            Map<String, Object> anon = new LinkedHashMap<>();
            anon.put("api_token", store.issueToken(user));
            anon.put("device_id", String.valueOf(user.id));
            anon.put("user_id", user.id);
            return anon;
        });
    }
}
