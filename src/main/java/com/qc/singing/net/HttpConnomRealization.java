/*
 * Wraps each backend REST endpoint of the singing app in one static method. Every method builds
 * its URL by appending a path to baseUrls[environmentIndex] at call time, so the shared static
 * index, and the system property that can overwrite every slot when the class loads, decide which
 * server all later calls reach. Parameters are passed to the inherited buildParams helper as
 * alternating name/value pairs. Most calls also send the session headers from MainApplication.
 * Each request carries the caller's tag and a BaseCallback whose result is parsed as the bean
 * class passed alongside it.
 */
package com.qc.singing.net;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.calderia.xplibrary.net.BaseCallback;
import com.calderia.xplibrary.net.RequestManager;
import com.qc.singing.MainApplication;
import com.qc.singing.bean.AwardUserBean;
import com.qc.singing.bean.BannerBean;
import com.qc.singing.bean.CheckBean;
import com.qc.singing.bean.DynamicBean;
import com.qc.singing.bean.DynamicCommentBean;
import com.qc.singing.bean.DynamicMainBean;
import com.qc.singing.bean.HomeBean;
import com.qc.singing.bean.HomeV2Bean;
import com.qc.singing.bean.InviteCodeBean;
import com.qc.singing.bean.InviteFriendsBean;
import com.qc.singing.bean.LabelBean;
import com.qc.singing.bean.LoadBean;
import com.qc.singing.bean.MyCommentBean;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.bean.PlazaBean;
import com.qc.singing.bean.RewardOrder;
import com.qc.singing.bean.SingingBean;
import com.qc.singing.bean.SongBean;
import com.qc.singing.bean.StartPageBean;
import com.qc.singing.bean.TradingParticularsBean;
import com.qc.singing.bean.TransactionRecordBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.bean.UserCenterBean;
import com.qc.singing.bean.UserDividedBean;
import com.qc.singing.bean.UserRechargeBean;
import com.qc.singing.bean.UserRedBean;
import com.qc.singing.bean.UserWalletTotalBean;
import com.qc.singing.bean.UserWithdrawsBean;
import com.qc.singing.module.EnsureMoney;
import com.qc.singing.module.NoticeSet;
import com.qc.singing.module.Reward;
import com.qc.singing.module.RewardMain;
import com.qc.singing.module.SingOrder;
import com.qc.singing.module.Singer;
import com.qc.singing.module.Trend;
import com.qc.singing.module.WalletHistory;

import java.util.List;
import java.util.Map;

public class HttpConnomRealization extends RequestManager {

    public static final int TIMEOUT = 30;
    // Index into baseUrls
    public static int environmentIndex = 0;
    public static int modeIndex = 0;
    /**
     * URL array - production first, then testing
     */
    public static String[] baseUrls = {"https://api.example/",
                                        "https://testapi.example/",
            "https://192.168.1.117:8080/"};

    static {
        // A run on this machine points the app at its server replacement (stubs/).
        String local = System.getProperty("qc.server.url");
        // Arrays.fill writes the property value into all three slots, so every valid
        // environmentIndex (0, 1 or 2) resolves to that one URL. When the property is unset, the
        // array keeps its three entries.
        if (local != null) {
            java.util.Arrays.fill(baseUrls, local);
        }
    }

    public static String[] queryPrefixes = {"", "test=1&"};
    /**
     * Application Key
     */
    public static String getAppKey() {
        // Only index 0 gets the production key; indexes 1 and 2 both get the test key, because the
        // test is "== 0" and not a match on each index.
        return environmentIndex == 0 ? "YOUR_PRODUCTION_APP_KEY" :
                "YOUR_TEST_APP_KEY";
    }

    /**
     * Login interface
     *
     * @param loginName Login name
     * @param loginPwd  Login password
     * @param tag       Request tag
     * @param callback  Callback when the request is completed
     */
    public static void authenticate(String loginName, String loginPwd, Object tag, BaseCallback<UserBean> callback) {
        // The credentials go in the third argument, the header map, and the parameter map is null,
        // so the username and password travel as X-Auth headers, not as form fields. No session
        // headers are attached, since this call is what signs the user in.
        postRequestWithHeaders(baseUrls[environmentIndex] + "api/v1/authenticate", null, buildParams(new Object[]{"X-Auth-Username", loginName, "X-Auth-Password", loginPwd}), UserBean.class, callback, tag);
    }

    /**
     * Search and obtain the accompaniment
     *
     * @param page       Page
     * @param limit      Items per page
     * @param label      Label
     * @param filePath   Value of search data
     * @param tag        Request tag
     * @param callback   Callback when the request is completed
     */
    public static void accompanyList(int page, int limit, int label, String filePath, Object tag, BaseCallback<List<SingingBean>> callback) {
        // label is read as a mode switch as well as a filter: -2 sends a keyword search to
        // "accompany" with filePath as the key, -1 lists every accompaniment, and any other value
        // is sent as the type filter.
        if (label == -2) {
            getRequestWithHeaders(baseUrls[environmentIndex] + "accompany", buildParams("page", page, "limit", limit, "key", filePath), MainApplication
                    .getInstance().getHeaders(), SingingBean.class, callback, tag);
        } else if (label == -1) {
            // In the -1 case, no type parameter is sent, so the server receives only paging, e.g.
            // page=1 and limit=20.
            getRequestWithHeaders(baseUrls[environmentIndex] + "accompany/list", buildParams("page", page, "limit", limit), MainApplication
                    .getInstance().getHeaders(), SingingBean.class, callback, tag);
        } else {
            // Any label other than -1 or -2 is sent as "type", including 0.
            getRequestWithHeaders(baseUrls[environmentIndex] + "accompany/list", buildParams("page", page, "limit", limit, "type", label),
                    MainApplication
                    .getInstance().getHeaders(), SingingBean.class, callback, tag);
        }
    }

    /**
     * accompanyId is joined straight onto the path, e.g. "accompany/42", and no query parameters
     * are sent.
     */
    public static void accompanyDetail(String accompanyId, Object tag, BaseCallback<SingingBean> callback) {
        getRequestWithHeaders(baseUrls[environmentIndex] + "accompany/" + accompanyId, null, MainApplication.getInstance().getHeaders(), SingingBean.class, callback, tag);
    }

    public static void homeList(int limit, int page, long lastCircleTime, String userId, Object tag, BaseCallback<HomeBean> callback) {
        // The condition parameter is left out only when userId is exactly the empty string. A null
        // userId fails equals("") and so takes this branch, which sends condition with a null
        // value.
        if (!"".equals(userId)) {
            // The time value lastCircleTime is sent on every call alongside page and limit.
            getRequestWithHeaders(baseUrls[environmentIndex] + "home", buildParams("limit", limit, "condition", userId, "page", page, "time",
                    lastCircleTime), MainApplication
                    .getInstance().getHeaders(), HomeBean.class, callback, tag);
        } else {
            // With an empty userId, only limit, page and time reach the server.
            getRequestWithHeaders(baseUrls[environmentIndex] + "home", buildParams("limit", limit, "page", page, "time", lastCircleTime), MainApplication
                    .getInstance().getHeaders(), HomeBean.class, callback, tag);
        }
    }

