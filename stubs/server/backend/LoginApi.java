package backend;

import java.util.Map;

/**
 * The stand-in backend's login requests: login, reg, showNotice, the SMS codes (sendPhoneCode, checkPhoneCode,
 * served alike on both hosts), updatePassword and bindingPhone. Passwords arrive and are kept as plain text.
 */
public class LoginApi implements BackendServer.Api {

    /** The game every account plays here (LoginResponseVo gamename / gameId19196). */
    public static final String GAME_NAME = "示例游戏";
    public static final String GAME_ID = "1";

    @Override
    public Object handle(String path, Map<String, String> params, Store store) {
        switch (path) {
            case "/Api/login":
                return login(params, store);
            case "/Api/reg":
                return reg(params, store);
            case "/Apiv2/showNotice":
                return store.user(params.get("userName")) == null ? BackendServer.fail("用户不存在")
                        : BackendServer.ok("data", params.get("_base") + "/Apiv2/notice");
            case "/Apiv2/notice":
                return "<html><body><h3>公告</h3><p>欢迎来到" + GAME_NAME + "！</p></body></html>";
            case "/Api/sendPhoneCode":
                return sendPhoneCode(params, store);
            case "/Api/checkPhoneCode":
                return store.checkCode(params.get("phone"), params.get("code")) ? BackendServer.ok()
                        : BackendServer.fail("验证码错误");
            case "/Api/updatePassword":
                return updatePassword(params, store);
            case "/Api/bindingPhone":
                return bindingPhone(params, store);
            default:
                return null;
        }
    }

    private Object login(Map<String, String> params, Store store) {
        Store.User user = store.user(params.get("username"));
        if (user == null)
            return BackendServer.fail("用户不存在");
        if (!user.password.equals(params.get("password")))
            return BackendServer.fail("密码错误");
        return loggedIn(user, store);
    }

    /** type 1 name, 2 e-mail, 3 phone (the code is checked unless ignore_code=1: the app checked it before). */
    private Object reg(Map<String, String> params, Store store) {
        String name = params.get("username");
        String password = params.get("password");
        if (name == null || name.isEmpty() || password == null || password.isEmpty())
            return BackendServer.fail("用户名和密码不能为空");
        if (store.user(name) != null)
            return BackendServer.fail("3".equals(params.get("type")) ? "该手机已被注册!" : "该用户名已被注册");
        if ("3".equals(params.get("type"))) {
            if (!"1".equals(params.get("ignore_code")) && !store.checkCode(name, params.get("code")))
                return BackendServer.fail("验证码错误");
        }
        Store.User user = store.addUser(name, password);
        if ("3".equals(params.get("type")))
            user.phone = name;
        return loggedIn(user, store);
    }

    private Object loggedIn(Store.User user, Store store) {
        user.token = store.newToken();
        user.gameToken = store.newToken();
        return BackendServer.ok("username", user.name, "token", user.token, "gameToken", user.gameToken,
                "gamename", GAME_NAME, "gameId19196", GAME_ID);
    }

    private Object sendPhoneCode(Map<String, String> params, Store store) {
        String phone = params.get("phone");
        if (phone == null || !phone.matches("1\\d{10}"))
            return BackendServer.fail("手机号码格式不正确");
        store.sendCode(phone);
        return BackendServer.ok();
    }

    /** With ignore=1 (the code was checked before) the old password is not asked for; otherwise it must match. */
    private Object updatePassword(Map<String, String> params, Store store) {
        Store.User user = store.user(params.get("username"));
        if (user == null)
            return BackendServer.fail("用户不存在");
        String newPassword = params.get("newPassword");
        if (newPassword == null || newPassword.isEmpty())
            return BackendServer.fail("新密码不能为空");
        if (!"1".equals(params.get("ignore")) && !user.password.equals(params.get("password")))
            return BackendServer.fail("原密码错误");
        user.password = newPassword;
        return BackendServer.ok();
    }

    private Object bindingPhone(Map<String, String> params, Store store) {
        Store.User user = store.user(params.get("username"));
        if (user == null)
            return BackendServer.fail("用户不存在");
        String phone = params.get("phone");
        if (!store.checkCode(phone, params.get("code")))
            return BackendServer.fail("验证码错误");
        user.phone = phone;
        return BackendServer.ok();
    }
}
