/*
 * Builds and sends blocking HTTP calls through one shared OkHttpClient: createGet or
 * createPostEncrypt fixes the method, the chained setters give the URL and two value maps, and
 * getResultSynBeString assembles the request and returns the body text. Both maps start empty, so
 * either setter may be skipped.
 */
package com.solnenix.opalyer.network.orgokhttp.webfac;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DefaultHttp {
    private static final OkHttpClient client = new OkHttpClient();

    public HttpRequest createGet() {
        return new HttpRequest(false);
    }

    /** A POST whose params go in a form body. */
    public HttpRequest createPostEncrypt() {
        return new HttpRequest(true);
    }

    public static class HttpRequest {
        private final boolean post;
        private String url;
        private Map<String, String> express = new HashMap<String, String>();
        private Map<String, String> param = new HashMap<String, String>();

        HttpRequest(boolean post) {
            this.post = post;
        }

        public HttpRequest url(String url) {
            this.url = url;
            return this;
        }

        /** Values that always go into the URL's query. */
        public HttpRequest setExpress(Map<String, String> express) {
            this.express = express;
            return this;
        }

        /** Values that go into the query of a GET, the form body of a POST. */
        public HttpRequest setParam(Map<String, String> param) {
            this.param = param;
            return this;
        }

        public String getResultSynBeString() throws IOException {
            // url must be set, and be a valid http or https URL, before this call, or HttpUrl.get
            // throws.
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : express.entrySet()) {
                query.addQueryParameter(e.getKey(), e.getValue());
            }
            Request.Builder request = new Request.Builder();
            // Example: a POST with express {a=1} and param {b=2} goes to url?a=1 with form body
            // b=2; as a GET it goes to url?a=1&b=2.
            if (post) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : param.entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
                request.post(form.build());
            } else {
                for (Map.Entry<String, String> e : param.entrySet()) {
                    query.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            // execute blocks the calling thread, so callers must be off the main thread;
            // try-with-resources closes the response.
            try (Response response = client.newCall(request.url(query.build()).build()).execute()) {
                if (!response.isSuccessful()) {
                    // Any non-2xx status becomes this IOException, so a returned string is always
                    // a successful body.
                    throw new IOException("HTTP " + response.code() + " from " + url);
                }
                return response.body().string();
            }
        }
    }
}
