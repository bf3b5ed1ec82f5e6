// The stand-in server's endpoints under /communityhealthNew/admin/ws/, working on StubServer.db().
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

final class Backend {

    interface Handler {
        Reply handle(Map<String, String> p);
    }

    /** 成功的答复：msg 和 data */
    static final class Reply {
        final String msg;
        final JsonElement data;

        Reply(String msg, JsonElement data) {
            this.msg = msg;
            this.data = data;
        }
    }

    /** 请求有误：答复 ret 1 和这条提示 */
    static final class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    /** "方法 路径" → 处理 */
    static final Map<String, Handler> ROUTES = new HashMap<String, Handler>();

    static {
        ROUTES.put("POST user/sysLogin", Backend::sysLogin);
        ROUTES.put("POST user/jyLogin", p -> ok(signIn(one("users", "loginName", need(p, "loginName"), "用户不存在"))));
        ROUTES.put("POST user/bindDeviceToken", Backend::bindDeviceToken);
        ROUTES.put("GET user/getJyOffice", p -> ok(list(rows("offices", match("type", opt(p, "type"))))));
        ROUTES.put("POST user/updatePwd", Backend::updatePwd);
        ROUTES.put("POST user/updatePwdByCode", Backend::updatePwdByCode);
        ROUTES.put("GET nurse/getNurseByUserIdAndNurseType", Backend::nurses);
        ROUTES.put("GET nurse/getNurseByUserId", Backend::nurses);
        ROUTES.put("POST nurse/update", Backend::bindPhone);
        ROUTES.put("POST nurse/submitNurse", Backend::submitNurse);
        ROUTES.put("POST nurse/updatePhone", Backend::updatePhone);
        ROUTES.put("POST nurse/updateNurseImg", Backend::updateNurseImg);
        ROUTES.put("GET dict/getNurseRange", p -> ok(list(rows("nurseRanges", r -> true))));
        ROUTES.put("GET nurse/findNurseReserve", p -> ok(list(orders(need(p, "nurseId"), true))));
        ROUTES.put("GET nurse/findNurseReserveHislist", p -> ok(list(page(orders(need(p, "nurseId"), false), p))));
        ROUTES.put("GET nurse/findNurseReserveById", p -> ok(single(one("orders", "id", need(p, "id"), "订单不存在"))));
        ROUTES.put("POST nurseReserve/updateOrderState", Backend::updateOrderState);
        ROUTES.put("GET archivesWarning/getArchivesWarning", p -> ok(list(newestFirst(rows("warnings", match("userId", need(p, "userId"))), "createDate"))));
        ROUTES.put("POST proofPicture/savePictures", Backend::savePictures);
        ROUTES.put("POST proofPicture/deleteById", Backend::deleteProof);
        ROUTES.put("GET nurseInformation/getList", Backend::newsList);
        ROUTES.put("GET nurseInformation/getDetails", p -> ok(one("news", "id", need(p, "id"), "资讯不存在").deepCopy()));
        ROUTES.put("GET train/getTrains", p -> ok(list(page(newestFirst(rows("trains", match("officeId", opt(p, "officeId"))), "startTime"), p))));
        ROUTES.put("GET train/getTrainsDetail", p -> ok(single(one("trains", "id", need(p, "id"), "培训通知不存在"))));
        ROUTES.put("GET integealDetail/list", Backend::integrals);
        ROUTES.put("POST userFeedback/saveUserFeedback", Backend::feedback);
        ROUTES.put("GET about/getAbout", p -> ok(list(rows("about", match("type", opt(p, "type"))))));
        ROUTES.put("GET app/requestApp", Backend::versions);
        ROUTES.put("POST activityService/saveActivityPerson", Backend::saveAttendee);
        ROUTES.put("GET activityService/activityPersonList", p -> ok(list(attendees(need(p, "activityId")))));
        ROUTES.put("GET activityService/activityPersonSta", Backend::attendeeCounts);
        ROUTES.put("POST activityService/activityPersonDel", Backend::deleteAttendee);
    }

