/*
 * The calls of the news web service stand-in (see NewsServer), under /tncms/webservice/v1/.
 * Each keeps its state in the server and answers from it.
 */
package newsserver;

final class WebService {

    static final String BASE = "/tncms/webservice/v1/";

    private WebService() {
    }

    static void register(NewsServer server) {
    }
}
