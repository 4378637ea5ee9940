/*
 * Stand-in of the app's API server for tests and the start: the small static data it ships
 * (regions, agreement texts, app versions, everyday-task definitions).
 */
package apiserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static apiserver.ApiServer.obj;

final class StaticData {
    private StaticData() {
    }

    /** Province "|" city [":" county "," county ...] "|" ...; ids are GB/T 2260 codes. */
    private static final String[] REGIONS = {
            "110000 北京市|110100 北京市:110101 东城区,110102 西城区,110105 朝阳区,110108 海淀区",
            "120000 天津市|120100 天津市:120101 和平区,120104 南开区",
            "130000 河北省|130100 石家庄市|130200 唐山市|130600 保定市",
            "140000 山西省|140100 太原市|140200 大同市",
            "150000 内蒙古自治区|150100 呼和浩特市|150200 包头市",
            "210000 辽宁省|210100 沈阳市|210200 大连市",
            "220000 吉林省|220100 长春市|220200 吉林市",
            "230000 黑龙江省|230100 哈尔滨市|230200 齐齐哈尔市",
            "310000 上海市|310100 上海市:310101 黄浦区,310104 徐汇区,310115 浦东新区",
            "320000 江苏省|320100 南京市:320102 玄武区,320106 鼓楼区|320200 无锡市|320500 苏州市:320505 虎丘区,320508 姑苏区",
            "330000 浙江省|330100 杭州市:330102 上城区,330106 西湖区|330200 宁波市|330300 温州市",
            "340000 安徽省|340100 合肥市|340200 芜湖市",
            "350000 福建省|350100 福州市|350200 厦门市:350203 思明区,350206 湖里区",
            "360000 江西省|360100 南昌市|360400 九江市",
            "370000 山东省|370100 济南市|370200 青岛市:370202 市南区,370212 崂山区",
            "410000 河南省|410100 郑州市|410300 洛阳市",
            "420000 湖北省|420100 武汉市:420102 江岸区,420106 武昌区|420500 宜昌市",
            "430000 湖南省|430100 长沙市:430102 芙蓉区,430104 岳麓区|430200 株洲市",
            "440000 广东省|440100 广州市:440103 荔湾区,440104 越秀区,440106 天河区"
                    + "|440300 深圳市:440303 罗湖区,440304 福田区,440305 南山区|440600 佛山市",
            "450000 广西壮族自治区|450100 南宁市|450300 桂林市",
            "460000 海南省|460100 海口市|460200 三亚市",
            "500000 重庆市|500100 重庆市:500103 渝中区,500105 江北区",
            "510000 四川省|510100 成都市:510104 锦江区,510107 武侯区|510700 绵阳市",
            "520000 贵州省|520100 贵阳市|520300 遵义市",
            "530000 云南省|530100 昆明市|530700 丽江市",
            "540000 西藏自治区|540100 拉萨市",
            "610000 陕西省|610100 西安市:610103 碑林区,610113 雁塔区|610300 宝鸡市",
            "620000 甘肃省|620100 兰州市",
            "630000 青海省|630100 西宁市",
            "640000 宁夏回族自治区|640100 银川市",
            "650000 新疆维吾尔自治区|650100 乌鲁木齐市",
            "710000 台湾省|710100 台北市|710200 高雄市",
            "810000 香港特别行政区|810100 香港",
            "820000 澳门特别行政区|820100 澳门",
    };

    private static List<Object> regionTree;
    private static final Map<String, String> regionNames = new HashMap<>();

    private static Map<String, Object> region(String idName, int parentId, int type) {
        String[] p = idName.trim().split(" ");
        regionNames.put(p[0], p[1]);
        return obj("id", Integer.parseInt(p[0]), "name", p[1], "nikename", "", "parentId", parentId, "phone", "",
                "subordinateList", new ArrayList<Object>(), "type", type, "updatedAt", 0, "userId", 0);
    }