    // ---- 账号 ----

    /** data 是 LoginData 的 JSON：loginName、password、deviceToken、appMark、role */
    private static Reply sysLogin(Map<String, String> p) {
        JsonObject login;
        try {
            login = JsonParser.parseString(need(p, "data")).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new Fail("登录数据格式错误");
        }
        JsonObject user = first("users", "loginName", str(login, "loginName"));
        if (user == null || !str(user, "password").equals(str(login, "password"))) {
            throw new Fail("用户名或密码错误");
        }
        String device = str(login, "deviceToken");
        if (device != null && !device.isEmpty()) {
            user.addProperty("deviceToken", device);
        }
        return ok(signIn(user));
    }

    /** 发新的 tokenid；答复用户（UserModel、UserBean、RegisterBean 读的字段）和护士所属机构 */
    private static JsonObject signIn(JsonObject user) {
        user.addProperty("tokenid", newId());
        JsonObject out = user.deepCopy();
        out.remove("password");
        out.remove("deviceToken");
        JsonObject nurse = first("nurses", "userId", str(user, "userId"));
        if (nurse != null) {
            out.addProperty("officeId", str(nurse, "officeId"));
        }
        return out;
    }

    private static Reply bindDeviceToken(Map<String, String> p) {
        String token = need(p, "deviceToken");
        one("users", "userId", need(p, "userId"), "用户不存在").addProperty("deviceToken", token);
        return ok(null);
    }

    private static Reply updatePwd(Map<String, String> p) {
        JsonObject user = one("users", "loginName", need(p, "loginName"), "用户不存在");
        if (!need(p, "oldPassword").equals(str(user, "password"))) {
            throw new Fail("原密码错误");
        }
        user.addProperty("password", need(p, "newPassword"));
        return new Reply("密码修改成功", null);
    }

    /** 验证码已由短信 SDK 核对；loginName 是手机号：登录名或护士手机号是它的账号设新密码 */
    private static Reply updatePwdByCode(Map<String, String> p) {
        String phone = need(p, "loginName");
        String password = need(p, "newPassword");
        JsonObject user = first("users", "loginName", phone);
        JsonObject nurse = first("nurses", "phone", phone);
        if (user == null && nurse != null) {
            user = first("users", "userId", str(nurse, "userId"));
        }
        if (user == null) {
            throw new Fail("该手机号未绑定账号");
        }
        user.addProperty("password", password);
        return new Reply("密码修改成功", null);
    }

    // ---- 护士 ----

    private static Reply nurses(Map<String, String> p) {
        List<JsonObject> found = rows("nurses", match("userId", need(p, "userId")).and(match("nurseType", opt(p, "nurseType"))));
        if (found.isEmpty()) {
            throw new Fail("护士信息不存在");
        }
        return ok(list(found));
    }

    /** 绑定手机号：按 id（ROLEID）或 userId 找护士；都没有时按手机号在所选社区里找 */
    private static Reply bindPhone(Map<String, String> p) {
        String phone = need(p, "phone");
        JsonObject nurse = first("nurses", "id", opt(p, "id"));
        if (nurse == null) {
            nurse = first("nurses", "userId", opt(p, "userId"));
        }
        if (nurse == null) {
            List<JsonObject> found = rows("nurses", match("phone", phone).and(match("officeId", opt(p, "officeId"))));
            if (found.isEmpty()) {
                throw new Fail("该社区下没有此手机号的护士");
            }
            nurse = found.get(0);
        }
        nurse.addProperty("phone", phone);
        return new Reply("绑定手机号成功", null);
    }

