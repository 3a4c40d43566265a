package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the statistics SDK vendor's servers (ag.sportradar): the mobile backend whose
 * POST /installations/init checks the app key (X-Api-Key), the usage tracker, the live feed,
 * crest and player images and the betting gateway. It ALWAYS refuses: every request gets 403.
 * The key check is a licence check and stays in force; this stand-in makes no key and passes
 * nothing, so the SDK's feed does not run here. It only keeps runs from reaching outside hosts.
 */
final class LicenceServerStandIn {

    /** The SDK hosts' paths as pointed at this machine by StandInServer.PROPERTY. */
    static boolean owns(String path) {
        return path.startsWith("/v2/") || path.startsWith("/ls/") || path.startsWith("/bgw-");
    }

    static void refuse(HttpExchange ex) throws IOException {
        byte[] body = "{\"error\":\"Forbidden\",\"message\":\"Invalid API key\"}".getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(403, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private LicenceServerStandIn() {
    }
}
