package backend;

import java.util.Map;

/** The stand-in backend's bag requests. */
public class BagApi implements BackendServer.Api {

    @Override
    public Object handle(String path, Map<String, String> params, Store store) {
        return null;
    }
}
