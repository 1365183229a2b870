/*
 * Shared constants: the Android platform tag, an index name, plus and minus one, Y/N flag strings,
 * a default page size, and the order status codes running from deposit and full payment through
 * shipping and takeover to completion, cancellation, dispute, system holding and escrow.
 */
package com.ixrirel.guanjia.http;

public class AppConstants {


	public static final String PLATFORM_ANDROID = "ANDROID";
	public static final String INDEX_NAME = "index";

	public static final int VALUE_ONE = 1;
	public static final int VALUE_NEGATIVE_ONE = -1;
	public static final String FLAG_Y = "Y";
	public static final String FLAG_N = "N";
	/**
	 * Kept as a String, like the values in the Map<String, String> that
	 * RequestHelper.buildCommonParams returns; FLAG_Y and DEFAULT_YES, and FLAG_N and DEFAULT_NO,
	 * carry the same values.
	 */
	public static final String DEFAULT_PAGE_SIZE = "20";
	public static final String DEFAULT_NO = "N";
	public static final String DEFAULT_YES = "Y";


	//---------------------订单的状态--------------------
	//等待买家支付定金
	public static final String STATUS_WAIT_BUYER_DOWNPAY = "WAIT_BUYER_DOWNPAY";
	//等待卖家接受
	public static final String STATUS_WAIT_SELLER_ACCEPT = "WAIT_SELLER_ACCEPT";
	//等待买家支付全款
	public static final String STATUS_WAIT_BUYER_PAYALL = "WAIT_BUYER_PAYALL";
	//等待卖家发货
	public static final String STATUS_WAIT_SELLER_SHIP = "WAIT_SELLER_SHIP";
	//等待买家确认收货
	public static final String STATUS_WAIT_BUYER_TAKEOVER = "WAIT_BUYER_TAKEOVER";
	//买家提起 纠纷
	public static final String STATUS_TAKEOVER_ARGUE = "TAKEOVER_ARGUE";
	//交易完成（收货）
	public static final String STATUS_TRANSACTION_COMPLETE = "TRANSACTION_COMPLETE";
	//交易取消
	public static final String STATUS_TRANSACTION_CANCEL = "TRANSACTION_CANCEL";
	//系统托管
	public static final String STATUS_SYSTEM_HELD = "SYSTEM_HELD";
	//已托管
	public static final String STATUS_ESCROW = "ESCROW";


}
