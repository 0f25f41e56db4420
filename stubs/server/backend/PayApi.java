package backend;

import java.util.Map;

/** The stand-in backend's pay requests. */
public class PayApi implements BackendServer.Api {

    @Override
    public Object handle(String path, Map<String, String> params, Store store) {
        return null;
    }
}
