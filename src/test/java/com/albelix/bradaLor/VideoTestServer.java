package com.albelix.bradaLor;

import android.content.Intent;

import com.albelix.module.Module;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.LauncherActivity;

import java.net.InetAddress;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

import parcel.ParcelHelper;
import testsupport.AppTestSupport;

/**
 * The server of the video library tests: answers each path (without query) with its queued
 * answers in turn, the last one repeating; takes event logs; keeps the other requests.
 */
public class VideoTestServer extends Dispatcher {
    public final MockWebServer server = new MockWebServer();
    public final Map<String, ArrayDeque<MockResponse>> answers = new HashMap<>();
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    public VideoTestServer() throws Exception {
        io.realm.Realm.reset();
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        AppTestSupport.pointAppAt(server);
    }

    public VideoTestServer answer(String path, int code, String body) {
        answers.computeIfAbsent("/api/bradalor/" + path, k -> new ArrayDeque<>()).add(new MockResponse().setResponseCode(code).setBody(body));
        return this;
    }

    /** The values of a query parameter in the requests made to the path so far. */
    public List<String> sent(String path, String param) {
        List<String> values = new java.util.ArrayList<>();
        for (RecordedRequest r : requests) {
            if (r.getRequestUrl().encodedPath().equals("/api/bradalor/" + path)) values.add(r.getRequestUrl().queryParameter(param));
        }
        return values;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.equals("/api/eventLog")) return new MockResponse().setBody("{}");
        requests.add(request);
        ArrayDeque<MockResponse> queue = answers.get(path);
        if (queue == null) return new MockResponse().setResponseCode(404).setBody("{}");
        return queue.size() > 1 ? queue.poll() : queue.peek();
    }

    /** The intent that the launcher builds for a config module entry. */
    @SuppressWarnings("unchecked")
    public static Intent intent(String moduleJson) throws Exception {
        Module module = Module.fromJson(new JSONObject(moduleJson));
        return new Intent(App.instance, LauncherActivity.SCREENS.get(module.type))
                .putExtra("Module_PARCEL_KEY", ParcelHelper.wrap((Class<Module>) module.getClass(), module));
    }

    /** A JSON list of videos, each "id:sectionKey" or "id" (a null url makes a shop-front entry). */
    public static String items(String... ids) {
        StringBuilder json = new StringBuilder("{\"title\":\"Library\",\"items\":[");
        for (String id : ids) {
            String[] part = id.split(":");
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"id\":\"").append(part[0]).append("\",\"title\":\"").append(part[0])
                    .append("\",\"sectionKey\":\"").append(part.length > 1 ? part[1] : "").append("\"")
                    .append(part[0].equals("banner") ? "" : ",\"videoUrl\":\"http://127.0.0.1/" + part[0] + ".mp4\"").append("}");
        }
        return json.append("]}").toString();
    }
}