    /**
     * Home interface v2
     */
    public static void homeV2(Object tag, BaseCallback<HomeV2Bean> callback) {
        // The session headers are copied into a fresh ArrayMap, so the version entry lands on the
        // copy and the map returned by getHeaders is not changed for other calls.
        Map<String, String> headers = new ArrayMap<>();
        headers.putAll(MainApplication.getInstance().getHeaders());
        headers.put("version", "v2");
        // Uses the same "home" path as homeList; only the version header and the absence of
        // parameters tell the two calls apart.
        getRequestWithHeaders(baseUrls[environmentIndex] + "home", null, headers, HomeV2Bean.class, callback, tag);
    }

    /**
     * Request a verification code
     *
     * @param phone    Mobile number
     * @param token    Verification code tag
     * @param callback Callback when the request is completed
     */
    public static void requestVerifyCode(String phone, int token, Object tag, BaseCallback
            callback) {
        // This GET goes out without the session headers, so it can run before login. The int token
        // is sent under the name "tag".
        getRequestWithParams(baseUrls[environmentIndex] + "verify/code", buildParams("phone", phone,
                "tag", token), LoadBean.class, callback, tag);
    }

    /**
     * Register
     */

    public static void register(String phone, String code, String password, String inviteCode,
                                String distributionId, Object tag, BaseCallback<UserBean> callback) {
        // distributionId goes into the header map as "channel", while the phone, code, password
        // and invite code are form parameters. The session headers are not sent.
        postRequestWithHeaders(baseUrls[environmentIndex] + "register", buildParams(new Object[]{"phone", phone, "vcode",
                        code, "password", password,
                "inviteCode", inviteCode}),
                buildParams(new Object[]{"channel", distributionId}), UserBean.class, callback, tag);
    }

    /**
     * Update information
     *
     * @param key   Key
     * @param value Value
     * @param tag   Request tag
     * @param callback   Callback when the request is completed
     */
    public static void updateUser(String key, String value, Object tag, BaseCallback<UserBean>
            callback) {
        // An empty or null key sends nothing, and the callback is never invoked.
        if (!TextUtils.isEmpty(key)) {
            // The "location" key is unpacked into separate province, city and area fields; every
            // other key is sent as one name/value pair.
            if (key.equals("location")) {
                // A null value would throw here. Splitting "A-B-C" gives three parts, and "A-B"
                // gives two.
                String[] desList = value.split("-");
                // Any other part count, for example one or four, sends no request and never
                // invokes the callback.
                if (desList.length == 2) {
                    String province = desList[0];
                    String city = desList[1];
                    // Two parts are sent as province and city, e.g. "A-B" gives province=A and
                    // city=B.
                    postRequestWithHeaders(baseUrls[environmentIndex] + "user/update", buildParams
                                    (new Object[]{"province", province, "city", city}),
                            MainApplication
                                    .getInstance().getHeaders(), UserBean.class, callback, tag);
                } else if (desList.length == 3) {
                    // Three parts add the third as "area", e.g. "A-B-C" gives province=A, city=B
                    // and area=C.
                    String province = desList[0];
                    String city = desList[1];
                    String region = desList[2];
                    postRequestWithHeaders(baseUrls[environmentIndex] + "user/update", buildParams
                            (new Object[]{"province", province, "city", city,
                                    "area", region}), MainApplication
                            .getInstance().getHeaders(), UserBean.class, callback, tag);
                }
            } else {
                // The caller's key becomes the parameter name, e.g. updateUser("nickname", "x",
                // ...) posts nickname=x.
                postRequestWithHeaders(baseUrls[environmentIndex] + "user/update", buildParams
                        (new Object[]{key, value}), MainApplication
                        .getInstance().getHeaders(), UserBean.class, callback, tag);
            }
        }
    }

    /**
     * Apply withdrawal
     *
     * @param score     Withdrawal account
     * @param name      Withdrawal number
     * @param tag       Request tag
     * @param callback   Callback when the request is completed
     */
    public static void applyWithdraw(String score, String name, Object tag, BaseCallback<Boolean> callback) {
        // score is posted as "account" and name as "number"; the Boolean callback gets the
        // server's reply.
        postRequestWithHeaders(baseUrls[environmentIndex] + "user/apply/withdraws", buildParams
                (new Object[]{"account", score, "number", name}),
                MainApplication
                        .getInstance().getHeaders(), Boolean.class, callback, tag);

    }

    /**
     * Hits the same path as getWalletTotalBean but parses the reply into an untyped JSONObject.
     */
    public static void getWalletTotal(Object tag, BaseCallback<JSONObject> callback) {
        getRequestWithHeaders(baseUrls[environmentIndex] + "user/wallet/total", null,
                MainApplication
                        .getInstance().getHeaders(), JSONObject.class, callback, tag);
    }

    /**
     * Get wallet records
     *
     * @param tag       Request tag
     * @param callback   Callback when the request is completed
     */
    public static void getWalletDetail(String pageIndex, String pageSize, Object tag, BaseCallback<List<WalletHistory>>
            callback) {
        // Page index and size are passed as strings and sent as page and limit.
        getRequestWithHeaders(baseUrls[environmentIndex] + "user/wallet/detail", buildParams(
                new Object[]{"page", pageIndex, "limit",
                pageSize}), MainApplication
                .getInstance().getHeaders(), WalletHistory.class, callback, tag);
    }

    /**
     * Complete information
     *
     * @param nickName Nickname
     * @param cover    Head portrait url
     * @param age      Birthday
     * @param sex      Gender
     * @param tag      Request tag
     * @param callback   Callback when the request is completed
     */
    public static void updateProfile(String nickName, String cover, String age, String sex, Object tag, BaseCallback<UserBean> callback) {
        // The four profile values are renamed on the wire: cover becomes headPortrait, age becomes
        // birthday and sex becomes gender.
        postRequestWithHeaders(baseUrls[environmentIndex] + "improve/user/info", buildParams
                (new Object[]{"nickname", nickName,
                        "headPortrait", cover,
                        "birthday", age,
                        "gender", sex}), MainApplication
                .getInstance().getHeaders(), UserBean.class, callback, tag);
    }

    /**
     * Reset the password
     *
     * @param phone    Mobile number
     * @param password New password
     * @param code     Verification code
     * @param callback   Callback when the request is completed
     */
    public static void resetPassword(String phone, String code, String password, Object tag, BaseCallback<UserBean> callback) {
        // Sent without session headers, since it pairs a phone number and verification code
        // instead of a login.
        postRequestWithParams(baseUrls[environmentIndex] + "reset/password", buildParams
                (new Object[]{"phone", phone,
                        "vcode", code, "password", password}), UserBean.class, callback, tag);
    }

    /**
     * Get the label
     *
     * @param page      Page
     * @param pageSize  Items per page
     * @param tag       Request tag
     * @param callback   Callback when the request is completed
     */
    public static void labelList(int page, int pageSize, Object tag, BaseCallback<List<LabelBean>>
            callback) {
        // A paged listing, sent as page and limit to "label".
        getRequestWithHeaders(baseUrls[environmentIndex] + "label", buildParams("page", page,
                "limit",
                pageSize), MainApplication
                .getInstance().getHeaders(), LabelBean.class, callback, tag);
    }

    public static void getLabels(Object tag, BaseCallback<List<LabelBean>> callback) {
        // Fetches labels from "label/get" with no paging parameters.
        getRequestWithHeaders(baseUrls[environmentIndex] + "label/get", null, MainApplication
                .getInstance().getHeaders(), LabelBean.class, callback, tag);
    }

