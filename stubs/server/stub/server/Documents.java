/*
 * Imitates OSS uploads through one fixed bucket and header signatures only; unlike OSS, which
 * keeps objects durably, it holds grants and object names in memory, so an object uploaded before
 * a restart can no longer be read through /oss even though its bytes stay on disk.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cloud documents under the documents gateway {@code /app/lightpdf/v2}, and the object storage the app uploads to.
 * {@code POST /authorizations/oss} hands out a temporary key and an object name per file; the app then PUTs each
 * file to {@code /oss/<bucket>/<object>}, signed OSS-style (HMAC-SHA1 of verb, type, date, x-oss headers and
 * resource) with an upload callback ({@code x-oss-callback}); this storage checks the signature, keeps the bytes
 * under {@code <data>/resources/<resource_id>} (where the Chat service reads them), POSTs the callback body to the
 * gateway's callback and answers the PUT with what the callback answered, as OSS does. Each user's documents
 * (list with paging and keyword, rename, favourite, password, permission, delete, merge of an anonymous user's
 * documents) are held in memory; every change bumps the user's {@code page_version}.
 */
class Documents {
    static final String BASE = "/app/lightpdf/v2";
    static final String BUCKET = "lightpdf";
    static final int NO_PERMISSION = 14123;

    /** A temporary upload key handed out by /authorizations/oss. */
    static class Grant {
        long userId;
        String secret;
        String securityToken;
        long expiresAt;
    }

    /** An object PUT to the storage and named by a grant. */
    static class StoredObject {
        long userId;
        String filename;
        String resourceId;
        long size;
    }

    /** A cloud document, in the fields of the app's DocumentInfo. */
    static class Doc {
        String filename;
        long size;
        String cover_url = "";
        String file_url;
        int permission;
        long user_id;
        long updated_at;
        String document_id;
        String resource_id;
        long shared_at;
        int need_password;
        String password = "";
        int collect;
    }

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Grant> grants = new LinkedHashMap<>();
    private final Map<String, StoredObject> objects = new LinkedHashMap<>();
    private final Map<String, Doc> docs = new LinkedHashMap<>();
    private final Map<Long, Integer> versions = new LinkedHashMap<>();

    private Documents(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        Documents d = new Documents(server);
        server.route("POST", BASE + "/authorizations/oss", d::authorize);
        server.route("POST", BASE + "/authorizations/oss/callback", d::uploaded);
        server.route("PUT", "/oss/{bucket}/{object}", d::putObject);
        server.route("GET", "/oss/{bucket}/{object}", d::getObject);
        server.route("GET", BASE + "/documents", d::list);
        server.route("GET", BASE + "/documents/version", d::version);
        server.route("GET", BASE + "/documents/find", d::find);
        server.route("GET", BASE + "/documents/{id}", d::info);
        server.route("PUT", BASE + "/documents/merge", d::merge);
        server.route("PUT", BASE + "/documents/{id}", d::update);
        server.route("DELETE", BASE + "/documents", d::delete);
    }

    // ---- upload

