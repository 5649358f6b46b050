/*
 * Register binds each chatdocs route to a handler of one Chat instance, whose in-memory maps hold
 * every document, conversation and share; the handlers hold that instance's lock while they touch
 * these maps, and ask holds it only while it builds its lines. Embedding must come first: embed
 * fetches the bytes, hashes them with SHA-256, and splits each page into passages at blank lines
 * or after sentence-ending marks. It files the Doc under a fresh task id and under its hash, so
 * createConversation can then join docs by task id and file can serve the bytes back by hash. Ask
 * scores passages by how many non-stop words they share with the prompt, with a final s cut from
 * words over three letters. Stream hands its lines back by throwing a StubServer.Reply instead of
 * returning them. Ownership is checked by comparing the conversation's user id with the caller's,
 * and a mismatch or unknown id answers 404.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat with documents, under the documents gateway {@code /app/lightpdf/v2/chatdocs}. A document (an uploaded
 * resource or a link) is "embedded" by reading its text (PDF through PDFBox, anything else as text) and cutting
 * it into passages; an answer is made of the passages that share the most words with the question, cited as
 * sources. Conversations, messages, likes and shares are held per user. Answers stream as JSON lines:
 * {@code {"e":2,"d":id}}, {@code {"e":0,"d":chunk}}…, {@code {"e":1,"d":message}}; an error is one line
 * {@code {"status":…,"message":…}}. Uploaded resources are read from {@code <data>/resources/<resource_id>}.
 */
class Chat {
    static final String BASE = "/app/lightpdf/v2/chatdocs";
    /** Questions a non-member may ask in one conversation; the next one answers status 14127. */
    static final int FREE_QUESTIONS = 10;
    static final int QUOTA_USED_UP = 14127;

    private static final Set<String> STOP_WORDS = new HashSet<>(Arrays.asList(
            "a", "an", "the", "of", "to", "in", "on", "and", "or", "is", "are", "was", "were", "be", "it", "this",
            "that", "what", "which", "who", "how", "why", "when", "where", "does", "do", "did", "for", "with", "as",
            "by", "at", "from", "about", "say", "says", "document", "can", "you", "me", "i"));
    private static final Pattern WORD = Pattern.compile("[\\p{IsHan}]|[\\p{L}\\p{N}]+");

    /** One passage of a document's text. */
    static class Passage {
        int page;
        String text;
    }

    /** An embedded document. */
    static class Doc {
        String taskId;
        String hash;
        String title;
        String resourceId = "";
        String url = "";
        String password;
        boolean link;
        long size;
        byte[] bytes;
        int pages;
        List<Passage> passages = new ArrayList<>();
    }

    static class Message {
        String id;
        long createdAt;
        String prompt = "";
        String text = "";
        JsonArray sources = new JsonArray();
        String associatedQuestion;
        int status;
        int messageType;
        boolean promptDeleted;
        boolean answerDeleted;
    }

    static class Conversation {
        String id;
        long userId;
        String title;
        int type;
        long createdAt;
        List<Doc> docs = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
    }

    private final StubServer server;
    private final Map<String, Doc> docsByTask = new HashMap<>();
    private final Map<String, Doc> docsByHash = new HashMap<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, JsonObject> shares = new HashMap<>();

    private Chat(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        Chat chat = new Chat(server);
        server.route("POST", BASE + "/embeddings", chat::embed);
        server.route("GET", BASE + "/embeddings/{task}", chat::embedding);
        server.route("POST", BASE + "/conversations", chat::createConversation);
        server.route("GET", BASE + "/conversations", chat::listConversations);
        server.route("PUT", BASE + "/conversations", chat::mergeConversations);
        server.route("GET", BASE + "/conversations/{id}", chat::conversationProgress);
        server.route("DELETE", BASE + "/conversations/{id}", chat::deleteConversation);
        server.route("POST", BASE + "/messages", chat::ask);
        server.route("GET", BASE + "/messages/{conversation}", chat::listMessages);
        server.route("PUT", BASE + "/messages/{id}", chat::tagMessage);
        server.route("DELETE", BASE + "/messages/{id}", chat::deleteMessages);
        server.route("POST", BASE + "/shares", chat::share);
        server.route("GET", BASE + "/files/{hash}", chat::file);
    }