    /**
     * Set label
     *
     * @param labels   ID Set of tag
     * @param tag      Request tag
     * @param callback   Callback when the request is completed
     */
    public static void setLabels(String labels, Object tag, BaseCallback<LabelBean> callback) {
        // labels is sent as one string under "labels"; any joining of ids is done by the caller.
        postRequestWithHeaders(baseUrls[environmentIndex] + "label/set", buildParams(new
                        Object[]{"labels", labels}),
                MainApplication
                        .getInstance().getHeaders(), LabelBean.class, callback, tag);
    }

    /**
     * Create singing orders
     *
     * @param singerId  Singer id
     * @param accompanyId Accompaniment id
     * @param price     Price
     * @param payType      Payment type
     */
    public static void createOrder(String singerId, String accompanyId, String price, String payType, Object tag, BaseCallback<JSONObject> callback) {
        // A null payType throws here. Pay type "2" posts to "order/alipay" and leaves out payType,
        // because the path already selects the method; every other value goes to "order" with
        // payType included.
        if (payType.equals("2")) {
            postRequestWithHeaders(baseUrls[environmentIndex] + "order/alipay", buildParams
                            (new Object[]{"singerId", singerId,
                                    "accompanyId", accompanyId, "price", price}), MainApplication
                            .getInstance().getHeaders(), JSONObject.class, callback, tag);
        } else {
            postRequestWithHeaders(baseUrls[environmentIndex] + "order", buildParams
                            (new Object[]{"singerId", singerId, "accompanyId", accompanyId,
                                    "price", price, "payType", payType}), MainApplication
                            .getInstance().getHeaders(), JSONObject.class, callback, tag);
        }
    }

    /**
     * Get the user information
     *
     * @param userId   userID
     * @param tag      Request tag
     * @param callback   Callback when the request is completed
     */
    public static void getUser(String userId, Object tag, BaseCallback<UserBean> callback) {
        // userId becomes a path segment, e.g. "user/7".
        getRequestWithHeaders(baseUrls[environmentIndex] + "user/" + userId, null,
                MainApplication
                        .getInstance().getHeaders(), UserBean.class, callback, tag);
    }

    /**
     * Detect the verification code
     *
     * @param phone    Mobile number
     * @param code     Verification code tag
     * @param tag      Request tag
     * @param callback   Callback when the request is completed
     */
    public static void checkVerifyCode(String phone, String code, Object tag, BaseCallback<CheckBean> callback) {
        // Same GET endpoint as requestVerifyCode, but the code string is sent in the "tag" slot,
        // with no session headers.
        getRequestWithParams(baseUrls[environmentIndex] + "verify/code", buildParams(new
                        Object[]{"phone", phone, "tag", code}),
                CheckBean.class, callback, tag);
    }

    /**
     * Check the verification code used to change the phone number
     *
     * @param code     The verification code
     * @param tag      Request tag
     * @param callback   Callback when the request is completed
     */
    public static void checkPhoneChangeCode(String code, Object tag, BaseCallback<Boolean> callback) {
        // Posts only the code; the phone being changed is implied by the session headers.
        postRequestWithHeaders(baseUrls[environmentIndex] + "user/change/phone/check",
                buildParams(new Object[]{"vcode", code}),
                MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);
    }

    /**
     * Change the mobile phone interface
     *
     * @param phone    New phone number
     * @param code     Verification code
     * @param tag      Request tag
     * @param callback   Callback when the request is completed
     */
    public static void changePhone(String phone, String code, Object tag, BaseCallback<Boolean>
            callback) {
        // The new phone and its code are posted together to "user/phone".
        postRequestWithHeaders(baseUrls[environmentIndex] + "user/phone", buildParams(new
                        Object[]{"phone", phone, "vcode", code}),
                MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);
    }

    /**
     * Update order status
     *
     * @param orderId  Order id
     * @param tag      Request tag
     * @param callback   Callback when the request is completed
     */
    public static void updateOrderStatus(String orderId, String orderStatus, Object tag,
                                         BaseCallback<Boolean> callback) {
        // The order id goes into the path and the new status into the form, e.g. "order/9/status"
        // with status=2.
        postRequestWithHeaders(baseUrls[environmentIndex] + "order/" + orderId + "/status",
                buildParams(new Object[]{"status", orderStatus}),
                MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);
    }

    /**
     * Create a recharge
     *
     * @param payType Pay type
     * @param orderId Order id
     */
    public static void createRecharge(String orderId, String payType, Object tag, BaseCallback<JSONObject> callback) {
        // orderId is sent as "number" and payType as "type"; the reply is returned as a raw
        // JSONObject.
        postRequestWithHeaders(baseUrls[environmentIndex] + "user/recharge/new", buildParams(new Object[]{"number", orderId, "type", payType}),
                MainApplication.getInstance().getHeaders(), JSONObject.class, callback, tag);
    }

    /**
     * Order details
     *
     * @param tag Request tag
     */
    public static void getOrder(String id, Object tag, BaseCallback<SingOrder> callback) {
        // Same path as getOrderDetail, but this call sends no "id" parameter.
        getRequestWithHeaders(baseUrls[environmentIndex] + "order/" + id, null,
                MainApplication.getInstance().getHeaders(), SingOrder.class, callback, tag);
    }

    /**
     * Album: type 0 get picture list, 1 upload photo, 3 delete photo
     *
     * @param type     Type
     * @param imgId    Picture ID
     * @param tag      Request tag
     * @param callback Callback when the request is completed
     */
    public static void managePhotos(int type, String imgId, Object tag, BaseCallback<List<PhotosBean>> callback) {
        // Types other than 0, 1 and 3, for example 2, match no branch, so no request is sent and
        // the callback is never invoked.
        if (type == 3) { // Delete photos
            deleteRequestWithHeaders(baseUrls[environmentIndex] + "photo", buildParams(new
                            Object[]{"id", imgId}), MainApplication
                            .getInstance().getHeaders(), PhotosBean.class, callback,
                    tag);
        } else if (type == 0) {
            // For a listing, imgId is sent as the "limit" value, not as an id.
            getRequestWithHeaders(baseUrls[environmentIndex] + "photo", buildParams(new
                    Object[]{"limit", imgId}), MainApplication
                    .getInstance().getHeaders(), PhotosBean.class, callback, tag);
        } else if (type == 1) {
            // For an upload, imgId is posted as "photo"; all three branches use the same "photo"
            // path with a different HTTP method.
            postRequestWithHeaders(baseUrls[environmentIndex] + "photo", buildParams(new
                    Object[]{"photo", imgId}), MainApplication
                    .getInstance().getHeaders(), PhotosBean.class, callback, tag);
        }
    }

    public static void getPhotosByStyle(int count, String style, Object tag, BaseCallback<List<PhotosBean>> callback) {
        // Same "photo" GET as managePhotos type 0, plus an imageStyle parameter and an int limit.
        getRequestWithHeaders(baseUrls[environmentIndex] + "photo", buildParams("limit", count, "imageStyle", style),
                MainApplication.getInstance().getHeaders(), PhotosBean.class, callback, tag);
    }

    /**
     * Select the user details page
     *
     * @param userId User id
     */
    public static void getUserDetail(String userId, String style, Object tag, BaseCallback<UserBean> callback) {
        // style is sent as imageStyle; the id goes into the path as "user/{id}/detail".
        getRequestWithHeaders(baseUrls[environmentIndex] + "user/" + userId + "/detail",
                buildParams(new Object[]{"imageStyle", style}),
                MainApplication.getInstance().getHeaders(), UserBean.class, callback, tag);
    }

