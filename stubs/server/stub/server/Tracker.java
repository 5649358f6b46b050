package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The attribution ("flyer") service under /base/flyer that the tracker's MyFlyerClient posts to. A device
 * registers once per product and gets a record; no ad network can be reached from here, so a record is
 * attributed only to the channel (apptype) the app was built with. Each event posted under a record's id
 * (activate, register, login, cart, checkout, purchase) is kept with the record; an unknown id answers 402.
 */
class Tracker {
    static final String BASE = "/base/flyer";

    /** One device's attribution record and the events it sent. */
    static class Record {
        String id;
        String proId;
        String deviceHash;
        String result;
        int state;
        final List<JsonObject> events = new ArrayList<>();
    }

    private final Map<String, Record> records = new LinkedHashMap<>();

    static void register(StubServer server) {
        Tracker tracker = new Tracker();
        server.route("POST", BASE + "/attributions/client", tracker::attribute);
        server.route("POST", BASE + "/attributions/client/{id}", tracker::event);
    }

    /** Registers a device: the same product and device hash get their record back, else a new one. */
    synchronized Map<String, Object> attribute(StubServer.Request request) {
        if (request.json == null) {
            throw new StubServer.Reply(400, "device info is required");
        }
        String proId = request.require("proid");
        JsonObject device = request.json.getAsJsonObject("device");
        String hash = device == null || !device.has("hash") ? "" : device.get("hash").getAsString();
        for (Record record : records.values()) {
            if (record.proId.equals(proId) && !hash.isEmpty() && record.deviceHash.equals(hash)) {
                return data(record);
            }
        }
        Record record = new Record();
        record.id = UUID.randomUUID().toString().replace("-", "");
        record.proId = proId;
        record.deviceHash = hash;
        record.result = request.param("apptype");
        record.state = record.result.isEmpty() ? 0 : 1;
        records.put(record.id, record);
        return data(record);
    }

    /** Keeps an event ({"action":…,"data":{…}}) with its record. */
    synchronized Map<String, Object> event(StubServer.Request request) {
        Record record = records.get(request.vars.get("id"));
        if (record == null) {
            throw new StubServer.Reply(402, "attribution does not exist");
        }
        if (request.json == null || !request.json.has("action")) {
            throw new StubServer.Reply(400, "action is required");
        }
        record.events.add(request.json);
        return data(record);
    }

    private static Map<String, Object> data(Record record) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", record.id);
        data.put("result", record.result);
        data.put("state", record.state);
        return data;
    }
}
