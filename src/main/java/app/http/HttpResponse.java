package app.http;

/**
 * The status code and body text of one HTTP exchange. A response that never came keeps code -1,
 * which no caller takes for success.
 */
public class HttpResponse {
    public int code = -1;
    public String body;

    public HttpResponse() {
    }

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