    /**
     * Sends DELETE through createRequest with null headers, so no session headers are attached.
     * Unlike the endpoint wrappers, it returns the Request it builds.
     */
    public static <T> Request deleteRequest(String url, Map<String, String> params,
                                          Class<T> clazz,
                                          BaseCallback callback, Object tag) {
        return createRequest(Request.Method.DELETE, url, params, null, clazz, callback, tag);
    }

    /**
     * Same as deleteRequest, except that the caller's header map is passed through.
     */
    public static <T> Request deleteRequestWithHeaders(String url, Map<String, String> params,
                                                      Map<String, String> headers, Class<T> clazz,
                                                      BaseCallback callback, Object tag) {
        return createRequest(Request.Method.DELETE, url, params, headers, clazz, callback, tag);
    }

    /**
     * Change the password
     *
     * @param currentPassword Current password
     * @param password  New password
     */
    public static void changePassword(String currentPassword, String password, Object tag, BaseCallback<Boolean> callback) {
        // The current and new passwords are posted as oldPassword and newPassword.
        postRequestWithHeaders(baseUrls[environmentIndex] + "user/password", buildParams(new
                Object[]{"oldPassword", currentPassword, "newPassword", password}),
                MainApplication
                        .getInstance().getHeaders(), Boolean.class, callback, tag);
    }

    /**
     * Get my comments
     */
    public static void getMyComments(int page, int pageSize, Object tag, BaseCallback<List<MyCommentBean>> callback) {
        // Although named for comments, it lists from "order/comment" with page and limit.
        getRequestWithHeaders(baseUrls[environmentIndex] + "order/comment", buildParams(new
                Object[]{"page", page, "limit", pageSize}), MainApplication.getInstance().getHeaders(), MyCommentBean.class, callback, tag);
    }

    /**
     * Upload song
     */
    public static void uploadSong(String songName, String accompanyId, String url, String
            duration, String size, String isShow,
                                  Object tag, BaseCallback<SongBean> callback) {
        // Every value, duration and size included, is sent as a string; isShow is passed through
        // unchanged.
        postRequestWithHeaders(baseUrls[environmentIndex] + "song", buildParams(new
                        Object[]{"name", songName, "accompanyId", accompanyId, "fileUrl", url, "time", duration, "fileSize", size, "isShow", isShow}),
                MainApplication.getInstance().getHeaders(), SongBean.class, callback, tag);
    }


    public static void deliverOrder(String orderId, String songName, String accompanyId, String
            songUrl, String duration, String originalFileUrl, Object tag, BaseCallback<SongBean> callback) {
        // The order id goes into the path, and originalFileUrl is sent as "surface".
        postRequestWithHeaders(baseUrls[environmentIndex] + "order/" + orderId +
                        "/delivery", buildParams(new Object[]
                        {"name", songName, "accompanyId", accompanyId, "fileUrl", songUrl,
                                "time", duration, "surface", originalFileUrl}),
                MainApplication.getInstance().getHeaders(), SongBean.class, callback, tag);
    }

    public static void updatePrice(String price, Object tag, BaseCallback<Boolean> callback) {
        // Posts a single price string to "user/price".
        postRequestWithHeaders(baseUrls[environmentIndex] + "user/price", buildParams(new
                Object[]{"price", price}), MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);
    }

    public static void getSongList(String userId, int page, int pageSize, int type, Object tag, BaseCallback<List<SongBean>> callback) {
        // userId appears twice: as the last path segment and again as the "id" parameter. type is
        // sent as "flag".
        getRequestWithHeaders(baseUrls[environmentIndex] + "song/list/" + userId, buildParams(new
                        Object[]{"id", userId, "page", page, "limit", pageSize, "flag", type}),
                MainApplication.getInstance().getHeaders(), SongBean.class, callback, tag);
    }

    public static void getMySongs(int page, int pageSize, Object tag, BaseCallback<List<SongBean>> callback) {
        // Uses the literal path segment "my" instead of a user id.
        getRequestWithHeaders(baseUrls[environmentIndex] + "song/list/my", buildParams(new
                Object[]{"page", page, "limit", pageSize}), MainApplication.getInstance().getHeaders(), SongBean.class, callback, tag);
    }

    /**
     * Evaluation
     */
    public static void commentOrder(String orderId, String comment, Object tag, BaseCallback<Boolean> callback) {
        // Copies the session headers before adding version v2, so the shared map is not changed.
        Map<String, String> headers = new ArrayMap<>();
        headers.putAll(MainApplication.getInstance().getHeaders());
        headers.put("version", "v2");
        postRequestWithHeaders(baseUrls[environmentIndex] + "order/" + orderId +
                        "/comment", buildParams
                        (new Object[]{"comment", comment}),
                headers, Boolean.class, callback, tag);
    }

    /**
     * Confirm order
     */

    public static void confirmOrder(String orderId, int starLevel, Object tag, BaseCallback<Boolean>
            callback) {
        // starLevel is sent as an int, with the order id in the path.
        postRequestWithHeaders(baseUrls[environmentIndex] + "order/" + orderId +
                        "/confirm", buildParams
                        (new Object[]{"starLevel", starLevel}),
                MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);
    }

    public static void setSongVisibility(String aid, String isPayShow, Object tag, BaseCallback<Boolean> callback) {
        // isPayShow is posted as "isShow" to the song's own path.
        postRequestWithHeaders(baseUrls[environmentIndex] + "song/" + aid, buildParams
                        (new Object[]{"isShow", isPayShow}),
                MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);
    }

    public static void deleteSong(String aid, Object tag, BaseCallback<Boolean> callback) {
        // Calls createRequest directly with DELETE, which does the same work as
        // deleteRequestWithHeaders with null parameters.
        createRequest(Request.Method.DELETE, baseUrls[environmentIndex] + "song/" + aid, null,
                MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);
    }

    public static void getOrderList(int page, int pageSize, int type, Object tag, BaseCallback<List<SingOrder>> callback) {
        // type is sent as "flag", alongside page and limit.
        getRequestWithHeaders(baseUrls[environmentIndex] + "order", buildParams(new
                Object[]{"page", page, "limit", pageSize, "flag", type}), MainApplication.getInstance().getHeaders(), SingOrder.class, callback, tag);
    }

    public static void getEnsureStatus(int status, Object tag, BaseCallback<Boolean> callback) {
        // Despite the get prefix, this is a POST that sends status.
        postRequestWithHeaders(baseUrls[environmentIndex] + "user/status", buildParams("status",
                status), MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);
    }

    public static void setSingerRole(Object tag, BaseCallback<Boolean> callback) {
        // A POST with no parameters; the target user comes only from the session headers.
        postRequestWithHeaders(baseUrls[environmentIndex] + "user/singer/set", null, MainApplication.getInstance().getHeaders(), Boolean.class, callback,
                tag);
    }

    public static void checkNickname(String nickname, Object tag, BaseCallback<Boolean> callback) {
        // Sent without session headers, so the name can be checked before an account exists.
        getRequestWithParams(baseUrls[environmentIndex] + "check", buildParams(new
                        Object[]{"nickname", nickname}),
                Boolean.class, callback, tag);
    }

    public static void reportOrder(String orderId, String content, int type, Object tag, BaseCallback<Boolean> callback) {
        // The int type is sent with the order id and the description.
        postRequestWithHeaders(baseUrls[environmentIndex] + "report/order", buildParams("orderId", orderId, "description", content, "type", type), MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);
    }

