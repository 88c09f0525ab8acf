/*
 * String codes shared across the app for red-packet and group book-sending results, notice message
 * types, and a user's status toward a book. Every value is a String, so callers compare with
 * equals, and a number from elsewhere must be turned into its decimal text first.
 */
package com.obdelia.com.common;

public class CommonConstants {
	/**
	 * Unlike its neighbours, this is a key name, not a result code.
	 */
	public static final String GROUP_SEND_BOOK_KEY = "group_send_book_key";
	/**
	 * This constant and the next two all equal "1", so the value alone cannot tell expiry from
	 * success; the caller must know which reply it is reading.
	 */
	public static final String GROUP_HONGBAO_EXPIRED = "1";
	public static final String SINGLE_HONGBAO_RECEIVE_SUCCESS_CODE = "1";
	public static final String HONGBAO_GRABED_SUCCESS_CODE = "1";
	/**
	 * 104, 105 and 106 are separate red-packet outcomes; 106 sits after GROUP_SEND_BOOK_CODE but
	 * belongs with these.
	 */
	public static final String HONGBAO_GRAB_OUT_CODE = "104";
	public static final String HONGBAO_GRABED_ALREADY_CODE = "105";
	public static final String GROUP_SEND_BOOK_CODE = "1000";
	public static final String SINGLE_HONGBAO_OVERDUE_CODE = "106";
	/**
	 * Notice types run as consecutive strings from "1" to "23" with no gaps, so a new type would
	 * take "24". They overlap the result codes above in value and must only be compared within
	 * notice handling.
	 */
	public static final String NOTICE_MSGTYPE_HOMEPAGE_DIANZAN_MESSAGE = "1";
	public static final String NOTICE_MSGTYPE_SHUPING_SHARED_MESSAGE = "2";
	public static final String NOTICE_MSGTYPE_SHUPING_REPLIED_MESSAGE = "3";
	public static final String NOTICE_MSGTYPE_ZHIBOTIE_DIANZAN_MESSAGE = "4";
	public static final String NOTICE_MSGTYPE_ZHIBOTIE_REPLIED_MESSAGE = "5";
	public static final String NOTICE_MSGTYPE_ZHIBOTIE_AT_MESSAGE = "6";
	public static final String NOTICE_MSGTYPE_ZHIBOTIE_REPLY_CONTENT_DIANZAN_MESSAGE = "7";
	public static final String NOTICE_MSGTYPE_SHUPING_DIANZAN_MESSAGE = "8";
	public static final String NOTICE_MSGTYPE_CANCEL_ATTENTION_MESSAGE = "9";
	public static final String NOTICE_MSGTYPE_BE_ATTENTIONED_MESSAGE = "10";
	public static final String NOTICE_MSGTYPE_MY_ATTENTION_MESSAGE = "11";
	public static final String NOTICE_MSGTYPE_VISITOR_MESSAGE = "12";
	public static final String NOTICE_MSGTYPE_FRIENDLIST_EMPTY_MESSAGE = "13";
	public static final String NOTICE_MSGTYPE_CHARM_RISE_MESSAGE = "14";
	public static final String NOTICE_MSGTYPE_APPLY_ADD_GROUP_MESSAGE = "15";
	public static final String NOTICE_MSGTYPE_ADD_GROUP_SUCCESS_MESSAGE = "16";
	public static final String NOTICE_MSGTYPE_QUITE_GROUP_MESSAGE = "17";
	public static final String NOTICE_MSGTYPE_REMOVE_MEMBER_MESSAGE = "18";
	public static final String NOTICE_MSGTYPE_SET_UP_ADMINISTRATOR_MESSAGE = "19";
	public static final String NOTICE_MSGTYPE_CANCEL_ADMINISTRATOR_MESSAGE = "20";
	public static final String NOTICE_MSGTYPE_ADMINISTRATOR_RECIEVE_ADD_GROUP_MESSAGE_WITH_AGREE_MESSAGE = "21";
	public static final String NOTICE_MSGTYPE_ADMINISTRATOR_RECIEVE_QUITE_GROUP_MESSAGE = "22";
	public static final String NOTICE_MSGTYPE_SEND_HONGBAO_IN_GROUP_MESSAGE = "23";
	
	/*
	 * define the status of the book that user had been consumed some other.
	 *  which means whether the user had collected the book,consumed the book,ever consumed the author,
	 *  ever intereact with the author
	 *  ( such as email,message,heart beats).
	 */
	public static final String USERBOOKSTATUS_COLLECTION_CODE = "1"; //book in shelf
	/**
	 * Status codes climb from "1" to "15": collection states first, then spending tiers from ten
	 * to ten thousand, then crown levels one to seven. As strings they do not sort numerically,
	 * since "10" sorts before "2", so parse them before comparing tiers.
	 */
	public static final String USERBOOKSTATUS_EVER_COLLECTION_OR_ORDER_CODE = "2";
	public static final String USERBOOKSTATUS_CONSUME_TEN_CODE = "3";
	public static final String USERBOOKSTATUS_CONSUME_ONE_HUNDRED_CODE = "4";
	public static final String USERBOOKSTATUS_CONSUME_TWO_HUNDRED_CODE = "5";
	public static final String USERBOOKSTATUS_CONSUME_FIVE_HUNDRED_CODE = "6";
	public static final String USERBOOKSTATUS_CONSUME_ONE_THOUSAND_CODE = "7";
	public static final String USERBOOKSTATUS_CONSUME_TEN_THOUSAND_CODE = "8";
	public static final String USERBOOKSTATUS_CONSUME_WITH_ONE_IMPERIAL_CROWN_CODE = "9";
	public static final String USERBOOKSTATUS_CONSUME_WITH_TWO_IMPERIAL_CROWN_CODE = "10";
	public static final String USERBOOKSTATUS_CONSUME_WITH_THREE_IMPERIAL_CROWN_CODE = "11";
	public static final String USERBOOKSTATUS_CONSUME_WITH_FOUR_IMPERIAL_CROWN_CODE = "12";
	public static final String USERBOOKSTATUS_CONSUME_WITH_FIVE_IMPERIAL_CROWN_CODE = "13";
	public static final String USERBOOKSTATUS_CONSUME_WITH_SIX_IMPERIAL_CROWN_CODE = "14";
	public static final String USERBOOKSTATUS_CONSUME_WITH_SEVEN_IMPERIAL_CROWN_CODE = "15";

}
