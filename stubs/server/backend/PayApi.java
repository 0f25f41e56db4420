package backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in backend's pay requests: the user's vouchers, the pay methods, the coin balances and each pay
 * method's order parameters (getPayParams, by bank code). It takes no money from anyone: the Alipay and
 * Shengpay orders go to the SDK stand-ins, which answer cancelled; coins are only debited from balances a test
 * credited; the card page accepts only cards a test added to Store.cards; the CMBC page never pays.
 */
public class PayApi implements BackendServer.Api {

    @Override
    public Object handle(String path, Map<String, String> params, Store store) {
        switch (path) {
        case "/Api/searchVoucher":
            return searchVoucher(params, store);
        case "/Api/getPayList":
            return payList();
        case "/Api/getUserCoin":
            return coin(store.user(params.get("username")), false);
        case "/Api/getUserCoinOther":
            return coin(store.user(params.get("username")), true);
        case "/Api/getPayParams":
            return payParams(params, store);
        case "/Api/cardPay":
            return cardPay(params, store);
        case "/Api/cmbcPay":
            return page("民生银行", "<p>支付失败：银行未扣款，请返回游戏重新下单。</p>");
        default:
            return null;
        }
    }

    /** The user's vouchers (MyVoucherFragment sends serverNum ""; the pay window sends the game's server). */
    private Object searchVoucher(Map<String, String> params, Store store) {
        Store.User user = store.user(params.get("username"));
        if (user == null)
            return BackendServer.fail("用户不存在");
        return BackendServer.ok("data", user.vouchers);
    }

