package backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in backend's float requests: the personal centre's user data (getUserInfo, getUserOther,
 * updateUserOther, uploadHead, and GET /head/<user>.png for the uploaded picture), the recharge records
 * (getPayRecord) and the game-centre address.
 */
public class FloatApi implements BackendServer.Api {

    /** Total recharge (yuan) each VIP level starts at: VIP0, VIP1, ... */
    static final int[] VIP_STEPS = {0, 100, 500, 2000, 5000, 10000};
    /** Recharge records per page. */
    static final int PAGE_SIZE = 10;
    /** The profile fields getUserOther answers and updateUserOther keeps. */
    static final String[] PROFILE = {"nickname", "image", "realname", "birthday", "phone", "email", "address",
            "province", "city", "zone", "localid"};

    @Override
    public Object handle(String path, Map<String, String> params, Store store) {
        switch (path) {
            case "/Api/getUserInfo":
                return userInfo(store, params.get("username"));
            case "/Api/getUserOther":
            case "/Api/updateUserOther":
            case "/Api/uploadHead":
            case "/Api/getPayRecord":
                Store.User user = store.user(params.get("username"));
                if (user == null)
                    return BackendServer.fail("用户不存在");
                return path.equals("/Api/getUserOther") ? userOther(user)
                        : path.equals("/Api/updateUserOther") ? updateUserOther(user, params)
                        : path.equals("/Api/uploadHead") ? uploadHead(store, user, params.get("image"), params.get("_base"))
                        : payRecords(store, user, params.get("page"));
            case "/Api/getGameCenterURL":
                return gameCenterUrl(store, params.get("token"));
            default:
                if (!path.startsWith("/head/") || !path.endsWith(".png"))
                    return null;
                Store.User owner = store.user(path.substring("/head/".length(), path.length() - ".png".length()));
                return owner == null ? null : owner.head;
        }
    }

    /** Adds a finished recharge to the user's records (as the pay side would after a payment). */
    public static void addPayRecord(Store store, String user, String order, String time, String bank, String amount) {
        Map<String, String> record = new LinkedHashMap<>();
        record.put("recharge_pidOrder", order);
        record.put("recharge_finishTime", time);
        record.put("recharge_bank", bank);
        record.put("recharge_amount", amount);
        store.payRecords.computeIfAbsent(user, k -> new ArrayList<>()).add(record);
    }

    /** The account's bound phone, LB balance, unused voucher count and VIP standing (from its recharges). */
    static Object userInfo(Store store, String name) {
        Store.User user = store.user(name);
        if (user == null)
            return BackendServer.fail("用户不存在");
        int vouchers = 0;
        for (Store.Voucher v : user.vouchers)
            if ("0".equals(v.using))
                vouchers++;
        int total = 0;
        for (Map<String, String> r : store.payRecords.getOrDefault(name, Collections.emptyList()))
            total += (int) Double.parseDouble(r.get("recharge_amount"));
        int level = 0;
        while (level + 1 < VIP_STEPS.length && total >= VIP_STEPS[level + 1])
            level++;
        int next = level + 1 < VIP_STEPS.length ? VIP_STEPS[level + 1] : VIP_STEPS[level];
        return BackendServer.ok("user_phone", user.phone, "coin", user.coin, "voucher_num", vouchers,
                "vip_level", level, "vip_exp", total, "vip_next", next);
    }

    static Object userOther(Store.User user) {
        Map<String, Object> reply = BackendServer.ok();
        for (String key : PROFILE)
            reply.put(key, user.profile.get(key));
        return reply;
    }

    static Object updateUserOther(Store.User user, Map<String, String> params) {
        for (String key : PROFILE)
            if (params.containsKey(key))
                user.profile.put(key, params.get(key));
        return BackendServer.ok();
    }

    /** Keeps the Base64 image as the user's head and answers its address (a new query each time, past image caches). */
    static Object uploadHead(Store store, Store.User user, String image, String base) {
        if (image == null || image.isEmpty())
            return BackendServer.fail("图片为空");
        user.head = Base64.getDecoder().decode(image);
        return BackendServer.ok("data", base + "/head/" + user.name + ".png?v=" + store.newToken());
    }

    /** One page (from 1) of the user's records, newest first: data {total, max_page, data [records]}. */
    static Object payRecords(Store store, Store.User user, String page) {
        List<Map<String, String>> all = new ArrayList<>(store.payRecords.getOrDefault(user.name, Collections.emptyList()));
        Collections.reverse(all);
        int p = page == null ? 1 : Math.max(1, Integer.parseInt(page));
        int from = Math.min((p - 1) * PAGE_SIZE, all.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", all.size());
        data.put("max_page", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        data.put("data", all.subList(from, Math.min(from + PAGE_SIZE, all.size())));
        return BackendServer.ok("data", data);
    }

    /** The game centre's address for a logged-in token: "url?token". */
    static Object gameCenterUrl(Store store, String token) {
        for (Store.User user : store.users.values())
            if (token != null && token.equals(user.token))
                return BackendServer.ok("data", "https://game.example/center?" + user.token);
        return BackendServer.fail("请先登录用户");
    }
}
