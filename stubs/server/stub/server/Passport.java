package stub.server;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The passport service under /base/passport: sign-up, sign-in by password or code, codes, reset, bindings,
 * tokens, sign-out and deletion. Passwords are kept as SHA-256 hashes. A code is "sent" by appending the line
 * {@code <account> <scene> <code>} to {@code <data>/codes.txt} (an e-mail is its lower-case address, a phone
 * {@code <country_code>-<telephone>}); a code is good once, for its account and scene. Errors carry the
 * passport's business codes (11000 no such user, 11020 registered, 11040 wrong password, 11050/11060 bound,
 * 11070 wrong code; deleting an account with a password: -228 to ask for it, -205 when it is wrong).
 */
class Passport {
    static final String BASE = "/base/passport";
    static final int USER_NOT_EXIST = 11000;
    static final int ALREADY_REGISTERED = 11020;
    static final int PASSWORD_ERROR = 11040;
    static final int DUPLICATE_BINDING = 11050;
    static final int ALREADY_BOUND_TO_ANOTHER_USER = 11060;
    static final int CAPTCHA_ERROR = 11070;
    static final int DELETE_PASSWORD_ERROR = -205;
    static final int PASSWORD_REQUIRED = -228;

    /** A code that was sent: for which scene, and its digits. */
    private static class Code {
        String scene;
        String digits;
    }

