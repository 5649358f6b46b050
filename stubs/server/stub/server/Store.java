package stub.server;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;

/** What the stand-in server holds: users (signed up or anonymous) and the tokens that name them. */
class Store {
    /** A user of the passport service; anonymous users have neither e-mail nor phone. */
    static class User {
        long id;
        String email = "";
        String phone = "";
        String countryCode = "";
        String nickname = "";
        String passwordHash = "";
        String deviceHash = "";
        boolean anonymous;
        long createdAt = System.currentTimeMillis() / 1000;
    }

    private final SecureRandom random = new SecureRandom();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new LinkedHashMap<>();
    private long nextId = 100000;

    Store(StubServer server) {
    }

    synchronized User newUser(boolean anonymous) {
        User user = new User();
        user.id = nextId++;
        user.anonymous = anonymous;
        users.put(user.id, user);
        return user;
    }

    /** A token "secret,userId,issued": the app reads the user id from its second part. */
    synchronized String issueToken(User user) {
        byte[] secret = new byte[16];
        random.nextBytes(secret);
        String token = HexFormat.of().formatHex(secret) + "," + user.id + "," + System.currentTimeMillis() / 1000;
        tokens.put(token, user.id);
        return token;
    }

    /** The user that a call's bearer token names; a missing or unknown token is refused with 401. */
    synchronized User user(StubServer.Request request) {
        Long id = request.token == null ? null : tokens.get(request.token);
        User user = id == null ? null : users.get(id);
        if (user == null) {
            throw new StubServer.Reply(401, "Unauthorized");
        }
        return user;
    }

    /** The anonymous user that a merge call names by device_id (its user id); anyone else is refused with 400. */
    synchronized long anonymousFrom(StubServer.Request request) {
        long from = Long.parseLong(request.require("device_id"));
        User anonymous = users.get(from);
        if (anonymous == null || !anonymous.anonymous) {
            throw new StubServer.Reply(400, "not an anonymous user: " + from);
        }
        return from;
    }

    static String hash(String password) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8")));
    }
}