    private Object payList() {
        String[] names = {"支付宝", "盛付通", "龙币", "点卡", "民生银行"};
        Object[] data = new Object[names.length];
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> method = new LinkedHashMap<>();
            method.put("id", i + 1);
            method.put("payname", names[i]);
            data[i] = method;
        }
        return BackendServer.ok("data", data);
    }

    /** Coin or gift-coin balance; coinstate "0" while the account is frozen. */
    private Object coin(Store.User user, boolean gift) {
        if (user == null)
            return BackendServer.fail("用户不存在");
        return BackendServer.ok("coinstate", user.coinFrozen ? "0" : "1", "coin", gift ? user.giftCoin : user.coin);
    }

    private Object payParams(Map<String, String> p, Store store) {
        Store.User user = store.user(p.get("username"));
        if (user == null)
            return BackendServer.fail("用户不存在");
        double amount;
        try {
            amount = Double.parseDouble(p.get("amount"));
        } catch (RuntimeException e) {
            return BackendServer.fail("订单金额有误");
        }
        String bank = String.valueOf(p.get("bank"));
        if (bank.equals("YLSDK") || bank.equals("YLZS"))
            return coinPay(store, user, p, amount, bank.equals("YLZS"));
        // A voucher type of "" (none) or "-1" (the "no voucher" row) pays the whole amount.
        Store.Voucher voucher = null;
        String type = p.get("vouType");
        if (type != null && !type.isEmpty() && !type.equals("-1")) {
            for (Store.Voucher v : user.vouchers)
                if (v.voucher_key != null && v.voucher_key.equals(p.get("vouKey")))
                    voucher = v;
            if (voucher == null)
                return BackendServer.fail("代金券不存在");
            if ("1".equals(voucher.using))
                return BackendServer.fail("该代金券使用中，请稍后再试！");
            if (amount < Double.parseDouble(voucher.type_Minimum))
                return BackendServer.fail("充值金额大于" + voucher.type_Minimum + "元才能使用该代金券");
        }
        double due = Math.max(0, amount - (voucher == null ? 0 : Double.parseDouble(voucher.type_amount)));
        if (voucher != null && due == 0) {
            user.vouchers.remove(voucher);
            record(store, user, p, "代金券");
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("state", "OK");
            reply.put("errcMsg", "");
            return reply;
        }
        String order = p.get("order");
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        switch (bank) {
        case "ALISDK":
            return BackendServer.ok("partner", "2088000000000000", "seller_id", "pay@api.example",
                    "out_trade_no", order, "subject", p.get("productName"), "body", p.get("productName"),
                    "total_fee", money(due), "notify_url", "https://api.example/Api/alipayNotify",
                    "_input_charset", "utf-8", "sign", md5(order + money(due) + user.name), "sign_type", "MD5");
        case "SFTSDK":
            return BackendServer.ok("serviceCode", "B2CPayment", "version", "V4.1.1.1.1", "charset", "UTF-8",
                    "traceNo", store.newToken(), "senderId", "100000", "sendTime", now, "orderNo", order,
                    "orderAmount", money(due), "orderTime", now, "currency", "CNY", "pageUrl", "",
                    "notifyUrl", "https://api.example/Api/sftNotify", "productName", p.get("productName"),
                    "buyerIp", p.get("_remote"), "signFromClient", false, "signType", "MD5",
                    "signMsg", md5(order + money(due) + now), "ext1", user.name);
        case "SFTCARDH5":
            return page("点卡充值", "<p>应付 " + money(due) + " 元</p>"
                    + form("/Api/cardPay", p, due, "卡号", "cardNo", "密码", "cardPwd"));
        case "SDKMSPAY":
            return page("民生银行", "<p>应付 " + money(due) + " 元</p>"
                    + form("/Api/cmbcPay", p, due, "银行卡号", "account", "手机号", "mobile"));
        default:
            return BackendServer.fail("不支持的支付方式");
        }
    }

    /** Debits coins (YLSDK) or gift coins (YLZS): state "1" paid, "0" frozen or short. */
    private Object coinPay(Store store, Store.User user, Map<String, String> p, double amount, boolean gift) {
        if (user.coinFrozen)
            return BackendServer.fail("龙币已冻结，详情请联系客服！");
        int need = (int) Math.ceil(amount);
        if ((gift ? user.giftCoin : user.coin) < need)
            return BackendServer.fail("余额不足");
        if (gift)
            user.giftCoin -= need;
        else
            user.coin -= need;
        record(store, user, p, gift ? "赠送龙币" : "龙币");
        return BackendServer.ok("coin", gift ? user.giftCoin : user.coin);
    }

    /** The card page's form post: a card a test added pays ("支付成功"), any other is refused ("卡密错误"). */
    private Object cardPay(Map<String, String> p, Store store) {
        Store.User user = store.user(p.get("username"));
        String pwd = store.cards.get(p.get("cardNo"));
        if (user == null)
            return page("点卡充值", "<p>支付失败：用户不存在</p>");
        if (pwd == null || !pwd.equals(p.get("cardPwd")))
            return page("点卡充值", "<p>卡密错误，请核对后重新下单。</p>");
        store.cards.remove(p.get("cardNo"));
        record(store, user, p, "点卡");
        return page("点卡充值", "<p>支付成功，请返回游戏。</p>");
    }

    private static void record(Store store, Store.User user, Map<String, String> p, String bank) {
        Map<String, String> r = new HashMap<>();
        r.put("recharge_pidOrder", p.get("order"));
        r.put("recharge_finishTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        r.put("recharge_bank", bank);
        r.put("recharge_amount", p.get("amount"));
        store.payRecords.computeIfAbsent(user.name, k -> new java.util.ArrayList<>()).add(r);
    }

    /** The form posts to this stand-in (the page is loaded without a base URL, so the action is absolute). */
    private static String form(String path, Map<String, String> p, double due, String label1, String name1,
            String label2, String name2) {
        String base = System.getProperty("yx.server", "http://127.0.0.1:8765");
        return "<form method=\"post\" action=\"" + base + path + "\">"
                + hidden("username", p.get("username")) + hidden("order", p.get("order"))
                + hidden("amount", p.get("amount")) + hidden("due", money(due))
                + "<p>" + label1 + " <input name=\"" + name1 + "\"></p>"
                + "<p>" + label2 + " <input name=\"" + name2 + "\" type=\"password\"></p>"
                + "<p><input type=\"submit\" value=\"提交\"></p></form>";
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + escape(value) + "\">";
    }

    static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + body + "</body></html>";
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String money(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.2f", value);
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