    private synchronized Object authorize(StubServer.Request request) {
        Store.User user = server.store.user(request);
        JsonArray filenames = request.json == null ? null : request.json.getAsJsonArray("filenames");
        if (filenames == null || filenames.isEmpty()) {
            throw new StubServer.Reply(400, "filenames is required");
        }
        String keyId = "STS." + hex(8);
        Grant grant = new Grant();
        grant.userId = user.id;
        grant.secret = hex(16);
        grant.securityToken = hex(24);
        grant.expiresAt = System.currentTimeMillis() / 1000 + 3600;
        grants.put(keyId, grant);
        JsonObject names = new JsonObject();
        for (JsonElement name : filenames) {
            String filename = name.getAsString();
            int dot = filename.lastIndexOf('.');
            String object = UUID.randomUUID() + (dot < 0 ? "" : filename.substring(dot).toLowerCase(Locale.ROOT));
            StoredObject stored = new StoredObject();
            stored.userId = user.id;
            stored.filename = filename;
            objects.put(object, stored);
            names.addProperty(filename, object);
        }
        JsonObject credential = new JsonObject();
        credential.addProperty("access_key_id", keyId);
        credential.addProperty("access_key_secret", grant.secret);
        credential.addProperty("expiration", grant.expiresAt);
        credential.addProperty("security_token", grant.securityToken);
        JsonObject callback = new JsonObject();
        callback.addProperty("url", server.baseUrl() + BASE + "/authorizations/oss/callback");
        callback.addProperty("body", "bucket=${bucket}&object=${object}&size=${size}");
        callback.addProperty("type", "application/x-www-form-urlencoded");
        JsonObject data = new JsonObject();
        data.addProperty("accelerate", "");
        data.addProperty("bucket", BUCKET);
        data.add("callback", callback);
        data.add("credential", credential);
        data.addProperty("endpoint", server.baseUrl() + "/oss");
        data.add("objects", names);
        data.addProperty("region", "local");
        return data;
    }

    /** The storage side of an upload: checks the signature, keeps the bytes, then runs the callback. */
    private Object putObject(StubServer.Request request) throws Exception {
        String object = request.vars.get("object");
        String auth = String.valueOf(request.headers.getFirst("Authorization"));
        Grant grant;
        StoredObject stored;
        synchronized (this) {
            grant = auth.startsWith("OSS ") && auth.contains(":") ? grants.get(auth.substring(4, auth.indexOf(':'))) : null;
            stored = objects.get(object);
        }
        // Unlike OSS, the Date header is never compared with the clock, so a signed request of any
        // age passes; OSS refuses one that is more than fifteen minutes off.
        if (grant == null || grant.expiresAt < System.currentTimeMillis() / 1000 || stored == null
                || stored.userId != grant.userId || !BUCKET.equals(request.vars.get("bucket"))) {
            throw new StubServer.Reply(403, "AccessDenied");
        }
        TreeMap<String, String> ossHeaders = new TreeMap<>();
        for (Map.Entry<String, List<String>> header : request.headers.entrySet()) {
            String name = header.getKey().toLowerCase(Locale.ROOT);
            if (name.startsWith("x-oss-")) {
                ossHeaders.put(name, header.getValue().get(0));
            }
        }
        // Content-MD5 only enters the signed string here and is never checked against the body,
        // whereas OSS rejects a body whose digest differs; a signature carried in the query
        // string, which OSS also accepts, is not looked for.
        StringBuilder toSign = new StringBuilder("PUT\n")
                .append(String.valueOf(request.headers.getFirst("Content-MD5")).replace("null", "")).append('\n')
                .append(String.valueOf(request.headers.getFirst("Content-Type")).replace("null", "")).append('\n')
                .append(request.headers.getFirst("Date")).append('\n');
        ossHeaders.forEach((k, v) -> toSign.append(k).append(':').append(v).append('\n'));
        toSign.append('/').append(BUCKET).append('/').append(object);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(grant.secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String signature = Base64.getEncoder().encodeToString(mac.doFinal(toSign.toString().getBytes(StandardCharsets.UTF_8)));
        if (!auth.endsWith(":" + signature) || !grant.securityToken.equals(ossHeaders.get("x-oss-security-token"))) {
            throw new StubServer.Reply(403, "SignatureDoesNotMatch");
        }
        synchronized (this) {
            if (stored.resourceId == null) {
                stored.resourceId = UUID.randomUUID().toString().replace("-", "");
            }
            stored.size = request.body.length;
        }
        File file = new File(server.dataDir, "resources/" + stored.resourceId);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), request.body);
        server.resourceNames.put(stored.resourceId, stored.filename);
        String callbackHeader = ossHeaders.get("x-oss-callback");
        if (callbackHeader == null) {
            return null;
        }
        JsonObject callback = JsonParser.parseString(new String(Base64.getDecoder().decode(callbackHeader),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Only ${bucket}, ${object} and ${size} are filled in; OSS also fills other system
        // variables such as ${etag} and ${mimeType}, and custom ${x:...} variables taken from the
        // x-oss-callback-var header, which this stub ignores.
        String body = callback.get("callbackBody").getAsString()
                .replace("${bucket}", BUCKET)
                .replace("${object}", URLEncoder.encode(object, StandardCharsets.UTF_8))
                .replace("${size}", String.valueOf(request.body.length));
        // The callback goes out without the Authorization and x-oss-pub-key-url headers that OSS
        // adds so its receiver can check it. An error status from the callback is passed back as
        // is, where OSS answers 203 CallbackFailed.
        HttpResponse<byte[]> answer = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create(callback.get("callbackUrl").getAsString()))
                        .header("Content-Type", callback.get("callbackBodyType").getAsString())
                        .POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        throw new StubServer.Reply(answer.body(), "application/json; charset=utf-8");
    }

