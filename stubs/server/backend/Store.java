package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** The stand-in backend's state, kept in memory: users, SMS codes, vouchers and coin balances. */
public class Store {

    public static class User {
        public String name;
        public String password;
        public String phone = "";
        public String token;
        public String gameToken;
        /** Profile and other per-user fields by name (nickname, image, ...). */
        public final Map<String, String> profile = new HashMap<>();
        public int coin;
        public int giftCoin;
        public boolean coinFrozen;
        public final List<Voucher> vouchers = new ArrayList<>();
        /** The uploaded head picture (PNG), null until one is uploaded. */
        public byte[] head;
    }

    public static class Voucher {
        public String type_id;
        public String type_name;
        public String type_Minimum;
        public String type_amount;
        public String voucher_key;
        public String using = "0";
    }

    public final Map<String, User> users = new HashMap<>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private int serial;

    public User user(String name) {
        return name == null ? null : users.get(name);
    }

    public User addUser(String name, String password) {
        User user = new User();
        user.name = name;
        user.password = password;
        users.put(name, user);
        return user;
    }

    /** Sends (logs) a new six-digit code to the phone and keeps it for the check. */
    public String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return code;
    }

    public boolean checkCode(String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }

    /** A fresh token, different on every call. */
    public String newToken() {
        return Long.toHexString(random.nextLong()) + (++serial);
    }

    /** Each user's recharge records, newest last (fields recharge_pidOrder, recharge_finishTime, recharge_bank, recharge_amount). */
    public final Map<String, List<Map<String, String>>> payRecords = new HashMap<>();

    /** Game cards (点卡) the stand-in accepts, card number to password; empty unless a test adds one. */
    public final Map<String, String> cards = new HashMap<>();

    /** Carousel ads by slot ("0": the exit dialog), each {carousel_image, carousel_link}; empty unless a test adds one. */
    public final Map<String, List<Map<String, String>>> ads = new HashMap<>();

    /** Role data the game submitted, by "user@serverNum": {roleId, roleName}. */
    public final Map<String, Map<String, String>> roles = new HashMap<>();

    /** Gifts (礼包) of every game, in the order added (BagApi.addGift); empty unless a test adds one. */
    public final List<BagApi.Gift> gifts = new ArrayList<>();

    /** Voucher codes (兑换码) not yet redeemed, each to the voucher it gives; empty unless a test adds one. */
    public final Map<String, Voucher> voucherCodes = new HashMap<>();
}
