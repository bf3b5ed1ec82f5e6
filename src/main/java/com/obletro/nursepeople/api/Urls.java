/*
 * Holds the endpoint addresses, most of them built by appending a path to URL_APP_HOST. The final
 * fields are fixed constants, while the non-final static ones are set when the class loads and can
 * be reassigned at runtime.
 */
package com.obletro.nursepeople.api;

public class Urls {

    /**
     * 根路径
     */
    public static final String HOST = "https://app.carehost.example:8085/communityhealthNew";
    /**
     * Written out in full instead of built from URL_APP_HOST, so it will not follow a change to
     * that prefix.
     */
    public static final String GETOFFICE = "https://app.carehost.example:8085/communityhealthNew/admin/ws/user/getJyOffice";
    /**
     * Every address built below from this prefix changes with it; HOST is a separate literal and
     * is not used here.
     */
    public static final String URL_APP_HOST = "https://app.carehost.example:8085/communityhealthNew/admin/ws";

    /**
     * LoginJiayi and LOGIN_JIAYI point to different paths, idCardLogin and jyLogin.
     */
    public static final String LoginJiayi = URL_APP_HOST + "/user/idCardLogin";
    public static final String LOGIN_JIAYI = URL_APP_HOST + "/user/jyLogin";

    public static final String SaveJiayi = URL_APP_HOST + "/nurse/submitNurse";

    public static final String getNurseRange = URL_APP_HOST + "/dict/getNurseRange";

    /**
     * GET_USERINFOTEST and GETUSERINFO hold the same address, while GETUSERINFOTEST adds
     * AndNurseType to the path.
     */
    public static String GET_USERINFOTEST = URL_APP_HOST + "/nurse/getNurseByUserId";
    public static String GETUSERINFOTEST = URL_APP_HOST + "/nurse/getNurseByUserIdAndNurseType";
    public static String UPDATE = URL_APP_HOST + "/nurse/update";

    /**
     * Same path as the login method in ApiService, written here as a full address.
     */
    public static String LOGIN = URL_APP_HOST + "/user/sysLogin";

    /**
     * UPDATAPWD and UPDATEPWD hold the same address, as do UPDATAPWDByCode and UPDATEPWDBYCODE.
     */
    public static String UPDATAPWD = URL_APP_HOST + "/user/updatePwd";

    public static String UPDATAPWDByCode = URL_APP_HOST + "/user/updatePwdByCode";

    public static String SUBMITINFO = URL_APP_HOST + "/userFeedback/saveUserFeedback";

    public static String ABOUTAS = URL_APP_HOST + "/about/getAbout";

    public static String GETUSERINFO = URL_APP_HOST + "/nurse/getNurseByUserId";

    public static String UPUSERPHOTO = URL_APP_HOST + "/nurse/updateNurseImg";

    /**
     * Only a path with no host, so a caller must join it to a base address before using it.
     */
    public static String uploadAndroidServlet = "/uploadAndroidServlet";
    /**
     * 图片上传路径
     */
    public static String savePictures = URL_APP_HOST + "/proofPicture/savePictures";
    /**
     * 获取照片列表
     */
    public static String getPictures = URL_APP_HOST + "/proofPicture/get";
    /**
     * 删除图片
     */
    public static String DELETE_PICTURES = URL_APP_HOST + "/proofPicture/deleteById";
    //修改手机号
    public static String UPDATEPONE = URL_APP_HOST + "/nurse/updatePhone";
    //查询可服务的活动
    public static String getactivityService = URL_APP_HOST + "/activityService/getActivityList";
    //修改活动状态
    public static String updateIsNew = URL_APP_HOST + "/activityService/updateIsNew";
    //推送特色任务
    public static String getTaskFuwu = URL_APP_HOST + "/nurse/findNurseReserve";

    //社区信息
    public static String SHEQUINFO = URL_APP_HOST + "/nurseIntegral/getNurseIntegralById";
    //在线签到
    public static String saveActivityPerson = URL_APP_HOST + "/activityService/saveActivityPerson";
    //社区报名列表
    public static String activityPersonList = URL_APP_HOST + "/activityService/activityPersonList";
    //报名情况
    public static String activityPersonSta = URL_APP_HOST + "/activityService/activityPersonSta";

    //取消报名
    public static String activityPersonDel = URL_APP_HOST + "/activityService/activityPersonDel";
    //老人信息
    public static String OLDMENINFO = URL_APP_HOST + "/nurse/findNurseReserveById";

    //警情提醒
    public static String url_get_warming = URL_APP_HOST + "/archivesWarning/getArchivesWarning";
    //总工时
    public static String HISTASKTOTL = URL_APP_HOST + "/nurseIntegral/getNurseIntegral";
    //免费任务
    public static String HISTASKFREE = URL_APP_HOST + "/nurse/findNurseReserveHislist";
    //咨询信息列表
    public static String INFOLIST = URL_APP_HOST + "/nurseInformation/getList";
    //咨询信息详情
    public static String PARTINFO = URL_APP_HOST + "/nurseInformation/getDetails";

    //获取商品种类
    public static String SHOPTIPE = URL_APP_HOST + "/dict/getWaresType";
    //商品列表
    public static String SHOPLIST = URL_APP_HOST + "/nurseWares/list";
    //提交兑换
    public static String DUIHUANSHOP = URL_APP_HOST + "/changeRecord/submitChange";

    //兑换记录
    public static String SHOPDUIHUANJILULIST = URL_APP_HOST + "/changeRecord/list";

    //积分明细
    public static String JFENMINGXILIST = URL_APP_HOST + "/integealDetail/list";

    //验证码/邮箱修改密码
    public static String UPDATEPWDBYCODE = URL_APP_HOST + "/user/updatePwdByCode";

    //服务记录
    public static String UPDATEORDERSTATE = URL_APP_HOST + "/nurseReserve/updateOrderState";

    public static String UPDATEPWD = URL_APP_HOST + "/user/updatePwd";    //修改密码

    public static String FORGOTPWD = URL_APP_HOST + "/user/forgotPwd";    //忘记密码

    /**
     * Holds the same forgotPwd address as FORGOTPWD.
     */
    public static String getGoodsDetail = URL_APP_HOST + "/user/forgotPwd";    //忘记密码
    //设置设备Token
    public static String DEVICE_TOKEN = URL_APP_HOST + "/user/bindDeviceToken";

    //获取培训列表
    public static String getTrains = URL_APP_HOST + "/train/getTrains";

    //获取培训详情
    public static String getTrainsDetail = URL_APP_HOST + "/train/getTrainsDetail";
    public static String updateUrl = URL_APP_HOST + "/app/requestApp";
}