    private Object getObject(StubServer.Request request) throws Exception {
        StoredObject stored;
        synchronized (this) {
            // The bucket in the path is not looked at, so any bucket name serves the object,
            // whereas OSS answers NoSuchBucket for a bucket that does not exist.
            stored = objects.get(request.vars.get("object"));
        }
        if (stored == null || stored.resourceId == null) {
            throw new StubServer.Reply(404, "NoSuchKey");
        }
        byte[] bytes = Files.readAllBytes(new File(server.dataDir, "resources/" + stored.resourceId).toPath());
        throw new StubServer.Reply(bytes, "application/octet-stream");
    }

    /** The upload callback: records the resource and, for a cloud upload, the user's new document. */
    private synchronized Object uploaded(StubServer.Request request) throws Exception {
        String object = request.require("object");
        StoredObject stored = objects.get(object);
        if (stored == null || stored.resourceId == null) {
            throw new StubServer.Reply(404, "no such object: " + object);
        }
        int cloud = "1".equals(request.param("x:upload_document_app")) ? 1 : 0;
        if (cloud == 1) {
            Doc doc = new Doc();
            doc.document_id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            doc.resource_id = stored.resourceId;
            doc.filename = stored.filename;
            doc.size = stored.size;
            doc.user_id = stored.userId;
            doc.file_url = server.baseUrl() + "/oss/" + BUCKET + "/" + object;
            doc.need_password = "1".equals(request.param("x:need_password")) ? 1 : 0;
            String updatedAt = request.param("x:updated_at");
            doc.updated_at = updatedAt.isEmpty() ? System.currentTimeMillis() / 1000
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(updatedAt).getTime() / 1000;
            docs.put(doc.document_id, doc);
            changed(stored.userId);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("filename", stored.filename);
        data.put("resource_id", stored.resourceId);
        data.put("size", stored.size);
        data.put("type", cloud);
        data.put("url", server.baseUrl() + "/oss/" + BUCKET + "/" + object);
        return data;
    }

    // ---- documents

    private synchronized Object list(StubServer.Request request) {
        Store.User user = server.store.user(request);
        int page = Math.max(1, Integer.parseInt(request.params.getOrDefault("page", "1")));
        int perPage = Math.max(1, Integer.parseInt(request.params.getOrDefault("per_page", "10")));
        boolean favourites = "1".equals(request.param("type"));
        String keyword = request.param("keyword").toLowerCase(Locale.ROOT);
        List<Doc> mine = new ArrayList<>();
        for (Doc doc : docs.values()) {
            if (doc.user_id == user.id && (!favourites || doc.collect == 1)
                    && doc.filename.toLowerCase(Locale.ROOT).contains(keyword)) {
                mine.add(doc);
            }
        }
        mine.sort(Comparator.comparingLong((Doc doc) -> doc.updated_at).reversed());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", mine.size());
        data.put("curPage", page);
        data.put("pageCount", perPage);
        data.put("items", mine.subList(Math.min(mine.size(), (page - 1) * perPage), Math.min(mine.size(), page * perPage)));
        data.put("page_version", String.valueOf(versions.getOrDefault(user.id, 0)));
        return data;
    }

    private synchronized Object version(StubServer.Request request) {
        Store.User user = server.store.user(request);
        String current = String.valueOf(versions.getOrDefault(user.id, 0));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("need_update", current.equals(request.param("page_version")) ? 0 : 1);
        data.put("page_version", current);
        return data;
    }

    private synchronized Object find(StubServer.Request request) {
        Store.User user = server.store.user(request);
        String resourceId = request.require("resource_id");
        for (Doc doc : docs.values()) {
            if (doc.user_id == user.id && doc.resource_id.equals(resourceId)) {
                return Map.of("document_id", doc.document_id);
            }
        }
        throw new StubServer.Reply(404, "no document of resource " + resourceId);
    }

    /** A document's details; another user may read it only when its owner shared it. */
    private synchronized Object info(StubServer.Request request) {
        Store.User user = server.store.user(request);
        Doc doc = docs.get(request.vars.get("id"));
        if (doc == null) {
            throw new StubServer.Reply(404, "no such document");
        }
        if (doc.user_id != user.id && doc.permission == 0) {
            throw new StubServer.Reply(NO_PERMISSION, "no permission");
        }
        return doc;
    }

    private Doc own(StubServer.Request request, String id) {
        Store.User user = server.store.user(request);
        Doc doc = docs.get(id);
        if (doc == null || doc.user_id != user.id) {
            throw new StubServer.Reply(404, "no such document: " + id);
        }
        return doc;
    }

    /** PUT /documents/{id}: type 1 rename, 2 permission, 3 password, 4 favourite. */
    private synchronized Object update(StubServer.Request request) {
        Doc doc = own(request, request.vars.get("id"));
        Object answer = true;
        switch (request.require("type")) {
            case "1":
                doc.filename = request.require("filename").trim();
                if (doc.filename.isEmpty()) {
                    throw new StubServer.Reply(400, "filename is required");
                }
                doc.updated_at = System.currentTimeMillis() / 1000;
                answer = Map.of("filename", doc.filename);
                break;
            case "2":
                doc.permission = Integer.parseInt(request.require("permission"));
                doc.shared_at = doc.permission == 0 ? 0 : System.currentTimeMillis() / 1000;
                break;
            case "3":
                doc.password = request.param("password");
                doc.need_password = doc.password.isEmpty() ? 0 : 1;
                break;
            case "4":
                doc.collect = "1".equals(request.require("collect")) ? 1 : 0;
                break;
            default:
                throw new StubServer.Reply(400, "unknown type " + request.param("type"));
        }
        changed(doc.user_id);
        return answer;
    }

    private synchronized Object delete(StubServer.Request request) {
        JsonArray items = JsonParser.parseString(request.require("items")).getAsJsonArray();
        List<Doc> gone = new ArrayList<>();
        for (JsonElement item : items) {
            gone.add(own(request, item.getAsString()));
        }
        for (Doc doc : gone) {
            docs.remove(doc.document_id);
            changed(doc.user_id);
        }
        return true;
    }

    /** Moves the documents of the anonymous user named by device_id (its user id) to the caller. */
    private synchronized Object merge(StubServer.Request request) {
        Store.User user = server.store.user(request);
        long from = server.store.anonymousFrom(request);
        for (Doc doc : docs.values()) {
            if (doc.user_id == from) {
                doc.user_id = user.id;
            }
        }
        for (StoredObject stored : objects.values()) {
            if (stored.userId == from) {
                stored.userId = user.id;
            }
        }
        changed(from);
        changed(user.id);
        return true;
    }

    private void changed(long userId) {
        versions.merge(userId, 1, Integer::sum);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }
}
