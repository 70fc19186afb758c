// Stand-in for the app's HTTP backend (the URLs in util/CUrl.java), which can't be had here.
package com.ralnelor.android.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralnelor.android.stub.StubServer.Api;
import com.ralnelor.android.stub.StubServer.Part;
import com.ralnelor.android.stub.StubServer.Reply;
import com.ralnelor.android.stub.StubServer.Req;
import com.ralnelor.android.stub.State.User;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Accounts, sessions and the "me" pages (the phone/ URLs).
 *
 * <p>SMS codes: getMobileVerifyCode makes a random code per mobile and type, printed to the log and
 * read by StubServer.smsCode as an SMS would be. The
 * app sends type 1 (register), 2 (find password) and 3 (bind WeChat); sign-in by code takes codes
 * asked for with type "login". A code is used up when accepted.
 *
 * <p>WeChat: the openId of an auth code is "wx_" + code, so loginByWx with code "abc" answers
 * extral "wx_abc" until an account is bound to that openId.
 */
final class UserApi {
    private static final Set<String> SMS_TYPES = Set.of("1", "2", "3", "login");

    private final State s;

    UserApi(State s) {
        this.s = s;
    }

    void routes(Map<String, Api> r) {
        r.put("phone/check_login", q -> q.user == null ? Reply.needLogin() : Reply.ok("", q.user.id));
        r.put("phone/login", this::login);
        r.put("phone/loginByPhoneCode", this::loginByPhoneCode);
        r.put("phone/loginByWx", this::loginByWx);
        r.put("phone/loginout", this::logout);
        r.put("phone/getMobileVerifyCode", this::verifyCode);
        r.put("phone/saveRegister", this::register);
        r.put("phone/getpassword", this::resetPassword);
        r.put("phone/changepassword", this::changePassword);
        r.put("phone/saveBindWxUser", this::bindWxNew);
        r.put("phone/saveBindWxUserHasAccount", this::bindWxExisting);
        r.put("phone/usercenter", this::userCenter);
        r.put("phone/perfect_details", this::perfectDetails);
        r.put("phone/addPhoto", this::upload);
        r.put("phone/addFile", this::upload);
        r.put("phone/saveUserSign", this::sign);
        r.put("phone/getMyPointRecordInfo", this::pointInfo);
        r.put("phone/getPointRecordList", this::pointLog);
        r.put("phone/getMyMessageList", this::messages);
        r.put("phone/saveReadMyMessage", this::readMessage);
        r.put("phone/saveDeleteMyMessage", this::deleteMessage);
        r.put("phone/getMyInviteUserList", this::invitees);
        r.put("phone/writeFeedback", this::feedback);
        r.put("phone/get_appversion", this::appVersion);
        r.put("phone/getStartUpSetting", q -> Reply.ok("", s.seed.getJSONArray("startUps")));
        r.put("phone/getAppMenu", q -> Reply.ok("", s.seed.getJSONArray("appMenus")));
        r.put("phone/getTopAdvert", this::topAdverts);
        r.put("phone/getSearchHotList", this::hotWords);
    }

    // ---- sessions ----