    public static void reportUser(String userId, String content, Object tag, BaseCallback<Boolean> callback) {
        // content is sent as "description".
        postRequestWithHeaders(baseUrls[environmentIndex] + "report/user", buildParams(new
                        Object[]{"userId", userId, "description", content}),
                MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);
    }

    public static void getUsersByIds(List<String> ids, Object tag, BaseCallback<List<UserBean>> callback) {
        // A null or empty list sends nothing and never invokes the callback.
        if (ids != null && ids.size() > 0) {
            String userIds = "";
            // The ids are joined with commas and no trailing comma, e.g. ["a","b","c"] gives
            // "a,b,c" and ["a"] gives "a".
            for (int i = 0; i < ids.size(); i++) {
                userIds += ids.get(i) + (i == ids.size() - 1 ? "" : ",");
            }
            getRequestWithHeaders(baseUrls[environmentIndex] + "user", buildParams(new
                    Object[]{"id", userIds}), MainApplication.getInstance().getHeaders(), UserBean.class, callback, tag);
        }
    }

    public static void getOrderComments(String userId, int page, int pageSize, Object tag, BaseCallback<List<MyCommentBean>> callback) {
        // userId is placed in the path as "order/{userId}/comment" and is also sent as "id".
        getRequestWithHeaders(baseUrls[environmentIndex] + "order/" + userId + "/comment", buildParams(new Object[]{"id", userId, "page", page, "limit",
                pageSize}), MainApplication.getInstance().getHeaders(), MyCommentBean.class,
                callback, tag);
    }

    public static void getOrderDetail(String orderId, Object tag, BaseCallback<SingOrder>
            callback) {
        // The order id is both the path segment and the "id" parameter.
        getRequestWithHeaders(baseUrls[environmentIndex] + "order/" + orderId, buildParams(new
                Object[]{"id", orderId}), MainApplication.getInstance().getHeaders(), SingOrder
                .class, callback, tag);
    }

    public static String getAlipayNotifyUrl() {
        // Builds only a URL string and sends nothing. It is recomputed on each call, so it follows
        // the current environmentIndex.
        return baseUrls[environmentIndex] + "order/alipay/notify";
    }

    public static String getAlipayRechargeUrl() {
        // Like getAlipayNotifyUrl, this returns a string that tracks environmentIndex.
        return baseUrls[environmentIndex] + "user/recharge/payment/alipay";
    }

    // Get user photo wall
    public static void getUserPhotos(String userId, String style, Object tag, BaseCallback<List<PhotosBean>> callback) {
        // The limit is fixed at 10, so callers cannot ask for more photos here.
        getRequestWithHeaders(baseUrls[environmentIndex] + "user/" + userId + "/photo", buildParams(new Object[]{"limit", 10, "imageStyle", style}), MainApplication.getInstance()
                .getHeaders(), PhotosBean.class, callback, tag);
    }

    public static void getInviteCode(Object tag, BaseCallback<InviteCodeBean> callback) {
        // A POST with no parameters that returns an InviteCodeBean.
        postRequestWithHeaders(baseUrls[environmentIndex] + "user/invitecode", null, MainApplication.getInstance().getHeaders(), InviteCodeBean.class, callback, tag);
    }

    public static void getInviteList(int page, int pageSize, Object tag, BaseCallback<List<InviteFriendsBean>> callback) {
        // A paged listing of invited friends.
        getRequestWithHeaders(baseUrls[environmentIndex] + "user/invite/list", buildParams("page", page, "limit", pageSize), MainApplication.getInstance().getHeaders(), InviteFriendsBean.class, callback, tag);
    }

    public static void getMusicUser(String aid, Object tag, BaseCallback<JSONObject> callback) {
        // aid is a path segment; the reply stays an untyped JSONObject.
        getRequestWithHeaders(baseUrls[environmentIndex] + "music/user/get/" + aid, null, MainApplication
                        .getInstance().getHeaders(), JSONObject.class, callback, tag);
    }

    public static void deleteMusicUser(String aid, Object tag, BaseCallback<Boolean> callback) {
        // Deletion is done as a POST to a ".../delete/{aid}" path, not with DELETE.
        postRequestWithHeaders(baseUrls[environmentIndex] + "music/user/delete/" + aid, null, MainApplication
                        .getInstance().getHeaders(), Boolean.class, callback, tag);
    }

    public static void setMusicUser(String musicId, int musicType, Object tag, BaseCallback<Boolean> callback) {
        // musicId is sent as "objectId" and musicType as "type".
        postRequestWithHeaders(baseUrls[environmentIndex] + "music/user/set", buildParams("objectId", musicId, "type", musicType), MainApplication
                        .getInstance().getHeaders(), Boolean.class, callback, tag);
    }

    public static void getWalletTotalBean(Object tag, BaseCallback<UserWalletTotalBean> callback) {
        // Same path as getWalletTotal, parsed into UserWalletTotalBean instead of JSONObject.
        getRequestWithHeaders(baseUrls[environmentIndex] + "user/wallet/total", null, MainApplication
                        .getInstance().getHeaders(), UserWalletTotalBean.class, callback, tag);
    }

    public static void getRechargeList(int page, int pageSize, Object tag, BaseCallback<List<UserRechargeBean>> callback) {
        // A paged recharge history sent as page and limit.
        getRequestWithHeaders(baseUrls[environmentIndex] + "user/recharge", buildParams("page", page, "limit", pageSize), MainApplication.getInstance()
                .getHeaders(), UserRechargeBean.class, callback, tag);
    }

    public static void getUserOrders(int page, int pageSize, Object tag, BaseCallback<List<SingOrder>> callback) {
        // A paged order list under "user/order", separate from getOrderList's "order" path.
        getRequestWithHeaders(baseUrls[environmentIndex] + "user/order", buildParams("page", page, "limit", pageSize), MainApplication.getInstance()
                .getHeaders(), SingOrder.class, callback, tag);
    }

    public static void getDividedList(int page, int pageSize, Object tag, BaseCallback<List<UserDividedBean>> callback) {
        // A paged listing from "user/divided".
        getRequestWithHeaders(baseUrls[environmentIndex] + "user/divided", buildParams("page", page, "limit", pageSize), MainApplication.getInstance()
                .getHeaders(), UserDividedBean.class, callback, tag);
    }

    public static void getWithdrawList(int page, int pageSize, Object tag, BaseCallback<List<UserWithdrawsBean>> callback) {
        // A paged withdrawal history.
        getRequestWithHeaders(baseUrls[environmentIndex] + "user/withdraws", buildParams("page", page, "limit", pageSize), MainApplication.getInstance()
                .getHeaders(), UserWithdrawsBean.class, callback, tag);
    }

    public static void searchSingers(String searchKey, Object tag, BaseCallback<List<Singer>> callback) {
        // searchKey is sent as "key".
        getRequestWithHeaders(baseUrls[environmentIndex] + "music/singer/search", buildParams("key", searchKey), MainApplication
                        .getInstance().getHeaders(), Singer.class, callback, tag);
    }

    public static void listSingers(String areaName, Object tag, BaseCallback<List<Singer>> callback) {
        // areaName is sent as "typeId".
        getRequestWithHeaders(baseUrls[environmentIndex] + "music/singer/list", buildParams("typeId", areaName), MainApplication
                        .getInstance().getHeaders(), Singer.class, callback, tag);
    }

