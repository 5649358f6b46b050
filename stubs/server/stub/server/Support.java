package stub.server;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The support service under /base/support: feedback, and reports on a chat answer. Each is kept in its own folder
 * {@code <data>/feedbacks/<n>/}: {@code feedback.json} holds its fields (description, contact, product and
 * device; a report's content) and each attached file is saved under the name it was sent with.
 */
class Support {
    static final String BASE = "/base/support";

    static void register(StubServer server) {
        StubServer.Handler hold = request -> {
            request.require(request.path.endsWith("/reports") ? "content" : "description");
            File folder;
            synchronized (Support.class) {
                File all = new File(server.dataDir, "feedbacks");
                all.mkdirs();
                String[] held = all.list();
                folder = new File(all, String.valueOf(held == null ? 1 : held.length + 1));
                folder.mkdirs();
            }
            Map<String, String> fields = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : request.params.entrySet()) {
                if (!e.getKey().endsWith(".filename")) {
                    fields.put(e.getKey(), e.getValue());
                }
            }
            Files.write(new File(folder, "feedback.json").toPath(), new Gson().toJson(fields).getBytes(StandardCharsets.UTF_8));
            for (Map.Entry<String, byte[]> file : request.files.entrySet()) {
                String name = new File(request.param(file.getKey() + ".filename")).getName();
                Files.write(new File(folder, name.isEmpty() ? file.getKey() : name).toPath(), file.getValue());
            }
            return true;
        };
        server.route("POST", BASE + "/v2/feedbacks", hold);
        server.route("POST", BASE + "/v2/client/reports", hold);
    }
}