    /** The province -> city -> county tree answered by sregion/all. */
    @SuppressWarnings("unchecked")
    static synchronized List<Object> regions() {
        if (regionTree == null) {
            List<Object> tree = new ArrayList<>();
            for (String line : REGIONS) {
                String[] cities = line.split("\\|");
                Map<String, Object> prov = region(cities[0], 0, 1);
                for (int i = 1; i < cities.length; i++) {
                    String[] cc = cities[i].split(":");
                    Map<String, Object> city = region(cc[0], (Integer) prov.get("id"), 2);
                    if (cc.length > 1) for (String county : cc[1].split(","))
                        ((List<Object>) city.get("subordinateList")).add(region(county, (Integer) city.get("id"), 3));
                    ((List<Object>) prov.get("subordinateList")).add(city);
                }
                tree.add(prov);
            }
            regionTree = tree;
        }
        return regionTree;
    }

    /** The region's name for an id, or "" when unknown or empty. */
    static String regionName(String id) {
        regions();
        String n = id == null ? null : regionNames.get(id.trim());
        return n == null ? "" : n;
    }

    static boolean isRegion(String id) {
        return !regionName(id).isEmpty();
    }

    /** Agreement texts by type: "19" user agreement (login screen), "21" invite rules. */
    static Map<String, Object> agreement(String type) {
        String title, contents;
        if ("19".equals(type)) {
            title = "用户服务协议";
            contents = "<p>欢迎使用本应用。注册即表示您同意遵守本协议。</p>"
                    + "<p>1. 您应提供真实的手机号码，并妥善保管账号与支付密码。</p>"
                    + "<p>2. 发布的任务与动态须真实合法，不得侵犯他人权益。</p>"
                    + "<p>3. 悬赏金额在发布时冻结，审核通过后支付给参与者，结束任务时退还剩余部分。</p>";
        } else if ("21".equals(type)) {
            title = "邀请规则";
            contents = "<p>1. 好友注册时填写您的邀请码，即成为您的一级团队成员。</p>"
                    + "<p>2. 一级成员邀请的好友为您的二级团队成员。</p>"
                    + "<p>3. 每成功邀请一位好友，可获得原力奖励。</p>";
        } else {
            return null;
        }
        return obj("id", type, "parentId", "0", "categoryId", type, "sort", "0", "title", title, "shortTitle", title,
                "synopsis", "", "keywords", "", "isRecommended", "0", "isPush", "0", "createdAt", "", "updatedAt", "",
                "onlineStartAt", "", "onlineEndAt", "", "pushAt", "", "isDisabled", "0", "isDeleted", "0",
                "contents", contents, "extraData", "");
    }

    /** The feed's banners: one, whose html content (no link) is the invite rules. */
    static List<Object> banners() {
        return Collections.singletonList(obj("id", 1, "content", agreement("21").get("contents"), "value", "",
                "filePath", "", "imageId", "", "firstType", 1, "secondType", 1, "sort", 1, "status", 1,
                "createTime", 0, "updateTime", ""));
    }

    /** App versions by platform ("1" Android); the installed build is 1.0, so no update is offered. */
    static List<Map<String, Object>> versions() {
        List<Map<String, Object>> l = new ArrayList<>();
        l.add(obj("createdAt", 1700000000, "extendParams", "", "id", 1, "isConstraint", 0,
                "message", "首个版本", "platform", 1, "url", "", "version", "1.0"));
        return l;
    }

    /** Everyday tasks: id, name, type (1 newbie, 2 daily), value (原力). */
    private static final Object[][] TASKS = {
            {1, "注册登录APP", 1, 10}, {2, "完善个人资料", 1, 10}, {3, "发布动态", 2, 5}, {4, "发布悬赏任务", 2, 5},
            {5, "参与悬赏任务", 2, 5}, {6, "分享", 2, 5}, {7, "评论动态", 2, 5}, {8, "点赞动态", 2, 5},
            {9, "关注好友", 2, 5}, {10, "打赏动态", 2, 5}, {11, "邀请好友", 1, 10},
    };

    static List<Map<String, Object>> everydayTasks() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Object[] t : TASKS) l.add(obj("id", t[0], "name", t[1], "type", t[2], "value", t[3]));
        return l;
    }

    static Map<String, Object> everydayTask(int id) {
        for (Map<String, Object> t : everydayTasks()) if (((Integer) t.get("id")) == id) return t;
        throw new IllegalArgumentException("no everyday task " + id);
    }
}