    public static void getSingerAccompanyList(int page, int pageSize, String singerId, Object tag, BaseCallback<List<SingingBean>> callback) {
        // singerId is sent as "key", with page and limit.
        getRequestWithHeaders(baseUrls[environmentIndex] + "accompany/list/singer", buildParams("page", page, "limit", pageSize, "key", singerId),
                MainApplication.getInstance().getHeaders(), SingingBean.class, callback, tag);
    }

    public static void reportError(String content, String accompanyId, Object tag, BaseCallback<Boolean> callback) {
        // Posts the error text along with the accompaniment it concerns.
        postRequestWithHeaders(baseUrls[environmentIndex] + "feedback/error", buildParams(new Object[]{"content", content, "accompanyId", accompanyId}), MainApplication.getInstance().getHeaders(),
                Boolean.class, callback, tag);
    }

    public static void reportLack(String name, String singerName, String area, Object tag, BaseCallback<Boolean> callback) {
        // singerName is sent as "artist".
        postRequestWithHeaders(baseUrls[environmentIndex] + "feedback/lack", buildParams(new Object[]{"name", name, "artist", singerName, "area", area}), MainApplication.getInstance().getHeaders(),
                Boolean.class, callback, tag);
    }

    public static void searchUsers(String nickname, int page, int pageSize, Object tag, BaseCallback<List<UserBean>> callback) {
        // Searches users by nickname, with paging.
        getRequestWithHeaders(baseUrls[environmentIndex] + "home/search/user", buildParams("nickname", nickname, "page", page, "limit", pageSize),
                MainApplication.getInstance().getHeaders(), UserBean.class, callback, tag);
    }

    public static void followUser(String userId, Object tag, BaseCallback<Boolean> callback) {
        // Following is a POST to "follow"; unfollowUser sends DELETE to the same path.
        postRequestWithHeaders(baseUrls[environmentIndex] + "follow", buildParams(new Object[]{"userId", userId}), MainApplication.getInstance().getHeaders(),
                Boolean.class, callback, tag);
    }

    public static void unfollowUser(String userId, Object tag, BaseCallback<Boolean> callback) {
        // Sends DELETE with userId as a parameter, through createRequest directly.
        createRequest(Request.Method.DELETE, baseUrls[environmentIndex] + "follow", buildParams(new Object[]{"userId",
                userId}), MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);
    }

    public static void getFollowList(int type, String userId, int page, int pageSize, Object tag, BaseCallback<List<UserBean>> callback) {
        // Type 0 lists who follows the user ("be/follow"); any other type lists whom the user
        // follows.
        if (type == 0) {
            getRequestWithHeaders(baseUrls[environmentIndex] + "user/" + userId + "/be/follow", buildParams("page", page, "limit", pageSize), MainApplication.getInstance()
                    .getHeaders(), UserBean.class, callback, tag);
        } else {
            getRequestWithHeaders(baseUrls[environmentIndex] + "user/" + userId + "/follow", buildParams("page", page, "limit", pageSize), MainApplication.getInstance()
                    .getHeaders(), UserBean.class, callback, tag);
        }
    }

    public static void publishPublication(String imageIds, String description, String voiceUrl, String voiceLen, String musicUrl, String musicLen, String musicName,
                                          Object tag, BaseCallback<Boolean> callback) {
        // The seven strings are renamed on the wire, e.g. imageIds becomes images, description
        // becomes text and musicUrl becomes songUrl; lengths are sent as strings.
        postRequestWithHeaders(baseUrls[environmentIndex] + "publication/save", buildParams(new Object[]{"images", imageIds, "text", description, "voice",
                voiceUrl, "voiceLength", voiceLen, "songUrl", musicUrl, "songLength", musicLen, "songName", musicName}), MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);
    }
    public static void getPublicationList(int page, int limit, Object tag, BaseCallback<List<DynamicBean>> callback) {
        // The plain paged listing, without the "first" parameter that getPublicationListFirst
        // adds.
        getRequestWithHeaders(baseUrls[environmentIndex] + "publication/list", buildParams("page", page, "limit", limit), MainApplication.getInstance().getHeaders(), DynamicBean.class, callback, tag);
    }
    public static void getPublicationListFirst(int page, String first, int limit, Object tag, BaseCallback<List<DynamicBean>> callback) {
        // Adds "first" to the same listing; the server decides how it uses that value.
        getRequestWithHeaders(baseUrls[environmentIndex] + "publication/list", buildParams("page", page, "first", first, "limit", limit), MainApplication.getInstance().getHeaders(), DynamicBean.class, callback, tag);
    }
    public static void getUserTrends(int page, int limit, Object tag, BaseCallback<List<Trend>> callback) {
        // A paged listing parsed into Trend items.
        getRequestWithHeaders(baseUrls[environmentIndex] + "user/trend", buildParams("page", page, "limit", limit), MainApplication.getInstance().getHeaders(), Trend.class, callback, tag);
    }
    public static void incrementPublicationScan(String publicId, Object tag, BaseCallback<Boolean> callback) {
        // The id is only a path segment, and the POST has no body parameters.
        postRequestWithHeaders(baseUrls[environmentIndex] + "publication/scan/increment/" + publicId, null, MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);
    }
    public static void getPublicationListV2(String userId, int page, int limit, Object tag, BaseCallback<List<DynamicMainBean>> callback) {
        // The version header goes on a copy of the session headers; userId is the last path
        // segment.
        Map<String, String> headers = new ArrayMap<>();
        headers.putAll(MainApplication.getInstance().getHeaders());
        headers.put("version", "v2");
        getRequestWithHeaders(baseUrls[environmentIndex] + "publication/list/" + userId, buildParams("page", page, "limit", limit), headers, DynamicMainBean.class, callback, tag);
    }
    public static void deletePublication(String articleId, Object tag, BaseCallback<Boolean> callback) {
        // Sends DELETE directly through createRequest with no parameters.
        createRequest(Request.Method.DELETE, baseUrls[environmentIndex] + "publication/" + articleId, null,
                MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);
    }

    public static void getNoticeTags(Object tag, BaseCallback<List<NoticeSet>> callback) {
        // A GET with no parameters, parsed as a list of NoticeSet.
        getRequestWithHeaders(baseUrls[environmentIndex] + "user/notice/tags", null, MainApplication.getInstance().getHeaders(), NoticeSet.class, callback, tag);
    }
    public static void setNoticeSwitch(int type, int isOpen, Object tag, BaseCallback<Boolean> callback) {
        // Both switch values are ints, e.g. type=1 and isOpen=0.
        postRequestWithHeaders(baseUrls[environmentIndex] + "user/notice/set", buildParams("type", type, "isOpen", isOpen), MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);

    }
    public static void getBanners(Object tag, BaseCallback<List<BannerBean>> callback) {
        // The path "poster" is parsed into BannerBean items.
        getRequestWithHeaders(baseUrls[environmentIndex] + "poster", null, MainApplication.getInstance().getHeaders(), BannerBean.class, callback, tag);
    }
    public static void getPoster(String posterId, Object tag, BaseCallback<List<Boolean>> callback) {
        // The reply is parsed as Boolean and delivered to a callback typed as a list of Boolean.
        getRequestWithHeaders(baseUrls[environmentIndex] + "poster/" + posterId, null, MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);
    }
    public static void saveOrder(String singerId, String accompanyId, String price, int payType, String couponId,
                                         Object tag, BaseCallback<SingOrder> callback) {
        // couponId is sent as given, alongside the int payType.
        postRequestWithHeaders(baseUrls[environmentIndex] + "order/save", buildParams("singerId", singerId, "accompanyId", accompanyId, "price", price,
                "payType", payType, "couponId", couponId), MainApplication.getInstance().getHeaders(), SingOrder.class, callback, tag);
    }

