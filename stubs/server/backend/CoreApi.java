package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The stand-in backend's core requests: the exit dialog's ads, the game's role data and the caller's address lookup. */
public class CoreApi implements BackendServer.Api {

    @Override
    public Object handle(String path, Map<String, String> params, Store store) {
        switch (path) {
        case "/Api/getAdvanceInfo": {
            // The ads of the asked slot; none answers state "0".
            List<Map<String, String>> ads = store.ads.getOrDefault(params.get("type"), new ArrayList<>());
            return ads.isEmpty() ? BackendServer.fail("暂无广告") : BackendServer.ok("data", ads);
        }
        case "/Api/submitGameInfo": {
            String user = params.get("username");
            String server = params.get("serverNum");
            if (user == null || user.isEmpty() || server == null || server.isEmpty())
                return BackendServer.fail("参数错误");
            Map<String, String> role = new HashMap<>();
            role.put("roleId", params.get("roleId"));
            role.put("roleName", params.get("roleName"));
            store.roles.put(user + "@" + server, role);
            return BackendServer.ok();
        }
        case "/cityjson":
            return "var returnCitySN = {\"cip\": \"" + params.get("_remote") + "\", \"cid\": \"00\", \"cname\": \"\"};";
        default:
            return null;
        }
    }
}