    /** 完善信息：按 tokenid 找到登录的用户和他的护士记录 */
    private static Reply submitNurse(Map<String, String> p) {
        JsonObject user = one("users", "tokenid", need(p, "tokenid"), "登录已失效，请重新登录");
        JsonObject nurse = one("nurses", "userId", str(user, "userId"), "护士信息不存在");
        String name = need(p, "nurseNm");
        String phone = need(p, "phone");
        String range = opt(p, "nurseRange");
        JsonObject rangeRow = range == null ? null : one("nurseRanges", "key", range, "服务等级不存在");
        nurse.addProperty("nurseNm", name);
        nurse.addProperty("phone", phone);
        for (String key : new String[]{"sex", "nativePlace", "nurseType", "idCard"}) {
            if (opt(p, key) != null) {
                nurse.addProperty(key, opt(p, key));
            }
        }
        if (rangeRow != null) {
            nurse.addProperty("nurseRange", range);
            nurse.addProperty("nurseRangeName", str(rangeRow, "value"));
        }
        return new Reply("保存成功", null);
    }

    private static Reply updatePhone(Map<String, String> p) {
        String phone = need(p, "phone");
        one("nurses", "id", need(p, "id"), "护士不存在").addProperty("phone", phone);
        return new Reply("修改成功", null);
    }

    private static Reply updateNurseImg(Map<String, String> p) {
        String url = absolute(need(p, "nurseImgOri"));
        JsonObject nurse = one("nurses", "id", need(p, "id"), "护士不存在");
        nurse.addProperty("nurseImgOri", url);
        nurse.addProperty("nurseImgThumb", url);
        return new Reply("修改成功", null);
    }

    // ---- 订单与凭证 ----

    /** 当前订单（待服务、服务中、取消申请中）或历史订单（已服务、已取消，新的在前） */
    private static List<JsonObject> orders(String nurseId, boolean current) {
        List<String> open = Arrays.asList("0", "1", "3");
        List<JsonObject> found = rows("orders", r -> nurseId.equals(str(r, "nurseId")) && open.contains(str(r, "state")) == current);
        return current ? found : newestFirst(found, "startDate");
    }

    /** 扫码确认：待服务 → 服务中 → 已服务 */
    private static Reply updateOrderState(Map<String, String> p) {
        JsonObject order = one("orders", "id", need(p, "id"), "订单不存在");
        if (!need(p, "nurseId").equals(str(order, "nurseId"))) {
            throw new Fail("该订单不属于您");
        }
        String state = str(order, "state");
        String next = "0".equals(state) ? "1" : "1".equals(state) ? "2" : null;
        if (next == null) {
            throw new Fail("该订单当前状态不能执行");
        }
        order.addProperty("state", next);
        order.addProperty("orderState", next);
        return new Reply("1".equals(next) ? "开始服务" : "服务完成", null);
    }

    /** proofPictures 是 ServiceProofModel 列表的 JSON；每张挂到它的订单上 */
    private static Reply savePictures(Map<String, String> p) {
        JsonArray sent;
        try {
            sent = JsonParser.parseString(need(p, "proofPictures")).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            throw new Fail("凭证数据格式错误");
        }
        if (sent.size() == 0) {
            throw new Fail("请选择上传的图片");
        }
        List<JsonObject> proofs = new ArrayList<JsonObject>();
        for (JsonElement e : sent) {
            JsonObject proof = e.getAsJsonObject();
            one("orders", "id", str(proof, "orderId"), "订单不存在");
            if (str(proof, "imgUrl") == null) {
                throw new Fail("图片地址为空");
            }
            proofs.add(proof);
        }
        for (JsonObject proof : proofs) {
            JsonObject order = one("orders", "id", str(proof, "orderId"), "订单不存在");
            JsonObject saved = new JsonObject();
            saved.addProperty("id", newId());
            saved.addProperty("orderId", str(proof, "orderId"));
            saved.addProperty("type", str(proof, "type"));
            saved.addProperty("imgUrl", absolute(str(proof, "imgUrl")));
            saved.addProperty("thumbImg", absolute(str(proof, str(proof, "thumbImg") == null ? "imgUrl" : "thumbImg")));
            if (!order.has("proofPictures")) {
                order.add("proofPictures", new JsonArray());
            }
            order.getAsJsonArray("proofPictures").add(saved);
        }
        return new Reply("保存成功", null);
    }