    /** Signs the user in: a new session cookie and code 0 with data {userId}. */
    private Reply signIn(Req q, User u, String message) {
        if (q.sessionId != null) {
            s.sessions.remove(q.sessionId);
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        s.sessions.put(sid, u.id);
        JSONObject data = new JSONObject();
        data.put("userId", u.id);
        Reply r = Reply.ok(message, data);
        r.code = 0;
        r.cookie = "JSESSIONID=" + sid + "; Domain=127.0.0.1; Path=/";
        return r;
    }

    private Reply login(Req q) {
        User u = s.userByMobile(q.get("loginName"));
        if (u == null || !u.password.equals(q.get("password"))) {
            return Reply.error("帐号或密码错误");
        }
        return signIn(q, u, "登录成功");
    }

    private Reply loginByPhoneCode(Req q) {
        User u = s.userByMobile(q.get("phone"));
        if (u == null) {
            return Reply.error("该手机号未注册");
        }
        if (!takeCode(q.get("phone"), "login", q.get("code"))) {
            return Reply.error("验证码错误");
        }
        return signIn(q, u, "登录成功");
    }

    private Reply loginByWx(Req q) {
        if (q.get("code").isEmpty()) {
            return Reply.error("微信授权失败");
        }
        String openId = "wx_" + q.get("code");
        User u = s.users.values().stream().filter(x -> openId.equals(x.wxOpenId)).findFirst().orElse(null);
        if (u == null) {
            Reply r = Reply.fail(-3, "请绑定手机号");
            r.extral = openId;
            return r;
        }
        return signIn(q, u, "登录成功");
    }

    private Reply logout(Req q) {
        if (q.sessionId != null) {
            s.sessions.remove(q.sessionId);
        }
        Reply r = Reply.ok("已退出登录", "");
        r.cookie = "JSESSIONID=; Domain=127.0.0.1; Path=/; Max-Age=0";
        return r;
    }

    // ---- codes, register, passwords, WeChat binding ----

    private Reply verifyCode(Req q) {
        String phone = q.get("phone");
        String type = q.get("type");
        if (!phone.matches("1\\d{10}")) {
            return Reply.error("手机号码格式不正确");
        }
        if (!SMS_TYPES.contains(type)) {
            return Reply.error("验证码类型不正确");
        }
        boolean registered = s.userByMobile(phone) != null;
        if (type.equals("1") && registered) {
            return Reply.error("该手机号已注册");
        }
        if ((type.equals("2") || type.equals("login")) && !registered) {
            return Reply.error("该手机号未注册");
        }
        String code = String.format("%06d", s.random.nextInt(1_000_000));
        s.smsCodes.put(phone + "|" + type, code);
        // the SMS: in the log and StubServer.smsCode, never in the reply
        System.out.println("SMS to " + phone + " (" + type + "): " + code);
        return Reply.ok("验证码已发送", "");
    }

    private boolean takeCode(String phone, String type, String code) {
        String key = phone + "|" + type;
        if (code.isEmpty() || !code.equals(s.smsCodes.get(key))) {
            return false;
        }
        s.smsCodes.remove(key);
        return true;
    }

    /** Checks shared by register and bind-new; null when the fields are fine. */
    private String newAccountError(String phone, String password, String rpassword, String inviter) {
        if (!phone.matches("1\\d{10}")) {
            return "手机号码格式不正确";
        } else if (s.userByMobile(phone) != null) {
            return "该手机号已注册";
        } else if (password.isEmpty()) {
            return "密码不能为空";
        } else if (!password.equals(rpassword)) {
            return "两次密码输入不一致";
        } else if (!inviter.isEmpty() && inviter(inviter) == null) {
            return "邀请人不存在";
        }
        return null;
    }

    /** The inviter by mobile or invite code. */
    private User inviter(String key) {
        return s.users.values().stream().filter(u -> u.mobile.equals(key) || u.inviterCode.equalsIgnoreCase(key))
                .findFirst().orElse(null);
    }

    private User createUser(String phone, String password, String inviter, String trueName) {
        User u = new User();
        u.id = s.newId();
        u.mobile = phone;
        u.password = password;
        u.nickName = "用户" + phone.substring(phone.length() - 4);
        u.trueName = trueName;
        u.photoUrl = "/toutiao/img/avatar.png";
        u.inviterCode = "R" + u.id;
        u.addTime = State.now();
        s.users.put(u.id, u);
        if (!inviter.isEmpty()) {
            inviter(inviter).invitees.add(u.id);
        }
        s.addMessage(u, "欢迎使用", "注册成功，每日签到可得积分。", "", u.addTime);
        return u;
    }

    private Reply register(Req q) {
        String error = newAccountError(q.get("phone"), q.get("password"), q.get("rpassword"), q.get("inviter"));
        if (error != null) {
            return Reply.error(error);
        }
        if (!takeCode(q.get("phone"), "1", q.get("code"))) {
            return Reply.error("验证码错误");
        }
        User u = createUser(q.get("phone"), q.get("password"), q.get("inviter"), q.get("trueName"));
        return Reply.ok("注册成功，请登录", u.id);
    }

    private Reply resetPassword(Req q) {
        User u = s.userByMobile(q.get("phone"));
        if (u == null) {
            return Reply.error("该手机号未注册");
        } else if (q.get("newPassword").isEmpty()) {
            return Reply.error("密码不能为空");
        } else if (!q.get("newPassword").equals(q.get("rePassword"))) {
            return Reply.error("两次密码输入不一致");
        } else if (!takeCode(q.get("phone"), "2", q.get("code"))) {
            return Reply.error("验证码错误");
        }
        u.password = q.get("newPassword");
        return Reply.ok("密码已重置，请登录", u.id);
    }

    /** Fields oldPassword, newPassword and (if sent) rePassword. */
    private Reply changePassword(Req q) {
        if (q.user == null) {
            return Reply.needLogin();
        } else if (!q.user.password.equals(q.get("oldPassword"))) {
            return Reply.error("原密码错误");
        } else if (q.get("newPassword").isEmpty()) {
            return Reply.error("新密码不能为空");
        } else if (q.params.containsKey("rePassword") && !q.get("newPassword").equals(q.get("rePassword"))) {
            return Reply.error("两次密码输入不一致");
        }
        q.user.password = q.get("newPassword");
        return Reply.ok("密码修改成功", q.user.id);
    }

    private String openIdError(String openId) {
        if (openId.isEmpty()) {
            return "微信授权信息缺失";
        }
        boolean taken = s.users.values().stream().anyMatch(u -> openId.equals(u.wxOpenId));
        return taken ? "该微信已绑定其他帐号" : null;
    }

    /** Binds the openId (field "code") to a new account for mobile "email"; signs it in. */
    private Reply bindWxNew(Req q) {
        String openId = q.get("code");
        String error = openIdError(openId);
        if (error == null) {
            error = newAccountError(q.get("email"), q.get("password"), q.get("rpassword"), q.get("inviter"));
        }
        if (error != null) {
            return Reply.error(error);
        }
        if (!takeCode(q.get("email"), "3", q.get("email_code"))) {
            return Reply.error("验证码错误");
        }
        User u = createUser(q.get("email"), q.get("password"), q.get("inviter"), q.get("trueName"));
        u.wxOpenId = openId;
        return signIn(q, u, "绑定成功");
    }

    /** Binds the openId (field "code") to the account of mobile "email" and password; signs it in. */
    private Reply bindWxExisting(Req q) {
        String error = openIdError(q.get("code"));
        User u = s.userByMobile(q.get("email"));
        if (error != null) {
            return Reply.error(error);
        } else if (u == null || !u.password.equals(q.get("password"))) {
            return Reply.error("帐号或密码错误");
        }
        u.wxOpenId = q.get("code");
        return signIn(q, u, "绑定成功");
    }

    // ---- profile, points, messages ----

    private Reply userCenter(Req q) {
        User u = q.user;
        if (u == null) {
            return Reply.needLogin();
        }
        JSONObject o = new JSONObject(true);
        o.put("id", u.id);
        o.put("mobile", u.mobile);
        o.put("nickName", u.nickName);
        o.put("trueName", u.trueName == null || u.trueName.isEmpty() ? u.nickName : u.trueName);
        o.put("photoUrl", u.photoUrl);
        o.put("profile", u.profile);
        o.put("inviter_code", u.inviterCode);
        o.put("integral", String.valueOf(u.points));
        o.put("signup", State.today().equals(u.signDate));
        o.put("unReadMsg", String.valueOf(u.messages.stream().filter(m -> !m.getBooleanValue("readed")).count()));
        o.put("service_phone", s.seed.getString("servicePhone"));
        o.put("service_url", "/toutiao/page/service.htm");
        o.put("addTime", u.addTime);
        return Reply.ok("", o);
    }

    /** Any of nickName, profile, trueName and photoId (an id from addPhoto). */
    private Reply perfectDetails(Req q) {
        User u = q.user;
        if (u == null) {
            return Reply.needLogin();
        }
        if (q.params.containsKey("nickName")) {
            if (q.get("nickName").isEmpty()) {
                return Reply.error("昵称不能为空");
            }
            u.nickName = q.get("nickName");
        }
        if (q.params.containsKey("photoId")) {
            State.Upload photo = s.uploads.get(q.get("photoId"));
            if (photo == null) {
                return Reply.error("头像不存在");
            }
            u.photoUrl = photo.url();
        }
        if (q.params.containsKey("profile")) {
            u.profile = q.get("profile");
        }
        if (q.params.containsKey("trueName")) {
            u.trueName = q.get("trueName");
        }
        return Reply.ok("保存成功", u.id);
    }

    /** Stores the first uploaded file (parts img[] or user_avatar) and answers its accessory. */
    private Reply upload(Req q) {
        if (q.files.isEmpty()) {
            return Reply.error("没有上传文件");
        }
        Part part = q.files.get(0);
        State.Upload upload = new State.Upload(s.newId(), part.ext(), part.contentType(), part.bytes());
        s.uploads.put(upload.id(), upload);
        JSONObject o = new JSONObject(true);
        o.put("id", upload.id());
        o.put("name", upload.id() + "." + upload.ext());
        o.put("ext", upload.ext());
        o.put("path", upload.url());
        o.put("image_url", upload.url());
        o.put("thumbnail", upload.url());
        o.put("highthumbnail", upload.url());
        o.put("size", upload.bytes().length / 1024f);
        return Reply.ok("上传成功", o);
    }

    private Reply sign(Req q) {
        User u = q.user;
        if (u == null) {
            return Reply.needLogin();
        } else if (State.today().equals(u.signDate)) {
            return Reply.error("今天已经签到过了");
        }
        int points = s.seed.getIntValue("signPoints");
        u.signDate = State.today();
        u.points += points;
        JSONObject row = new JSONObject();
        row.put("sescription", "每日签到");
        row.put("point", "+" + points);
        row.put("addTime", State.now());
        s.addPointRow(u, row);
        return Reply.ok("签到成功，获得" + points + "积分", String.valueOf(u.points));
    }

    private Reply pointInfo(Req q) {
        User u = q.user;
        if (u == null) {
            return Reply.needLogin();
        }
        JSONObject o = new JSONObject(true);
        o.put("id", u.id);
        o.put("user_id", u.id);
        o.put("avatar", u.photoUrl);
        o.put("nickName", s.displayName(u));
        o.put("mobile", u.mobile);
        o.put("integral", u.points);
        o.put("integralInfo", "每日签到可得" + s.seed.getIntValue("signPoints") + "积分");
        o.put("helpUrl", "/toutiao/page/help/points.htm");
        return Reply.ok("", o);
    }

    private Reply pointLog(Req q) {
        if (q.user == null) {
            return Reply.needLogin();
        }
        return Reply.page(q, State.newestFirst(q.user.pointLog), row -> row, "");
    }

    private Reply messages(Req q) {
        if (q.user == null) {
            return Reply.needLogin();
        }
        return Reply.page(q, State.newestFirst(q.user.messages), m -> m, "");
    }

    private JSONObject message(Req q) {
        return q.user.messages.stream().filter(m -> m.getString("id").equals(q.get("id"))).findFirst().orElse(null);
    }

    private Reply readMessage(Req q) {
        if (q.user == null) {
            return Reply.needLogin();
        }
        JSONObject m = message(q);
        if (m == null) {
            return Reply.error("消息不存在");
        }
        m.put("readed", true);
        return Reply.ok("", m.getString("id"));
    }

    private Reply deleteMessage(Req q) {
        if (q.user == null) {
            return Reply.needLogin();
        }
        JSONObject m = message(q);
        if (m == null) {
            return Reply.error("消息不存在");
        }
        q.user.messages.remove(m);
        return Reply.ok("删除成功", m.getString("id"));
    }

    private Reply invitees(Req q) {
        if (q.user == null) {
            return Reply.needLogin();
        }
        return Reply.page(q, State.newestFirst(q.user.invitees), id -> {
            User u = s.users.get(id);
            JSONObject o = new JSONObject(true);
            o.put("id", u.id);
            o.put("user_name", s.displayName(u));
            o.put("avatar", u.photoUrl);
            o.put("addTime", u.addTime);
            return o;
        }, "");
    }

    private Reply feedback(Req q) {
        if (q.user == null) {
            return Reply.needLogin();
        } else if (q.get("content").isEmpty()) {
            return Reply.error("意见不能为空");
        }
        JSONObject o = new JSONObject(true);
        o.put("id", s.newId());
        o.put("user_id", q.user.id);
        o.put("content", q.get("content"));
        o.put("addTime", State.now());
        s.feedback.add(o);
        return Reply.ok("感谢您的反馈", o.getString("id"));
    }

    // ---- app start-up data ----

    /** An update only when the seed's version_code is greater than the one sent. */
    private Reply appVersion(Req q) {
        JSONObject v = s.seed.getJSONObject("appVersion");
        int sent;
        try {
            sent = Integer.parseInt(q.get("version_code"));
        } catch (NumberFormatException e) {
            sent = 0;
        }
        return v.getIntValue("version_code") > sent ? Reply.ok("发现新版本", v) : Reply.fail(-3, "已是最新版本");
    }

    private Reply topAdverts(Req q) {
        JSONArray rows = new JSONArray();
        s.adverts.values().stream().filter(a -> a.getString("position").equals(q.get("position"))).forEach(rows::add);
        return rows.isEmpty() ? Reply.fail(-3, "暂无广告") : Reply.ok("", rows);
    }

    private Reply hotWords(Req q) {
        JSONArray rows = new JSONArray();
        List<String> words = s.seed.getJSONArray("hotWords").toJavaList(String.class);
        for (int i = 0; i < words.size(); i++) {
            JSONObject o = new JSONObject(true);
            o.put("id", String.valueOf(i + 1));
            o.put("name", words.get(i));
            rows.add(o);
        }
        return Reply.ok("", rows);
    }
}
