/*
 * Constant names for the fields sent in requests and read from JSON responses, so callers share
 * one spelling per key. The values mix capitalised, camel-case and snake-case forms and are used
 * as-is, so case matters; interface fields are implicitly public, static and final.
 */
package com.ixrirel.guanjia.http;

public interface ParamKeys {
    String duration = "Duration";
    String isWater = "IsWater";
    String searchName = "SearchName";
    //用户是否阅读
    String read = "Read";
    String productExist = "ProductExist";
    String castId = "CastID";
    String sessionId = "SessionID";
    String message = "Message";
    String token = "token";
    String server = "server";
    String data = "data";
    String uploadFile = "uploadfile";
    String status = "Status";
    String productId = "ProductID";
    String subject = "Subject";
    /**
     * Same value as castId, so either name produces the key CastID.
     */
    String castIdParam = "CastID";
    String category = "Category";
    String tags = "Tags";
    String tagIds = "TagIds";
    String freeTax = "FreeTax";
    String freeShipping = "FreeShipping";
    String finalPrice = "FinalPrice";
    String stock = "Stock";
    String limitBuy = "LimitBuy";
    String selloutRisk = "SelloutRisk";
    /**
     * Same value as status, just as subjectTitle below shares Subject with subject.
     */
    String statusCode = "Status";
    String platform = "platform";
    String pictures = "Pictures";
    String postage = "Postage";
    String attrInfo = "AttrInfo";
    String skuInfo = "SkuInfo";
    String orderNo = "OrderNo";
    String escrowId = "EscrowID";
    String receiveUid = "ReceiveUID";
    String shipName = "ShipName";
    String shipNo = "ShipNo";
    String newAmount = "NewAmount";
    String note = "Note";
    String argueId = "ArgueID";
    String accept = "Accept";
    String sellerNote = "SellerNote";
    String keyword = "Keyword";
    String currency = "currency";
    String amount = "amount";
    String newPassword = "new_password";
    String oldPassword = "old_password";
    String signature = "Signature";
    String avatar = "_avatar";
    String bindType = "BindType";

    String bindId = "BindID";

    // 设备参数
    String osVersion = "osVersion";
    String deviceName = "deviceName";
    String deviceId = "deviceID";
    String pushId = "pushID";
    String appName = "appName";
    /**
     * RequestHelper.buildCommonParams puts the app version name under this key in each common
     * parameter map.
     */
    String currentVersion = "currentVersion";
    String channel = "channel";
    String language = "language";
    // 响应参数
    String flag = "flag";
    String msg = "msg";
    String channelType = "Channel";

    String page = "page";
    String pageSize = "pageSize";

    //用户名
    String username = "username";
    //密码
    String password = "password";
    // 邮箱
    String email = "email";
    //详细地址
    String address = "Address";
    //国家
    String country = "Country";
    //省份
    String province = "Sheng";

    String longitude = "Longitude";
    String latitude = "Latitude";
    String subjectTitle = "Subject";
    String brand = "Brand";
    String logoSrc = "LogoSrc";
    String leftMinute = "LeftMinute";
}