    /** 删除一张凭证（成功时 msg 必须是“成功”）；删光后订单不再带 proofPictures */
    private static Reply deleteProof(Map<String, String> p) {
        String id = need(p, "id");
        for (JsonElement e : table("orders")) {
            JsonArray pictures = e.getAsJsonObject().getAsJsonArray("proofPictures");
            for (int i = 0; pictures != null && i < pictures.size(); i++) {
                if (id.equals(str(pictures.get(i).getAsJsonObject(), "id"))) {
                    pictures.remove(i);
                    if (pictures.size() == 0) {
                        e.getAsJsonObject().remove("proofPictures");
                    }
                    return ok(null);
                }
            }
        }
        throw new Fail("图片不存在");
    }

    // ---- 资讯、积分、反馈、版本 ----

    /** 列表不带详情里的图片 list */
    private static Reply newsList(Map<String, String> p) {
        List<JsonObject> found = rows("news", match("officeId", opt(p, "officeId")).and(match("category", opt(p, "category"))));
        JsonArray out = list(page(newestFirst(found, "createDate"), p));
        for (JsonElement e : out) {
            e.getAsJsonObject().remove("list");
        }
        return ok(out);
    }

    /** 按日期分组、分页的是日期：[{"head":{"date":..},"data":[..]}]；时间段里没有记录时不带 data */
    private static Reply integrals(Map<String, String> p) {
        String nurseId = need(p, "nurseId");
        String start = need(p, "startDate");
        String end = need(p, "endDate");
        List<JsonObject> found = rows("integrals", r -> nurseId.equals(str(r, "nurseId")) && within(str(r, "recordDate"), start, end));
        Map<String, JsonObject> byDate = new LinkedHashMap<String, JsonObject>();
        for (JsonObject r : newestFirst(found, "recordDate")) {
            JsonObject group = byDate.computeIfAbsent(str(r, "recordDate").substring(0, 10), Backend::dateGroup);
            group.getAsJsonArray("data").add(r.deepCopy());
        }
        List<JsonObject> days = page(new ArrayList<JsonObject>(byDate.values()), p);
        if (days.isEmpty()) {
            return new Reply("暂无记录", null);
        }
        return ok(list(days));
    }

    private static JsonObject dateGroup(String date) {
        JsonObject head = new JsonObject();
        head.addProperty("date", date);
        JsonObject group = new JsonObject();
        group.add("head", head);
        group.add("data", new JsonArray());
        return group;
    }

    /** time（yyyy-MM-dd HH:mm:ss）在 start 与 end（精确到分钟或日）之间，含两端 */
    private static boolean within(String time, String start, String end) {
        return time.compareTo(start) >= 0 && time.substring(0, Math.min(time.length(), end.length())).compareTo(end) <= 0;
    }

    private static Reply feedback(Map<String, String> p) {
        JsonObject row = new JsonObject();
        row.addProperty("id", newId());
        row.addProperty("userId", need(p, "userId"));
        row.addProperty("feedType", opt(p, "feedType"));
        row.addProperty("feedback", need(p, "feedback"));
        row.addProperty("createDate", StubServer.now());
        table("feedbacks").add(row);
        return new Reply("提交成功，感谢您的反馈", null);
    }

    /** 该应用的版本，新的在前（app 只看第一条的 appVersion 与 appAddress） */
    private static Reply versions(Map<String, String> p) {
        List<JsonObject> found = rows("versions", match("appName", need(p, "appName")));
        if (found.isEmpty()) {
            throw new Fail("没有该应用的版本信息");
        }
        found.sort(Comparator.comparingInt((JsonObject r) -> r.get("appVersion").getAsInt()).reversed());
        return ok(list(found));
    }

    // ---- 社区活动 ----

    private static final String[] TAGS = {"eld", "eldNest", "emptyNest", "subWance", "loffInd", "disability", "other"};

