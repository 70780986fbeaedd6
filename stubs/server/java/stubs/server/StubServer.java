/*
 * Serves JSON-RPC over HTTP on loopback: start binds the port, loads fresh Backend state from the
 * seed file, then registers the handler. Each POST's method, params and session header go to
 * Backend.call under the server's lock, which reset also holds, so the two never interleave.
 * Faults and runtime errors become error objects, and every reply is sent with HTTP 200.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the app's backend: a JSON-RPC 2.0 server on 127.0.0.1 (POST /rpc) with its state in
 * memory, seeded from stubs/server/seed.json, resolved against the working directory (the
 * repository root). The session token comes in the X-Session-Token header.
 */
public class StubServer {
    static final String SEED = "stubs/server/seed.json";

    private final ObjectMapper mMapper = new ObjectMapper();
    private final HttpServer mHttp;
    private Backend mBackend;

    private StubServer(HttpServer http) {
        mHttp = http;
    }

    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            StubServer server = new StubServer(http);
            server.reset();
            http.createContext("/rpc", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return mHttp.getAddress().getPort();
    }

    public void stop() {
        mHttp.stop(0);
    }

    public synchronized void reset() {
        try {
            mBackend = new Backend((ObjectNode) mMapper.readTree(new File(SEED)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        ObjectNode response = mMapper.createObjectNode().put("jsonrpc", "2.0");
        response.putNull("id");
        try (InputStream in = exchange.getRequestBody()) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new Backend.Fault(-32600, "Use POST.");
            }
            JsonNode request;
            try {
                request = mMapper.readTree(in);
            } catch (IOException e) {
                throw new Backend.Fault(-32700, "Parse error.");
            }
            if (request.has("id")) {
                response.set("id", request.get("id"));
            }
            String token = exchange.getRequestHeaders().getFirst("X-Session-Token");
            JsonNode result;
            synchronized (this) {
                result = mBackend.call(request.path("method").asText(), request.path("params"), token);
            }
            response.set("result", result);
        } catch (Backend.Fault fault) {
            response.putObject("error").put("code", fault.code).put("message", fault.getMessage());
        } catch (RuntimeException e) {
            response.putObject("error").put("code", -32603).put("message", "Internal error: " + e);
        }
        byte[] body = mMapper.writeValueAsBytes(response);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stub server listening on http://127.0.0.1:" + server.getPort() + "/rpc");
    }
}