    private final StubServer server;
    private final Store store;
    private final Map<String, Code> codes = new LinkedHashMap<>();
    private final Map<Long, Long> lastLogin = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private Passport(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(StubServer server) {
        Passport p = new Passport(server);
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
        server.route("POST", BASE + "/v2/credentials", p::sendCode);
        server.route("POST", BASE + "/v2/signup", p::signup);
        server.route("POST", BASE + "/v2/login/postbox", p::login);
        server.route("POST", BASE + "/v2/login/mobile", p::login);
        server.route("POST", BASE + "/v2/login/{type}", request -> {
            // 第三方登录的凭据只有其服务能校验，这里无从校验
            throw new StubServer.Reply(11303, "Invalid access token: " + request.vars.get("type") + " can't be verified here");
        });
        server.route("PUT", BASE + "/v2/users/cipher", p::resetByCode);
        server.route("PUT", BASE + "/v2/users/{id}/cipher", p::changePassword);
        server.route("PUT", BASE + "/v2/users/{id}/bindings", request -> p.bind(request, false));
        server.route("PUT", BASE + "/v2/users/{id}/rebindings", request -> p.bind(request, true));
        server.route("GET", BASE + "/v2/users/{id}/oauth-bindings", request -> {
            Store.User user = p.owner(request);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("nickname", user.nickname);
            info.put("telephone", user.phone);
            info.put("email", user.email);
            info.put("oauths", List.of());
            return info;
        });
        server.route("POST", BASE + "/v2/users/{id}/validates", request -> {
            Store.User user = p.owner(request);
            String account = request.param("email").isEmpty() ? phoneKey(request) : emailKey(request.param("email"));
            if (!account.equals(emailKey(user.email)) && !account.equals(user.countryCode + "-" + user.phone)) {
                throw new StubServer.Reply(USER_NOT_EXIST, "This account is not yours");
            }
            p.checkCode(account, request.param("captcha"), request.require("scene"));
            return true;
        });
        server.route("PUT", BASE + "/v2/tokens", request -> {
            Store.User user = store.user(request);
            return p.info(user, store.issueToken(user));
        });
        server.route("DELETE", BASE + "/v2/logout", request -> {
            store.user(request);
            synchronized (store) {
                store.tokens.remove(request.token);
            }
            return true;
        });
        server.route("DELETE", BASE + "/v2/users/{id}", request -> {
            Store.User user = p.owner(request);
            // 有密码的账号须以密码确认注销：未带密码 -228，密码错误 -205（LogoutActivity 据此弹出密码框）
            if (!user.passwordHash.isEmpty() && request.param("password").isEmpty()) {
                throw new StubServer.Reply(PASSWORD_REQUIRED, "Confirm with your password");
            }
            if (!user.passwordHash.isEmpty() && !user.passwordHash.equals(Store.hash(request.param("password")))) {
                throw new StubServer.Reply(DELETE_PASSWORD_ERROR, "Incorrect password");
            }
            synchronized (store) {
                store.users.remove(user.id);
                store.tokens.values().removeIf(id -> id == user.id);
            }
            return true;
        });
    }

    /** Sends (writes down) a 4-digit code for an e-mail or a phone in a scene. */
    private Object sendCode(StubServer.Request request) throws IOException {
        String scene = request.require("scene");
        String account = request.param("email").isEmpty() ? phoneKey(request) : emailKey(request.param("email"));
        Store.User holder = find(account);
        if (holder == null && (scene.equals("login") || scene.equals("resetpwd"))) {
            throw new StubServer.Reply(USER_NOT_EXIST, "This account is not registered");
        }
        if (holder != null && scene.equals("register")) {
            throw new StubServer.Reply(ALREADY_REGISTERED, "This account is already registered");
        }
        if (holder != null && (scene.equals("bind") || scene.equals("rebind") || scene.equals("forcebind"))) {
            throw new StubServer.Reply(ALREADY_BOUND_TO_ANOTHER_USER, "This account is bound to another user");
        }
        Code code = new Code();
        code.scene = scene;
        code.digits = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        synchronized (codes) {
            codes.put(account, code);
            try (Writer out = new FileWriter(new File(server.dataDir, "codes.txt"), true)) {
                out.write(account + " " + scene + " " + code.digits + "\n");
            }
        }
        return true;
    }

    private Object signup(StubServer.Request request) throws Exception {
        boolean byEmail = !request.param("email").isEmpty();
        String account = byEmail ? emailKey(request.param("email")) : phoneKey(request);
        if (find(account) != null) {
            throw new StubServer.Reply(ALREADY_REGISTERED, "This account is already registered");
        }
        String password = request.require("password");
        if (!request.param("captcha").isEmpty()) {
            checkCode(account, request.param("captcha"), "register");
        }
        Store.User user = store.newUser(false);
        if (byEmail) {
            user.email = request.param("email").trim();
            user.nickname = user.email.substring(0, Math.max(0, user.email.indexOf('@')));
        } else {
            user.phone = request.param("telephone");
            user.countryCode = request.param("country_code");
            user.nickname = user.phone;
        }
        user.passwordHash = Store.hash(password);
        lastLogin.put(user.id, user.createdAt);
        return info(user, store.issueToken(user));
    }

    /** E-mail (postbox) or phone (mobile) sign-in, with a password or a login (or reset) code. */
    private Object login(StubServer.Request request) throws Exception {
        String account = request.path.endsWith("/postbox") ? emailKey(request.require("email")) : phoneKey(request);
        Store.User user = find(account);
        if (user == null) {
            throw new StubServer.Reply(USER_NOT_EXIST, "This account is not registered");
        }
        if (request.param("captcha").isEmpty()) {
            checkPassword(user, request.require("password"));
        } else {
            // 忘记密码的校验页以 resetpwd 验证码登录，取得重设密码所用的 token
            checkCode(account, request.param("captcha"), "login", "resetpwd");
        }
        lastLogin.put(user.id, System.currentTimeMillis() / 1000);
        return info(user, store.issueToken(user));
    }

    /** A forgotten password: set anew with a code sent to the account. */
    private Object resetByCode(StubServer.Request request) throws Exception {
        String account = request.param("email").isEmpty() ? phoneKey(request) : emailKey(request.param("email"));
        Store.User user = find(account);
        if (user == null) {
            throw new StubServer.Reply(USER_NOT_EXIST, "This account is not registered");
        }
        checkCode(account, request.param("captcha"), "resetpwd");
        user.passwordHash = Store.hash(request.require("password"));
        return info(user, null);
    }

    /** A signed-in user's new password; the old one is checked when it is sent. */
    private Object changePassword(StubServer.Request request) throws Exception {
        Store.User user = owner(request);
        if (!request.param("old_password").isEmpty()) {
            checkPassword(user, request.param("old_password"));
        }
        user.passwordHash = Store.hash(request.require("password"));
        return info(user, null);
    }

    /** Binds an e-mail (with a password) or a phone (with its code) to the user; a rebind replaces one. */
    private Object bind(StubServer.Request request, boolean rebind) throws Exception {
        Store.User user = owner(request);
        boolean email = !request.param("email").isEmpty();
        String account = email ? emailKey(request.param("email")) : phoneKey(request);
        Store.User holder = find(account);
        if (holder == user) {
            throw new StubServer.Reply(DUPLICATE_BINDING, "This account is already bound");
        }
        if (holder != null) {
            throw new StubServer.Reply(ALREADY_BOUND_TO_ANOTHER_USER, "This account is bound to another user");
        }
        if (!rebind && !(email ? user.email : user.phone).isEmpty()) {
            throw new StubServer.Reply(DUPLICATE_BINDING, "An account of this kind is already bound");
        }
        if (email) {
            if (rebind) {
                checkCode(account, request.param("captcha"), "rebind");
            }
            user.email = request.param("email").trim();
            if (!request.param("password").isEmpty()) {
                user.passwordHash = Store.hash(request.param("password"));
            }
        } else {
            checkCode(account, request.param("captcha"), rebind ? "rebind" : "bind", "forcebind");
            user.phone = request.param("telephone");
            user.countryCode = request.param("country_code");
        }
        // 应用以绑定结果替换保存的登录信息，故带回本次的 token
        return info(user, request.token);
    }

    /** The user named in the path, who must be the one the token names. */
    private Store.User owner(StubServer.Request request) {
        Store.User user = store.user(request);
        if (!String.valueOf(user.id).equals(request.vars.get("id"))) {
            throw new StubServer.Reply(403, "Forbidden");
        }
        return user;
    }

    private void checkPassword(Store.User user, String password) throws Exception {
        if (user.passwordHash.isEmpty() || !user.passwordHash.equals(Store.hash(password))) {
            throw new StubServer.Reply(PASSWORD_ERROR, "Incorrect password");
        }
    }

    /** Uses up the account's code when it matches and was sent for one of the scenes. */
    private void checkCode(String account, String digits, String... scenes) {
        synchronized (codes) {
            Code code = codes.get(account);
            if (code == null || !code.digits.equals(digits) || !Arrays.asList(scenes).contains(code.scene)) {
                throw new StubServer.Reply(CAPTCHA_ERROR, "Incorrect verification code");
            }
            codes.remove(account);
        }
    }

    private Store.User find(String account) {
        synchronized (store) {
            for (Store.User user : store.users.values()) {
                if (account.equals(emailKey(user.email)) || account.equals(user.countryCode + "-" + user.phone)) {
                    return user;
                }
            }
        }
        return null;
    }

    private static String emailKey(String email) {
        return email.isEmpty() ? "-" : email.trim().toLowerCase(Locale.ROOT);
    }

    private static String phoneKey(StubServer.Request request) {
        return request.require("country_code") + "-" + request.require("telephone");
    }

    /** The user as the app's BaseUserInfo reads it; api_token only when one was issued. */
    private Map<String, Object> info(Store.User user, String token) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user_id", String.valueOf(user.id));
        info.put("nickname", user.nickname);
        info.put("avatar", "");
        info.put("email", user.email);
        info.put("telephone", user.phone);
        info.put("country_code", user.countryCode);
        info.put("created_at", user.createdAt);
        info.put("last_login_time", lastLogin.getOrDefault(user.id, user.createdAt));
        info.put("has_password", user.passwordHash.isEmpty() ? 0 : 1);
        info.put("status", 1);
        if (token != null) {
            info.put("api_token", token);
        }
        return info;
    }
}