    public static void payOrder(String orderId, int payType, Object tag, BaseCallback<JSONObject> callback) {
        // The order id is in the path; the reply is a raw JSONObject.
        postRequestWithHeaders(baseUrls[environmentIndex] + "order/" + orderId + "/payment", buildParams("payType", payType), MainApplication.getInstance().getHeaders(), JSONObject.class, callback, tag);
    }
    public static void getCouponList(String status, int type, int page, int pageSize, Object tag, BaseCallback<List<UserRedBean>> callback) {
        // Type 0 sends status with paging to "coupon/status/user"; any other type sends the status
        // string as "number" to "coupon/user" with no paging.
        if (type == 0) {
            getRequestWithHeaders(baseUrls[environmentIndex] + "coupon/status/user", buildParams("status", status, "page", page, "limit", pageSize), MainApplication.getInstance().getHeaders(), UserRedBean.class, callback, tag);
        } else {
            getRequestWithHeaders(baseUrls[environmentIndex] + "coupon/user", buildParams("number", status), MainApplication.getInstance().getHeaders(), UserRedBean.class, callback, tag);
        }
    }
    public static void getSelfCenter(Object tag, BaseCallback<UserCenterBean> callback) {
        // A GET with no parameters for the signed-in user's own summary.
        getRequestWithHeaders(baseUrls[environmentIndex] + "user/self", null, MainApplication.getInstance().getHeaders(), UserCenterBean.class, callback, tag);
    }

    public static void getStartPages(Object tag, int startType, int type, int posterId, BaseCallback<List<StartPageBean>> callback) {
        // The header map is null, so no session headers are sent. startType goes out as "page",
        // type as "limit" and posterId as "type".
        getRequestWithHeaders(baseUrls[environmentIndex] + "start/page", buildParams("page", startType, "limit", type, "type", posterId), null, StartPageBean.class, callback, tag);
    }

    public static void getRewardOrders(int page, int pageSize, Object tag, String rewardId, BaseCallback<List<RewardOrder>> callback) {
        // rewardId is the path segment; paging goes in the query.
        getRequestWithHeaders(baseUrls[environmentIndex] + "reward/" + rewardId + "/orders", buildParams("page", page, "limit", pageSize), MainApplication.getInstance().getHeaders(), RewardOrder.class, callback, tag);
    }
    public static void createReward(String content, int sex, int number, int model, double topFee,
                                    String imagesId, int voiceLen, Object tag, BaseCallback<Reward> callback) {
        // Several arguments are renamed on the wire: model is sent as payType, topFee as price,
        // imagesId as couponId and voiceLen as type.
        postRequestWithHeaders(baseUrls[environmentIndex] + "reward", buildParams("content", content, "sex", sex, "number", number, "payType", model,
                "price", topFee, "couponId", imagesId, "type", voiceLen), MainApplication.getInstance().getHeaders(), Reward.class, callback, tag);

    }
    public static void payReward(String rewardId, int model, Object tag, BaseCallback<JSONObject> callback) {
        // model is sent as "payType"; the reply is a raw JSONObject.
        postRequestWithHeaders(baseUrls[environmentIndex] + "reward/" + rewardId + "/payment", buildParams("payType", model), MainApplication.getInstance().getHeaders(), JSONObject.class, callback, tag);

    }
    public static void getRewardList(int sex, int sort, int page, int pageSize, Object tag, BaseCallback<List<RewardMain>> callback) {
        // sex and sort filter the paged list.
        getRequestWithHeaders(baseUrls[environmentIndex] + "reward", buildParams("sex", sex, "sort", sort, "page", page, "limit", pageSize), MainApplication.getInstance
                ().getHeaders(), RewardMain.class, callback, tag);
    }
    public static void receiveRewardOrderJson(String orderId, Object tag, BaseCallback<RewardMain> callback) {
        // A GET to the receive path; receiveRewardOrder sends a POST to the same path.
        getRequestWithHeaders(baseUrls[environmentIndex] + "reward/order/" + orderId + "/receive", null, MainApplication.getInstance().getHeaders(), RewardMain.class, callback, tag);
    }
    public static void finishRewardOrder(String rewardId, int type, String answerSongUrl, String answerSongName, Object tag, BaseCallback<Boolean>
            callback) {
        // type is sent as audioType and the answer song URL as audioUrl.
        postRequestWithHeaders(baseUrls[environmentIndex] + "reward/order/" + rewardId + "/finish", buildParams("audioType", type, "audioUrl", answerSongUrl, "songName", answerSongName),
                MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);
    }
    public static void cancelRewardOrder(String rewardId, Object tag, BaseCallback<Boolean> callback) {
        // A POST to the order's cancel path with no body parameters.
        postRequestWithHeaders(baseUrls[environmentIndex] + "reward/order/" + rewardId + "/cancel", null, MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);

    }
    public static void confirmRewardOrder(String rewardId, Object tag, BaseCallback<Boolean> callback) {
        // A POST to the order's confirm path with no body parameters.
        postRequestWithHeaders(baseUrls[environmentIndex] + "reward/order/" + rewardId + "/confirm", null, MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);

    }
    public static void cancelReward(String rewardId, Object tag, BaseCallback<Boolean> callback) {
        // This cancels the reward itself ("reward/{id}/cancel"), not an order of it.
        postRequestWithHeaders(baseUrls[environmentIndex] + "reward/" + rewardId + "/cancel", null, MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);

    }
    public static void groundReward(String rewardId, Object tag, BaseCallback<Boolean> callback) {
        // A parameterless POST to the reward's ground path.
        postRequestWithHeaders(baseUrls[environmentIndex] + "reward/" + rewardId + "/ground", null, MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);
    }
    public static void receiveRewardOrder(String orderId, Object tag, BaseCallback<RewardMain> callback) {
        // The POST twin of receiveRewardOrderJson, using the same path and result type.
        postRequestWithHeaders(baseUrls[environmentIndex] + "reward/order/" + orderId + "/receive", null, MainApplication.getInstance().getHeaders(), RewardMain.class, callback, tag);
    }
    public static void reportReward(String rewardId, String content, Object tag, BaseCallback<Boolean> callback) {
        // Reports a reward, with content sent as "description".
        postRequestWithHeaders(baseUrls[environmentIndex] + "report/reward", buildParams(new Object[]{"rewardId", rewardId, "description", content}),
                MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);
    }
    public static void reportRewardOrder(String rewardId, String content, Object tag, BaseCallback<Boolean>callback) {
        // The id is sent as rewardOrderId, for the order rather than the reward.
        postRequestWithHeaders(baseUrls[environmentIndex] + "report/reward/order", buildParams(new Object[]{"rewardOrderId", rewardId, "description", content}),
               MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);
    }

