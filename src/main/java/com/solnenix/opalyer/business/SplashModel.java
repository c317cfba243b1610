/*
 * Talks to the payment back end through a series of synchronous HTTP requests: it loads endpoint
 * paths, fetches a code, a token with its timestamp, and an order, then queries and reports
 * purchases. getCfgInfo must run first, because it fills the OrgConfigPath fields that every other
 * method uses as its URL. Each request is signed with LSign.getMD5 over a query string in a fixed
 * order plus a fixed suffix, and the JSON reply means success only when status is 1. Exceptions
 * are printed and never rethrown, so callers learn of failure only through a null, partly filled
 * or numeric result.
 */
package com.solnenix.opalyer.business;

import android.text.TextUtils;

import com.solnenix.opalyer.network.data.DParamValue;
import com.solnenix.opalyer.network.data.UrlParam;
import com.solnenix.opalyer.network.orgokhttp.webfac.DefaultHttp;
import com.solnenix.opalyer.rbrs.utils.DeviceUtils;
import com.solnenix.opalyer.rbrs.utils.OrgConfigPath;
import com.solnenix.opalyer.rbrs.utils.TimeUtils;
import com.solnenix.opalyer.root.orglog.OLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.box.logical.LSign;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashModel {
    private String TAG = "SplashModel";

    /**
     * Returns "OK" only when the reply parsed and all six path keys were present. A missing key
     * makes getString throw, which leaves status null, although the paths assigned before that key
     * keep their new values.
     */
    public String getCfgInfo() {

        String status = null;
        Map<String, String> parameters = new HashMap<String, String>();
        try {
            DefaultHttp http = new DefaultHttp();
            String basedata = http.createGet()
                    .url(OrgConfigPath.orgBaseUrl)
                    .setParam(parameters)
                    .getResultSynBeString();
            JSONObject resejson = new JSONObject(basedata);

            OrgConfigPath.pathGenerate = resejson.getString("create_order");
            OrgConfigPath.pathGetCode = resejson.getString("get_code");
            OrgConfigPath.pathGetUserATs = resejson.getString("get_token_and_ts");
            OrgConfigPath.pathNotify = resejson.getString("android_huantv_callback");
            OrgConfigPath.pathQueryOrder = resejson.getString("get_goods_report");
            OLog.d("-------SplashModel----getCfgInfo", "pathNotify  " + OrgConfigPath.pathNotify);
            OrgConfigPath.PayCallback = resejson.getString("android_google_callback");
            status = "OK";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Returns data.code when status is 1, and null for any other status or on a network or parse
     * error.
     */
    public String getCode(String uid, String channel_id) {
        String code = null;
        String baseData;

        long curTime = TimeUtils.getCurTimeMillis();
        // The server time is in whole seconds, so 12345678 ms becomes 12345.
        final long time = curTime / 1000;


        List<DParamValue> dParamValues = new ArrayList<DParamValue>();
        dParamValues.add(new DParamValue("alone", "android"));

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("uid", uid);
        parameters.put("time", time + "");
        parameters.put("channel_id", channel_id);
        parameters.put("game_id", "512955");

        StringBuffer signParam = new StringBuffer();
        // The signed string lists keys alphabetically and must repeat exactly the values placed in
        // parameters. For example, channel_id=7, time=12345 and uid=u1 give
        // channel_id=7&game_id=512955&time=12345&uid=u1, followed by the suffix.
        signParam.append("channel_id=" + channel_id + "&game_id=512955&time=" + time + "&uid=" + uid);

        signParam.append("<SIGN_SALT>");

        String sign = LSign.getMD5(signParam.toString());
        // These three entries and the express pair alone=android are sent but are not covered by
        // the signature.
        parameters.put("source", "google_play");
        parameters.put("plat_name", "google_play");
        parameters.put("paltform", "2");

        try {
            parameters.put("sign", sign);

            DefaultHttp http = new DefaultHttp();
            baseData = http.createPostEncrypt()
                    .url(OrgConfigPath.pathGetCode)
                    .setExpress(UrlParam.getHashValues(dParamValues))
                    .setParam(parameters)
                    .getResultSynBeString();

            OLog.i("------SplashModel--getCode---", " getCode " + baseData);
            JSONObject josndata = new JSONObject(baseData);
            int status = josndata.getInt("status");
            if (status == 1) {
                JSONObject getdatajson = josndata.getJSONObject("data");
                code = getdatajson.getString("code");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * Returns {token, ts} from data when status is 1, and null otherwise or on failure. Unlike
     * getCode, it does not sign a uid, and it still passes the empty dParamValues list to
     * setExpress.
     */
    public String[] getUserATs(String channel_id) {
        String baseData;
        long curTime = TimeUtils.getCurTimeMillis();
        final long time = curTime / 1000;

        List<DParamValue> dParamValues = new ArrayList<DParamValue>();

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("channel_id", channel_id);
        parameters.put("game_id", "512955");
        parameters.put("time", time + "");

        StringBuffer signParam = new StringBuffer();
        // Alphabetical key order again, so channel_id=7 at time 12345 signs
        // channel_id=7&game_id=512955&time=12345 plus the suffix.
        signParam.append("channel_id=" + channel_id + "&game_id=512955&time=" + time);
        signParam.append("<SIGN_SALT>");

        String sign = LSign.getMD5(signParam.toString());

        parameters.put("sign", sign);

        try {
            DefaultHttp http = new DefaultHttp();
            baseData = http.createGet()
                    .url(OrgConfigPath.pathGetUserATs)
                    .setExpress(UrlParam.getHashValues(dParamValues))
                    .setParam(parameters)
                    .getResultSynBeString();

            OLog.i("------SplashModel--getUserATs---"," getUserATs "+ baseData);

            JSONObject josndata = new JSONObject(baseData);
            int status = josndata.getInt("status");
            if (status == 1) {
                JSONObject getdatajson = josndata.getJSONObject("data");
                String token = getdatajson.getString("token");
                String ts = getdatajson.getString("ts");

                return new String[]{token, ts};
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Always returns a three-element array holding order, price and goods_name. When status is not
     * 1, or a key is missing, the entries not yet filled stay null, so callers must test each
     * element rather than the array itself.
     */
    public String[] getGenerateOrder(String code, String token, String channel_id, String ts, String goods_num) {
        String baseData = null;

        List<DParamValue> dParamValues = new ArrayList<DParamValue>();
        dParamValues.add(new DParamValue("alone", "android"));

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("ts", ts + "");
        parameters.put("token", token);
        parameters.put("code", code);
        parameters.put("game_id", "512955");
        parameters.put("goods_id", "9999");
        parameters.put("goods_num", goods_num);
        parameters.put("channel_id", channel_id);
        parameters.put("channel_type", "2");


        StringBuffer signParam = new StringBuffer();

        // The signed keys follow alphabetical order: channel_id, channel_type, code, game_id,
        // goods_id, goods_num, token, ts. Unlike the other methods, the fixed key at the end is
        // joined with & instead of being appended directly.
        signParam.append("channel_id=" + channel_id);


        signParam.append("&channel_type=2");
        signParam.append("&code=" + code);

        signParam.append("&game_id=512955");
        signParam.append("&goods_id=9999");

        signParam.append("&goods_num=" + goods_num);
        signParam.append("&token=" + token);

        signParam.append("&ts=" + ts + "&<ORDER_SIGN_KEY>");

        String sign = LSign.getMD5(signParam.toString());

        // ip_addr is added after the signature is computed, so the server receives it unsigned, as
        // it does the express pair.
        parameters.put("ip_addr", DeviceUtils.getDeviceIp());
        parameters.put("sign", sign);

        String[] jsonResult = new String[3];
        try {
            DefaultHttp http = new DefaultHttp();
            baseData = http.createPostEncrypt()
                    .url(OrgConfigPath.pathGenerate)
                    .setExpress(UrlParam.getHashValues(dParamValues))
                    .setParam(parameters)
                    .getResultSynBeString();
            JSONObject josndata = new JSONObject(baseData);
            OLog.i("--------SplashModel--getGenerateOrder---", "----getGenerateOrder " + josndata);
            int status = josndata.getInt("status");
            if (status == 1) {
                JSONObject getdatajson = josndata.getJSONObject("data");
                jsonResult[0] = getdatajson.getString("order");
                jsonResult[1] = getdatajson.getString("price");
                jsonResult[2] = getdatajson.getString("goods_name");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResult;
    }

    public String queryOrder(String uid, String channel_id) {

        Map<String, String> parameters = new HashMap<String, String>();

        parameters.put("uid", uid);
        // Here channel_id is sent under the key plat_id, and the same four pairs go both into
        // parameters and into the express list.
        parameters.put("plat_id", channel_id);
        parameters.put("goods_id", 1 + "");
        parameters.put("gindex", 512955 + "");

        List<DParamValue> dParamValues = new ArrayList<DParamValue>();
        dParamValues.add(new DParamValue("uid", uid));
        dParamValues.add(new DParamValue("plat_id", channel_id));
        dParamValues.add(new DParamValue("goods_id", 1 + ""));
        dParamValues.add(new DParamValue("gindex", 512955 + ""));


        StringBuffer signParam = new StringBuffer();

        // Unlike the other requests, this signed string keeps the order uid, plat_id, goods_id,
        // gindex instead of alphabetical order, so reordering it would change the hash.
        signParam.append("uid=" + uid + "&plat_id=" + channel_id + "&goods_id=1&gindex=512955");


        signParam.append("<SIGN_SALT>");

        String sign = LSign.getMD5(signParam.toString());

        String baseData = null;
        try {
            parameters.put("sign", sign);

            DefaultHttp http = new DefaultHttp();
            baseData = http.createGet()
                    .url(OrgConfigPath.pathQueryOrder)
                    .setExpress(UrlParam.getHashValues(dParamValues))
                    .setParam(parameters)
                    .getResultSynBeString();


            JSONObject josndata = new JSONObject(baseData);
            int status = josndata.getInt("status");
            if (status == 1) {
                // data is a JSON array here, and only its first element is read. An empty array
                // makes getString(0) throw, and the call ends in the catch.
                JSONArray getdatajson = josndata.getJSONArray("data");
                baseData = getdatajson.getString(0);

                if (!TextUtils.isEmpty(baseData)) {
                    int hasCount = Integer.valueOf(baseData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 1 when the report comes back with status 1, and 2 in every other case, including
     * network and parse errors.
     */
    public int sendServerNotify(String code, String token, String channel_id, String ts, String uid, String cgOrder, String googleOrder, int price, String googID) {

        StringBuffer signParam = new StringBuffer();
        // The signed fields follow a fixed order that is not alphabetical: token, ts, gindex,
        // cg_order_id, trade_no, ext, plat_id, coin_num, code. uid travels as ext and googleOrder
        // as trade_no.
        signParam.append("token=" + token + "&ts=" + ts + "&gindex=512955");

        signParam.append("&cg_order_id=" + cgOrder + "&trade_no=" + googleOrder + "&ext=" + uid);

        // coin_num uses integer division, so a price of 650 gives 6, while total_fee below still
        // carries the full 650.
        signParam.append("&plat_id=" + channel_id + "&coin_num=" + price / 100 + "&code=" + code);

        signParam.append("<SIGN_SALT>");

        String sign = LSign.getMD5(signParam.toString());

        Map<String, String> parameters = new HashMap<String, String>();

        parameters.put("token", token);
        parameters.put("ts", ts);
        parameters.put("gindex", "512955");
        parameters.put("cg_order_id", cgOrder);
        parameters.put("trade_no", googleOrder);
        parameters.put("ext", uid);
        parameters.put("plat_id", channel_id);
        parameters.put("coin_num", price / 100 + "");
        parameters.put("code", code);
        parameters.put("sign", sign);
        // goods_id, channel_type and total_fee are sent without being part of the signature.
        parameters.put("goods_id", "9999");
        parameters.put("channel_type", "2");
        parameters.put("total_fee", price + "");

        String baseData = null;
        try {

            DefaultHttp http = new DefaultHttp();
            baseData = http.createGet()
                    .url(OrgConfigPath.PayCallback)
                    .setParam(parameters)
                    .getResultSynBeString();
            JSONObject josndata = new JSONObject(baseData);
            int status = josndata.getInt("status");
            if (status == 1) {

                OLog.d("DSDS", "购买上报成功");
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        OLog.d("DSDS", "购买上报失败");
        return 2;
    }
}
