package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in backend's bag requests: the game's gift hall by pages (getHallGift), a gift key per user
 * (getGiftKey), the user's gifts (getUserGift) and voucher codes (exchangeVoucher).
 */
public class BagApi implements BackendServer.Api {

    /** Gifts on one page of the hall. */
    static final int PAGE_SIZE = 10;

    /** A gift of one game: gift_total keys, each handed out once, to one user. */
    public static class Gift {
        public int gift_id;
        public String gameId;
        public String gift_name;
        public String gift_content;
        public String gift_etime;
        public String game_log = "";
        public int gift_total;
        /** Keys handed out, by user name. */
        public final Map<String, String> keys = new LinkedHashMap<>();

        int remaining() {
            return gift_total - keys.size();
        }
    }

    /** Adds a gift of the game with `total` keys; ends on 2099-12-31. */
    public static Gift addGift(Store store, String gameId, String name, int total) {
        Gift gift = new Gift();
        gift.gift_id = store.gifts.size() + 1;
        gift.gameId = gameId;
        gift.gift_name = name;
        gift.gift_content = name + "：金币x100";
        gift.gift_etime = "2099-12-31";
        gift.gift_total = total;
        store.gifts.add(gift);
        return gift;
    }

    /** Adds a code that redeems into a voucher of `amount` yuan, usable from `minimum` yuan. */
    public static Store.Voucher addVoucherCode(Store store, String code, String amount, String minimum) {
        Store.Voucher voucher = new Store.Voucher();
        voucher.type_id = String.valueOf(store.voucherCodes.size() + 1);
        voucher.type_name = amount + "元代金券";
        voucher.type_amount = amount;
        voucher.type_Minimum = minimum;
        voucher.voucher_key = code;
        store.voucherCodes.put(code, voucher);
        return voucher;
    }

    @Override
    public Object handle(String path, Map<String, String> params, Store store) {
        switch (path) {
        case "/Api/getHallGift":
            return hallGift(store, params.get("gameid"), params.get("username"), params.get("page"));
        case "/Api/getGiftKey":
            return giftKey(store, params.get("username"), params.get("giftid"));
        case "/Api/getUserGift":
            return userGift(store, params.get("username"), params.get("gameid"));
        case "/Api/exchangeVoucher":
            return exchangeVoucher(store, store.user(params.get("username")), params.get("code"));
        default:
            return null;
        }
    }

    /** One page of the game's gifts, with the remaining number and whether this user has a key. */
    private Object hallGift(Store store, String gameId, String userName, String pageText) {
        List<Gift> gifts = new ArrayList<>();
        for (Gift gift : store.gifts)
            if (gift.gameId.equals(gameId))
                gifts.add(gift);
        int page;
        try {
            page = Integer.parseInt(pageText);
        } catch (NumberFormatException e) {
            return BackendServer.fail("参数错误");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < gifts.size() && i < page * PAGE_SIZE; i++) {
            Gift gift = gifts.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("gift_id", gift.gift_id);
            row.put("gift_name", gift.gift_name);
            row.put("gift_number", gift.remaining());
            row.put("gift_total", gift.gift_total);
            row.put("gift_content", gift.gift_content);
            row.put("gift_etime", gift.gift_etime);
            row.put("had_get", userName != null && gift.keys.containsKey(userName));
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", gifts.size());
        data.put("max_page", (gifts.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        data.put("game_log", gifts.isEmpty() ? "" : gifts.get(0).game_log);
        data.put("data", rows);
        return BackendServer.ok("data", data);
    }

    /** A new key of the gift for the user: once per user, while keys remain. */
    private Object giftKey(Store store, String userName, String giftId) {
        if (store.user(userName) == null)
            return BackendServer.fail("用户不存在");
        for (Gift gift : store.gifts) {
            if (!String.valueOf(gift.gift_id).equals(giftId))
                continue;
            if (gift.keys.containsKey(userName))
                return BackendServer.fail("您已领取过该礼包");
            if (gift.remaining() <= 0)
                return BackendServer.fail("礼包已领完");
            String key = store.newToken().toUpperCase();
            gift.keys.put(userName, key);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("gift_key", key);
            return BackendServer.ok("data", data);
        }
        return BackendServer.fail("礼包不存在");
    }

    /** The keys the user has of the game's gifts. */
    private Object userGift(Store store, String userName, String gameId) {
        if (store.user(userName) == null)
            return BackendServer.fail("用户不存在");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Gift gift : store.gifts) {
            if (!gift.gameId.equals(gameId) || !gift.keys.containsKey(userName))
                continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("game_log", gift.game_log);
            row.put("gift_name", gift.gift_name);
            row.put("gift_key", gift.keys.get(userName));
            row.put("gift_etime", gift.gift_etime);
            rows.add(row);
        }
        return BackendServer.ok("data", rows);
    }

    /** A known code becomes the user's voucher, once. */
    private Object exchangeVoucher(Store store, Store.User user, String code) {
        if (user == null)
            return BackendServer.fail("用户不存在");
        Store.Voucher voucher = code == null ? null : store.voucherCodes.remove(code);
        if (voucher == null)
            return BackendServer.fail("兑换码无效或已使用");
        user.vouchers.add(voucher);
        return BackendServer.ok();
    }
}