    public static void getPlazaList(int page, int pageSize, String songId, Object tag, BaseCallback<List<PlazaBean>> callback) {
        // Copies the session headers before adding version v2, so the shared map is not changed.
        Map<String, String> headers = new ArrayMap<>();
        headers.putAll(MainApplication.getInstance().getHeaders());
        headers.put("version", "v2");
        // "first" is added only when songId is neither null nor empty.
        if (TextUtils.isEmpty(songId)) {
            getRequestWithHeaders(baseUrls[environmentIndex] + "ground", buildParams("page", page, "limit", pageSize), headers, PlazaBean.class, callback, tag);
        } else {
            getRequestWithHeaders(baseUrls[environmentIndex] + "ground", buildParams("page", page, "limit", pageSize, "first", songId), headers, PlazaBean.class, callback, tag);
        }
    }

    public static void getRewardGround(Object tag, String model, BaseCallback<RewardMain> callback) {
        // model is placed in the path as "reward/{model}/ground".
        getRequestWithHeaders(baseUrls[environmentIndex] + "reward/" + model + "/ground", null, MainApplication.getInstance().getHeaders(), RewardMain.class, callback, tag);
    }
    public static void submitEnsure(int payType, Object tag, BaseCallback<Boolean> callback) {
        // A GET to "ensure" with payType sent as "type"; getEnsureMoney uses POST on the same
        // path.
        getRequestWithHeaders(baseUrls[environmentIndex] + "ensure", buildParams("type", payType), MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);
    }
    public static void getEnsureMoney(int payType, Object tag, BaseCallback<EnsureMoney> callback) {
        // The POST counterpart of submitEnsure, parsed into EnsureMoney.
        postRequestWithHeaders(baseUrls[environmentIndex] + "ensure", buildParams("type", payType), MainApplication.getInstance().getHeaders(), EnsureMoney.class, callback, tag);
    }
    public static void payEnsure(String tradeNo, int payType, Object tag, BaseCallback<JSONObject> callback) {
        // tradeNo appears both in the path and as the "id" parameter.
        postRequestWithHeaders(baseUrls[environmentIndex] + "ensure/" + tradeNo +
                        "/payment", buildParams("id", tradeNo, "payType", payType),
                MainApplication.getInstance().getHeaders(), JSONObject.class, callback, tag);
    }
    public static void getRewardPostList(int page, int pageSize, String flag, Object tag, BaseCallback<List<Reward>> callback) {
        // flag fills the middle of the path, e.g. "reward/list/{flag}/post".
        getRequestWithHeaders(baseUrls[environmentIndex] + "reward/list/" + flag + "/post", buildParams("page", page, "limit", pageSize), MainApplication.getInstance()
                .getHeaders(), Reward.class, callback, tag);

    }
    public static void getRewardReceiveList(int page, int pageSize, String flag, Object tag, BaseCallback<List<RewardMain>> callback) {
        // Same pattern as getRewardPostList, with a "receive" suffix and RewardMain items.
        getRequestWithHeaders(baseUrls[environmentIndex] + "reward/list/" + flag + "/receive", buildParams("page", page, "limit", pageSize), MainApplication.getInstance()
                .getHeaders(), RewardMain.class, callback, tag);

    }
    public static void extractEnsure(int payType, Object tag, BaseCallback<Boolean> callback) {
        // payType is sent as "type".
        postRequestWithHeaders(baseUrls[environmentIndex] + "ensure/extract", buildParams("type", payType), MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);
    }
    public static void getBountyList(String id, int sex, int page, int pageSize, Object tag, BaseCallback<List<AwardUserBean>> callback) {
        // id is sent as objId and sex as "sort".
        getRequestWithHeaders(baseUrls[environmentIndex] + "bounty", buildParams("objId", id, "sort", sex, "page", page, "limit", pageSize), MainApplication.getInstance().getHeaders(), AwardUserBean.class, callback, tag);
    }
    public static void createBounty(String id, int type, int payType, double money, Object tag, BaseCallback<AwardUserBean> callback) {
        // type is sent as objType; money is a double added to the form.
        postRequestWithHeaders(baseUrls[environmentIndex] + "bounty", buildParams("objId", id, "objType", type, "payType", payType, "money", money), MainApplication.getInstance().getHeaders(), AwardUserBean.class, callback, tag);
    }
    public static void payBounty(String id, int payType, Object tag, BaseCallback<JSONObject> callback) {
        // The id is both the path segment and the "id" parameter.
        postRequestWithHeaders(baseUrls[environmentIndex] + "bounty/" + id + "/payment", buildParams("id", id, "payType", payType), MainApplication.getInstance().getHeaders(), JSONObject.class, callback, tag);
    }
    public static void getCommentList(int type, String id, int page, int pageSize, Object tag, BaseCallback<List<DynamicCommentBean>> callback) {
        // id is sent as relationId, so type picks what kind of object the comments belong to.
        getRequestWithHeaders(baseUrls[environmentIndex] + "comment", buildParams("type", type, "relationId", id, "page", page, "limit", pageSize), MainApplication.getInstance().getHeaders(), DynamicCommentBean.class, callback, tag);
    }
    public static void postComment(String content, int type, String id, String commentId, Object tag, BaseCallback<DynamicCommentBean> callback) {
        // replyId is added only when commentId is non-empty; otherwise the comment is posted at
        // top level.
        if (!TextUtils.isEmpty(commentId)) {
            postRequestWithHeaders(baseUrls[environmentIndex] + "comment", buildParams("content", content, "type", type, "relationId", id, "replyId", commentId),
                    MainApplication.getInstance().getHeaders(), DynamicCommentBean.class, callback, tag);
        } else {
            postRequestWithHeaders(baseUrls[environmentIndex] + "comment", buildParams("content", content, "type", type, "relationId", id),
                    MainApplication.getInstance().getHeaders(), DynamicCommentBean.class, callback, tag);
        }
    }

    public static void getPublication(String dyId, Object tag, BaseCallback<DynamicMainBean> callback) {
        // dyId is the path segment; no parameters are sent.
        getRequestWithHeaders(baseUrls[environmentIndex] + "publication/" + dyId, null, MainApplication.getInstance().getHeaders(), DynamicMainBean.class, callback, tag);
    }

    public static void reportPublication(String dyId, String content, Object tag, BaseCallback<Boolean> callback) {
        // dyId is sent as publicationId.
        postRequestWithHeaders(baseUrls[environmentIndex] + "report/publication", buildParams(new Object[]{"publicationId", dyId, "description", content}),
                MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);
    }

    public static void reportComment(String circleId, String content, Object tag, BaseCallback<Boolean> callback) {
        // circleId is sent as commentId.
        postRequestWithHeaders(baseUrls[environmentIndex] + "report/common/comment", buildParams(new Object[]{"commentId", circleId, "description", content}),
                MainApplication.getInstance().getHeaders(), Boolean.class, callback, tag);
    }

    public static void getExchangeRecords(int pageIndex, int pageSize, Object tag, BaseCallback<List<TransactionRecordBean>> callback) {
        // pageIndex is sent as page.
        getRequestWithHeaders(baseUrls[environmentIndex] + "user/exchange/record/list", buildParams("page", pageIndex, "limit", pageSize), MainApplication.getInstance().getHeaders(), TransactionRecordBean.class, callback, tag);

    }

    public static void getExchangeRecordDetail(String type, String id, Object tag, BaseCallback<TradingParticularsBean> callback) {
        // id is sent as recordId, with type as a string.
        getRequestWithHeaders(baseUrls[environmentIndex] + "user/exchange/record/detail", buildParams("type", type, "recordId", id), MainApplication.getInstance().getHeaders(), TradingParticularsBean.class, callback, tag);
    }
}