    // ---- embeddings

    private synchronized Object embed(StubServer.Request request) throws Exception {
        server.store.user(request);
        Doc doc = new Doc();
        String url = request.param("url");
        if (!url.isEmpty()) {
            HttpResponse<byte[]> response = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build()
                    .send(HttpRequest.newBuilder(URI.create(url)).GET().build(), HttpResponse.BodyHandlers.ofByteArray());
            if (response.statusCode() >= 400) {
                throw new StubServer.Reply(400, "the link can't be read: HTTP " + response.statusCode());
            }
            doc.bytes = response.body();
            doc.url = url;
            doc.link = true;
            doc.title = url;
        } else {
            String resourceId = request.require("resource_id");
            File file = new File(server.dataDir, "resources/" + resourceId);
            if (!file.isFile()) {
                throw new StubServer.Reply(404, "no such resource: " + resourceId);
            }
            doc.bytes = Files.readAllBytes(file.toPath());
            doc.resourceId = resourceId;
            doc.title = resourceId;
        }
        doc.password = request.params.get("password");
        doc.size = doc.bytes.length;
        doc.hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(doc.bytes));
        List<String> pages = readPages(doc.bytes, doc.password, doc.link);
        doc.pages = pages.size();
        for (int i = 0; i < pages.size(); i++) {
            for (String text : pages.get(i).split("\\n\\s*\\n|(?<=[.!?。！？])\\s+(?=\\S)")) {
                if (!text.isBlank()) {
                    Passage passage = new Passage();
                    passage.page = i + 1;
                    passage.text = text.trim().replaceAll("\\s+", " ");
                    doc.passages.add(passage);
                }
            }
        }
        if (doc.passages.isEmpty()) {
            throw new StubServer.Reply(400, "the document has no text");
        }
        doc.taskId = UUID.randomUUID().toString();
        docsByTask.put(doc.taskId, doc);
        docsByHash.put(doc.hash, doc);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("title", doc.title);
        data.put("task_id", doc.taskId);
        data.put("conversation_id", "");
        return data;
    }

    /** The text of each page: PDF pages through PDFBox; a link's HTML or any other file as one page of text. */
    private static List<String> readPages(byte[] bytes, String password, boolean link) throws Exception {
        List<String> pages = new ArrayList<>();
        if (bytes.length > 4 && new String(bytes, 0, 5, StandardCharsets.ISO_8859_1).equals("%PDF-")) {
            try (PDDocument pdf = password == null ? PDDocument.load(bytes) : PDDocument.load(bytes, password)) {
                PDFTextStripper stripper = new PDFTextStripper();
                for (int page = 1; page <= pdf.getNumberOfPages(); page++) {
                    stripper.setStartPage(page);
                    stripper.setEndPage(page);
                    pages.add(stripper.getText(pdf));
                }
            }
            return pages;
        }
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (link) {
            text = text.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", " ")
                    .replaceAll("(?i)</(p|div|h\\d|li|tr)>|<br\\s*/?>", "\n\n")
                    .replaceAll("<[^>]+>", " ")
                    .replace("&nbsp;", " ").replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">");
        }
        pages.add(text);
        return pages;
    }

    private synchronized Object embedding(StubServer.Request request) {
        server.store.user(request);
        Doc doc = docsByTask.get(request.vars.get("task"));
        if (doc == null) {
            throw new StubServer.Reply(404, "no such task");
        }
        // the text is read when the task is made, so the task is done at once
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("state", 1);
        data.put("progress", 100);
        data.put("task_id", doc.taskId);
        data.put("file_hash", doc.hash);
        data.put("page", doc.pages);
        return data;
    }

    // ---- conversations

    private synchronized Object createConversation(StubServer.Request request) {
        Store.User user = server.store.user(request);
        Conversation conversation = new Conversation();
        for (String taskId : request.require("task_ids").split(",")) {
            Doc doc = docsByTask.get(taskId.trim());
            if (doc == null) {
                throw new StubServer.Reply(404, "no such task: " + taskId);
            }
            conversation.docs.add(doc);
        }
        conversation.id = UUID.randomUUID().toString();
        conversation.userId = user.id;
        conversation.type = conversation.docs.size() > 1 ? 2 : conversation.docs.get(0).link ? 1 : 0;
        String title = request.param("title");
        conversation.title = title.isEmpty() ? conversation.docs.get(0).title : title;
        conversation.createdAt = System.currentTimeMillis() / 1000;
        conversations.put(conversation.id, conversation);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("title", conversation.title);
        data.put("task_id", request.param("task_ids"));
        data.put("conversation_id", conversation.id);
        return data;
    }

    private Conversation own(StubServer.Request request, String id) {
        Store.User user = server.store.user(request);
        Conversation conversation = conversations.get(id);
        if (conversation == null || conversation.userId != user.id) {
            throw new StubServer.Reply(404, "no such conversation");
        }
        return conversation;
    }

    /** Moves the conversations of the anonymous user named by device_id (its user id) to the caller, as Documents.merge. */
    private synchronized Object mergeConversations(StubServer.Request request) {
        Store.User user = server.store.user(request);
        long from = server.store.anonymousFrom(request);
        for (Conversation c : conversations.values()) {
            if (c.userId == from) {
                c.userId = user.id;
            }
        }
        return true;
    }

    private synchronized Object listConversations(StubServer.Request request) {
        Store.User user = server.store.user(request);
        String title = request.param("title").toLowerCase(Locale.ROOT);
        List<JsonObject> items = new ArrayList<>();
        List<Conversation> mine = new ArrayList<>(conversations.values());
        mine.sort(Comparator.comparingLong((Conversation c) -> c.createdAt).reversed());
        for (Conversation c : mine) {
            if (c.userId == user.id && c.title.toLowerCase(Locale.ROOT).contains(title)) {
                items.add(conversationJson(c));
            }
        }
        return page(request, items);
    }

    private JsonObject conversationJson(Conversation c) {
        JsonObject json = new JsonObject();
        json.addProperty("conversation_id", c.id);
        json.addProperty("title", c.title);
        json.addProperty("model_type", 0);
        json.addProperty("type", c.type);
        json.addProperty("created_at", c.createdAt);
        json.addProperty("page", c.docs.stream().mapToInt(d -> d.pages).sum());
        JsonArray details = new JsonArray();
        for (Doc doc : c.docs) {
            JsonObject detail = new JsonObject();
            detail.addProperty("file_hash", doc.hash);
            detail.addProperty("title", doc.title);
            detail.addProperty("resource_id", doc.resourceId);
            detail.addProperty("url", uri(doc));
            detail.addProperty("size", doc.size);
            detail.addProperty("password", doc.password);
            details.add(detail);
        }
        json.add("conversation_details", details);
        return json;
    }

    private synchronized Object conversationProgress(StubServer.Request request) {
        Conversation conversation = own(request, request.vars.get("id"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("state", 1);
        data.put("progress", 100);
        data.put("task_id", conversation.id);
        data.put("file_hash", conversation.docs.get(0).hash);
        data.put("page", conversation.docs.stream().mapToInt(d -> d.pages).sum());
        return data;
    }

    private synchronized Object deleteConversation(StubServer.Request request) {
        Conversation conversation = own(request, request.vars.get("id"));
        conversations.remove(conversation.id);
        return true;
    }

    // ---- messages

    /** Answers a question, the greeting (no prompt), a regenerated answer or follow-up questions (message_id). */
    private Object ask(StubServer.Request request) {
        List<JsonObject> lines = new ArrayList<>();
        synchronized (this) {
            Store.User user = server.store.user(request);
            String messageId = request.param("message_id");
            int messageType = request.param("message_type").isEmpty() ? 0 : Integer.parseInt(request.param("message_type"));
            Conversation conversation;
            Message message;
            if (!messageId.isEmpty()) {
                message = null;
                conversation = null;
                for (Conversation c : conversations.values()) {
                    for (Message m : c.messages) {
                        if (m.id.equals(messageId) && c.userId == user.id) {
                            message = m;
                            conversation = c;
                        }
                    }
                }
                if (message == null) {
                    return stream(List.of(error(404, "no such message")));
                }
                if (messageType == 2) {
                    // follow-up questions about an answer; the message itself keeps its answer
                    String questions = questions(conversation, message.prompt + " " + message.text, message.prompt);
                    message.associatedQuestion = questions;
                    Message reply = new Message();
                    reply.id = message.id;
                    reply.createdAt = message.createdAt;
                    reply.prompt = message.prompt;
                    reply.text = questions;
                    reply.messageType = 2;
                    reply.associatedQuestion = questions;
                    return stream(answerLines(reply));
                }
                answer(conversation, message, message.prompt.isEmpty() ? null : message.prompt);
            } else {
                conversation = own(request, request.require("conversation_id"));
                String prompt = request.params.get("prompt");
                long asked = conversation.messages.stream().filter(m -> !m.prompt.isEmpty()).count();
                if (prompt != null && asked >= FREE_QUESTIONS && !isMember(user)) {
                    return stream(List.of(error(QUOTA_USED_UP, "free questions used up")));
                }
                message = new Message();
                message.id = UUID.randomUUID().toString();
                message.createdAt = System.currentTimeMillis() / 1000;
                message.messageType = prompt == null ? 1 : messageType;
                answer(conversation, message, prompt);
                conversation.messages.add(message);
            }
            lines.addAll(answerLines(message));
        }
        return stream(lines);
    }

    private static boolean isMember(Store.User user) {
        return ((Number) Vip.info(user).get("is_activated")).intValue() == 1;
    }

    /** The start line, the answer in chunks, then the whole message. */
    private List<JsonObject> answerLines(Message message) {
        List<JsonObject> lines = new ArrayList<>();
        lines.add(event(2, message.id));
        for (int i = 0; i < message.text.length(); i += 24) {
            lines.add(event(0, message.text.substring(i, Math.min(message.text.length(), i + 24))));
        }
        JsonObject end = new JsonObject();
        end.addProperty("e", 1);
        end.add("d", messageJson(message));
        lines.add(end);
        return lines;
    }

    private static JsonObject event(int e, String d) {
        JsonObject line = new JsonObject();
        line.addProperty("e", e);
        line.addProperty("d", d);
        return line;
    }

    private static JsonObject error(int status, String message) {
        JsonObject line = new JsonObject();
        line.addProperty("status", status);
        line.addProperty("message", message);
        return line;
    }

    private static Object stream(List<JsonObject> lines) {
        StringBuilder body = new StringBuilder();
        for (JsonObject line : lines) {
            body.append(line).append('\n');
        }
        throw new StubServer.Reply(body.toString().getBytes(StandardCharsets.UTF_8), "application/x-ndjson; charset=utf-8");
    }

    /**
     * Fills the message's answer: for a prompt, the three passages sharing the most words with it, cited [1]..[3];
     * without one, the greeting: the document's opening passage and three questions it can answer.
     */
    private void answer(Conversation conversation, Message message, String prompt) {
        message.sources = new JsonArray();
        if (prompt == null) {
            Doc doc = conversation.docs.get(0);
            Passage first = doc.passages.get(0);
            String opening = first.text.length() > 200 ? first.text.substring(0, 200) + "…" : first.text;
            message.text = "This document begins: " + opening + " [1]\n\n" + questions(conversation, "", "");
            message.sources.add(source(doc, first, 1));
            return;
        }
        message.prompt = prompt;
        Set<String> asked = words(prompt);
        List<Object[]> scored = new ArrayList<>();
        for (Doc doc : conversation.docs) {
            for (Passage passage : doc.passages) {
                Set<String> shared = words(passage.text);
                shared.retainAll(asked);
                if (!shared.isEmpty()) {
                    scored.add(new Object[]{doc, passage, shared.size()});
                }
            }
        }
        scored.sort((a, b) -> Integer.compare((Integer) b[2], (Integer) a[2]));
        if (scored.isEmpty()) {
            message.text = "The document doesn't seem to say anything about that.";
            return;
        }
        StringBuilder text = new StringBuilder("From the document:\n");
        for (int i = 0; i < Math.min(3, scored.size()); i++) {
            Passage passage = (Passage) scored.get(i)[1];
            text.append("\n- ").append(passage.text).append(" [").append(i + 1).append("]");
            message.sources.add(source((Doc) scored.get(i)[0], passage, i + 1));
        }
        message.text = text.toString();
    }

    /** Three questions about the words the documents (or the given text) use most, leaving out those already asked. */
    private static String questions(Conversation conversation, String about, String asked) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        String source = about;
        if (source.isBlank()) {
            StringBuilder all = new StringBuilder();
            conversation.docs.forEach(d -> d.passages.forEach(p -> all.append(p.text).append(' ')));
            source = all.toString();
        }
        Matcher m = WORD.matcher(source.toLowerCase(Locale.ROOT));
        while (m.find()) {
            String w = m.group();
            if (w.length() > 3 && !STOP_WORDS.contains(w) && !w.chars().allMatch(Character::isDigit)) {
                counts.merge(w, 1, Integer::sum);
            }
        }
        Set<String> skip = words(asked);
        List<String> top = new ArrayList<>();
        counts.entrySet().stream()
                .sorted((a, b) -> b.getValue() - a.getValue())
                .map(Map.Entry::getKey)
                .filter(w -> !skip.contains(w))
                .limit(3)
                .forEach(top::add);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < top.size(); i++) {
            if (i > 0) {
                text.append('\n');
            }
            text.append(i + 1).append(". What does the document say about ").append(top.get(i)).append('?');
        }
        return text.toString();
    }

    private static Set<String> words(String text) {
        Set<String> words = new LinkedHashSet<>();
        Matcher m = WORD.matcher(text.toLowerCase(Locale.ROOT));
        while (m.find()) {
            String w = m.group();
            if (!STOP_WORDS.contains(w)) {
                // "turbines" and "turbine" count as one word
                words.add(w.length() > 3 && w.endsWith("s") ? w.substring(0, w.length() - 1) : w);
            }
        }
        return words;
    }

    private JsonObject source(Doc doc, Passage passage, int index) {
        JsonObject source = new JsonObject();
        source.addProperty("hash", doc.hash);
        source.addProperty("type", doc.link ? 1 : 0);
        source.addProperty("page", passage.page);
        source.addProperty("text", passage.text);
        source.addProperty("uri", uri(doc));
        source.addProperty("citation_index", index);
        return source;
    }

    /** Where the client downloads a document to preview it: the link itself, or this server's copy. */
    private String uri(Doc doc) {
        return doc.link ? doc.url : server.baseUrl() + BASE + "/files/" + doc.hash;
    }

    private JsonObject messageJson(Message message) {
        JsonObject json = new JsonObject();
        json.addProperty("created_at", message.createdAt);
        json.addProperty("message_id", message.id);
        JsonObject answer = new JsonObject();
        answer.add("sources", message.answerDeleted ? new JsonArray() : message.sources);
        answer.addProperty("text", message.answerDeleted ? "" : message.text);
        json.add("answer", answer);
        JsonObject associated = new JsonObject();
        associated.addProperty("associated_question", message.associatedQuestion);
        associated.addProperty("message_id", message.id);
        json.add("associated_item", associated);
        json.addProperty("prompt", message.promptDeleted ? "" : message.prompt);
        json.addProperty("error", "");
        json.addProperty("status", message.status);
        json.add("illegal_words", null);
        json.addProperty("message_type", message.messageType);
        return json;
    }

    private synchronized Object listMessages(StubServer.Request request) {
        Conversation conversation = own(request, request.vars.get("conversation"));
        List<JsonObject> items = new ArrayList<>();
        for (int i = conversation.messages.size() - 1; i >= 0; i--) {
            Message message = conversation.messages.get(i);
            if (!(message.promptDeleted && message.answerDeleted)) {
                items.add(messageJson(message));
            }
        }
        return page(request, items);
    }

    private static Map<String, Object> page(StubServer.Request request, List<JsonObject> items) {
        int page = request.param("page").isEmpty() ? 1 : Integer.parseInt(request.param("page"));
        int perPage = request.param("per_page").isEmpty() ? 20 : Integer.parseInt(request.param("per_page"));
        int from = Math.min(items.size(), (page - 1) * perPage);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", items.size());
        data.put("items", items.subList(from, Math.min(items.size(), from + perPage)));
        return data;
    }

    private Message ownMessage(StubServer.Request request, String id) {
        Store.User user = server.store.user(request);
        for (Conversation c : conversations.values()) {
            if (c.userId != user.id) {
                continue;
            }
            for (Message m : c.messages) {
                if (m.id.equals(id)) {
                    return m;
                }
            }
        }
        throw new StubServer.Reply(404, "no such message");
    }

    /** Like (1), dislike (2) or neither (0). */
    private synchronized Object tagMessage(StubServer.Request request) {
        Message message = ownMessage(request, request.vars.get("id"));
        int status = Integer.parseInt(request.require("status"));
        if (status < 0 || status > 2) {
            throw new StubServer.Reply(400, "status must be 0, 1 or 2");
        }
        message.status = status;
        return true;
    }

    /** Deletes the listed items: type 1 the question and its answer, 2 the question, 3 the answer. */
    private synchronized Object deleteMessages(StubServer.Request request) {
        if (request.json == null || !request.json.has("message_items")) {
            throw new StubServer.Reply(400, "message_items is required");
        }
        for (JsonElement item : request.json.getAsJsonArray("message_items")) {
            JsonObject entry = item.getAsJsonObject();
            Message message = ownMessage(request, entry.get("message_id").getAsString());
            int type = entry.get("type").getAsInt();
            message.promptDeleted |= type == 1 || type == 2;
            message.answerDeleted |= type == 1 || type == 3;
        }
        return true;
    }

    /** Keeps what is shared (the whole conversation, or the listed messages) under a new share id. */
    private synchronized Object share(StubServer.Request request) {
        if (request.json == null) {
            throw new StubServer.Reply(400, "a JSON body is required");
        }
        Conversation conversation = own(request, request.require("conversation_id"));
        JsonObject shared = new JsonObject();
        shared.addProperty("conversation_id", conversation.id);
        shared.addProperty("title", conversation.title);
        shared.addProperty("avatar", request.param("avatar"));
        JsonArray messages = new JsonArray();
        Set<String> picked = new HashSet<>();
        if (request.json.has("messages")) {
            for (JsonElement item : request.json.getAsJsonArray("messages")) {
                picked.add(item.getAsJsonObject().get("message_id").getAsString());
            }
        }
        for (Message message : conversation.messages) {
            if ("1".equals(request.param("share_all")) || picked.contains(message.id)) {
                messages.add(messageJson(message));
            }
        }
        if (messages.isEmpty()) {
            throw new StubServer.Reply(400, "nothing to share");
        }
        shared.add("messages", messages);
        String id = UUID.randomUUID().toString().replace("-", "");
        shares.put(id, shared);
        return Map.of("share_id", id);
    }

    private synchronized Object file(StubServer.Request request) {
        Doc doc = docsByHash.get(request.vars.get("hash"));
        if (doc == null) {
            throw new StubServer.Reply(404, "no such file");
        }
        throw new StubServer.Reply(doc.bytes, doc.link ? "text/html" : "application/pdf");
    }
}