    private static List<JsonObject> attendees(String activityId) {
        one("activities", "activityId", activityId, "活动不存在");
        return rows("attendees", match("activityId", activityId));
    }

    private static Reply saveAttendee(Map<String, String> p) {
        String activityId = need(p, "activityId");
        String name = need(p, "name");
        one("activities", "activityId", activityId, "活动不存在");
        JsonObject row = new JsonObject();
        row.addProperty("id", newId());
        row.addProperty("activityId", activityId);
        row.addProperty("archivesId", opt(p, "archivesId"));
        row.addProperty("name", name);
        row.addProperty("idCard", opt(p, "idCard"));
        for (String tag : TAGS) {
            row.addProperty(tag, "1".equals(opt(p, tag)) ? "1" : "0");
        }
        row.addProperty("createBy", opt(p, "createBy"));
        row.addProperty("communityId", opt(p, "communityId"));
        row.addProperty("createDate", StubServer.now());
        table("attendees").add(row);
        return new Reply("提交成功", null);
    }

    /** 由参加者算出人数：总数和各类别 */
    private static Reply attendeeCounts(Map<String, String> p) {
        String activityId = need(p, "activityId");
        List<JsonObject> people = attendees(activityId);
        JsonObject counts = new JsonObject();
        counts.addProperty("id", activityId);
        counts.addProperty("inNumber", people.size());
        for (String tag : TAGS) {
            counts.addProperty(tag, people.stream().filter(r -> "1".equals(str(r, tag))).count());
        }
        JsonArray out = new JsonArray();
        out.add(counts);
        return ok(out);
    }

    private static Reply deleteAttendee(Map<String, String> p) {
        table("attendees").remove(one("attendees", "id", need(p, "id"), "报名记录不存在"));
        return new Reply("删除成功", null);
    }

    // ---- 工具 ----

    private static Reply ok(JsonElement data) {
        return new Reply("成功", data);
    }

    private static JsonArray table(String name) {
        return StubServer.db().getAsJsonArray(name);
    }

    static String str(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** 参数值；空白当作没有 */
    private static String opt(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    private static String need(Map<String, String> p, String key) {
        String v = opt(p, key);
        if (v == null) {
            throw new Fail("缺少参数" + key);
        }
        return v;
    }

    /** key 等于 value 的行；value 为 null 时不筛选 */
    private static Predicate<JsonObject> match(String key, String value) {
        return r -> value == null || value.equals(str(r, key));
    }

    private static List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : table(table)) {
            if (filter.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject first(String table, String key, String value) {
        List<JsonObject> found = value == null ? new ArrayList<JsonObject>() : rows(table, match(key, value));
        return found.isEmpty() ? null : found.get(0);
    }

    private static JsonObject one(String table, String key, String value, String missing) {
        JsonObject row = first(table, key, value);
        if (row == null) {
            throw new Fail(missing);
        }
        return row;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows, String dateKey) {
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, dateKey)).reversed());
        return rows;
    }

    /** 第 pageNo 页，每页 pageSize（默认 10）条 */
    private static List<JsonObject> page(List<JsonObject> rows, Map<String, String> p) {
        int no;
        int size;
        try {
            no = Math.max(1, Integer.parseInt(p.getOrDefault("pageNo", "1").trim()));
            size = Math.max(1, Integer.parseInt(p.getOrDefault("pageSize", "10").trim()));
        } catch (NumberFormatException e) {
            throw new Fail("分页参数错误");
        }
        int from = Math.min(rows.size(), (no - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** 答复用副本，免得调用方改到库里的数据 */
    private static JsonArray list(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) {
            out.add(r.deepCopy());
        }
        return out;
    }

    private static JsonArray single(JsonObject row) {
        JsonArray out = new JsonArray();
        out.add(row.deepCopy());
        return out;
    }

    private static String absolute(String url) {
        return url.startsWith("http") ? url : StubServer.SITE + url;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
