/*
 * Turns one feed JSON object into a FeedV2Info that holds a single Gson-decoded bean, then reads
 * fields from that bean or increments its counters. paraseFeedV2Info maps the server's "feed_type"
 * code (1, 2, 11 to 22) to an internal type from 0 to 14 and stores the bean in the slot for that
 * type. getFeedInfo and addFeedInfoCount both switch on the same internal type to pick the same
 * slot. The case numbers in all three methods must therefore stay in step: a bean stored under one
 * type and read under another reaches the wrong getter. Share and zan counts are kept as decimal
 * strings and are parsed and re-formatted on every increment.
 */
package com.zalvovel.v2.beans;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedV2Business {
	/**
	 * Selector codes for getFeedInfo. The selector also accepts the bare numbers 10 to 13, 20 and
	 * 21, which have no named constant here.
	 */
	public static final int FIELD_FEEDID = 1;
	public static final int FIELD_FEEDTYPE = 2;
	public static final int FIELD_FEEDITEMID = 3;
	
	/**
	 * Adds one to a counter on the bean that matches the feed's internal type: type 1 raises
	 * share_count, type 2 raises zan_count, and any other value changes nothing. The bean for that
	 * internal type is expected to be present, because its getter result is used at once. The
	 * count must be a decimal string: Integer.parseInt throws NumberFormatException on null or
	 * non-numeric text, and this method does not catch it. No bound is checked, so "2147483647"
	 * wraps to "-2147483648".
	 */
	public static void addFeedInfoCount(FeedV2Info feedInfo, int type){
		// The internal type comes from paraseFeedV2Info, not from the server's feed_type. Types
		// outside 0 to 14 fall through to default and leave the object unchanged.
		switch (feedInfo.getType()) {
		case 0: // 大咖打赏
			//shareCount++
			if (type == 1) {
				// Example: a share_count of "41" is parsed to 41, raised to 42 and stored back as
				// the string "42".
				feedInfo.getGroupMaxRewardBean().setShare_count(String.valueOf(Integer.parseInt(feedInfo.getGroupMaxRewardBean().getShare_count()) + 1));	
			} else if (type == 2) {
				feedInfo.getGroupMaxRewardBean().setZan_count(String.valueOf(Integer.parseInt(feedInfo.getGroupMaxRewardBean().getZan_count()) + 1));
			}
			break;
		case 1: // 红包
			//shareCount++
			if (type == 1) {
				feedInfo.getGroupMaxRedpacketBean().setShare_count(String.valueOf(Integer.parseInt(feedInfo.getGroupMaxRedpacketBean().getShare_count()) + 1));	
			} else if (type == 2) {
				feedInfo.getGroupMaxRedpacketBean().setZan_count(String.valueOf(Integer.parseInt(feedInfo.getGroupMaxRedpacketBean().getZan_count()) + 1));
			}
			break;
		case 2: // send flower
			//shareCount++
			if (type == 1) {
				feedInfo.getGroupMaxSendflowerBean().setShare_count(String.valueOf(Integer.parseInt(feedInfo.getGroupMaxSendflowerBean().getShare_count()) + 1));	
			} else if (type == 2) {
				feedInfo.getGroupMaxSendflowerBean().setZan_count(String.valueOf(Integer.parseInt(feedInfo.getGroupMaxSendflowerBean().getZan_count()) + 1));
			}
			break;
		case 3: // upgrade vip
			//shareCount++
			if (type == 1) {
				feedInfo.getGroupUpgradeVBean().setShare_count(String.valueOf(Integer.parseInt(feedInfo.getGroupUpgradeVBean().getShare_count()) + 1));	
			} else if (type == 2) {
				feedInfo.getGroupUpgradeVBean().setZan_count(String.valueOf(Integer.parseInt(feedInfo.getGroupUpgradeVBean().getZan_count()) + 1));
			}
			break;
		case 4: // upgrade admin
			//shareCount++
			if (type == 1) {
				feedInfo.getGroupUpgradeAdminBean().setShare_count(String.valueOf(Integer.parseInt(feedInfo.getGroupUpgradeAdminBean().getShare_count()) + 1));	
			} else if (type == 2) {
				feedInfo.getGroupUpgradeAdminBean().setZan_count(String.valueOf(Integer.parseInt(feedInfo.getGroupUpgradeAdminBean().getZan_count()) + 1));
			}
			break;
		case 5: // book update
			//shareCount++
			if (type == 1) {
				feedInfo.getBookUpdateBean().setShare_count(String.valueOf(Integer.parseInt(feedInfo.getBookUpdateBean().getShare_count()) + 1));	
			} else if (type == 2) {
				feedInfo.getBookUpdateBean().setZan_count(String.valueOf(Integer.parseInt(feedInfo.getBookUpdateBean().getZan_count()) + 1));
			}
			break;
		case 6: // feed 推荐
			//shareCount++
			if (type == 1) {
				feedInfo.getGroupRecommand().setShare_count(String.valueOf(Integer.parseInt(feedInfo.getGroupRecommand().getShare_count()) + 1));	
			} else if (type == 2) {
				feedInfo.getGroupRecommand().setZan_count(String.valueOf(Integer.parseInt(feedInfo.getGroupRecommand().getZan_count()) + 1));
			}
			break;
		// Internal types 7, 8 and 9 use the same bean classes as 0, 1 and 2, but they live in
		// separate "history" slots. Counting on the wrong slot updates a bean this feed does not
		// hold.
		case 7: //	HistoryGroupMaxRewardBean
			//shareCount++
			if (type == 1) {
				feedInfo.getHistoryGroupMaxRewardBean().setShare_count(String.valueOf(Integer.parseInt(feedInfo.getHistoryGroupMaxRewardBean().getShare_count()) + 1));	
			} else if (type == 2) {
				feedInfo.getHistoryGroupMaxRewardBean().setZan_count(String.valueOf(Integer.parseInt(feedInfo.getHistoryGroupMaxRewardBean().getZan_count()) + 1));
			}
			break;
		case 8:
			//shareCount++
			if (type == 1) {
				feedInfo.getHistoryGroupMaxRedpacketBean().setShare_count(String.valueOf(Integer.parseInt(feedInfo.getHistoryGroupMaxRedpacketBean().getShare_count()) + 1));	
			} else if (type == 2) {
				feedInfo.getHistoryGroupMaxRedpacketBean().setZan_count(String.valueOf(Integer.parseInt(feedInfo.getHistoryGroupMaxRedpacketBean().getZan_count()) + 1));
			}
			break;
		case 9:
			//shareCount++
			if (type == 1) {
				// The getter is called by its name as spelled on FeedV2Info. paraseFeedV2Info
				// fills the matching setter for internal type 9.
				feedInfo.getHistotyGroupMaxSendflowerBean().setShare_count(String.valueOf(Integer.parseInt(feedInfo.getHistotyGroupMaxSendflowerBean().getShare_count()) + 1));	
			} else if (type == 2) {
				feedInfo.getHistotyGroupMaxSendflowerBean().setZan_count(String.valueOf(Integer.parseInt(feedInfo.getHistotyGroupMaxSendflowerBean().getZan_count()) + 1));
			}
			break;
		case 10:
			//shareCount++
			if (type == 1) {
				feedInfo.getGroupCreateBean().setShare_count(String.valueOf(Integer.parseInt(feedInfo.getGroupCreateBean().getShare_count()) + 1));	
			} else if (type == 2) {
				feedInfo.getGroupCreateBean().setZan_count(String.valueOf(Integer.parseInt(feedInfo.getGroupCreateBean().getZan_count()) + 1));
			}
			break;
		// Internal types 11 and 13 both come from server feed_type 1. The is_official flag chooses
		// between the official bean and the personal bean.
		case 11: //FeedV2FeedOfficalBean
			//shareCount++
			if (type == 1) {
				feedInfo.getFeedOfficalBean().setShare_count(String.valueOf(Integer.parseInt(feedInfo.getFeedOfficalBean().getShare_count()) + 1));	
			} else if (type == 2) {
				feedInfo.getFeedOfficalBean().setZan_count(String.valueOf(Integer.parseInt(feedInfo.getFeedOfficalBean().getZan_count()) + 1));
			}
			break;
		case 12:
			//shareCount++
			if (type == 1) {
				feedInfo.getFeedGroupActivitiesBean().setShare_count(String.valueOf(Integer.parseInt(feedInfo.getFeedGroupActivitiesBean().getShare_count()) + 1));	
			} else if (type == 2) {
				feedInfo.getFeedGroupActivitiesBean().setZan_count(String.valueOf(Integer.parseInt(feedInfo.getFeedGroupActivitiesBean().getZan_count()) + 1));
			}
			break;
		case 13:
			//shareCount++
			if (type == 1) {
				feedInfo.getFeedPersonalBean().setShare_count(String.valueOf(Integer.parseInt(feedInfo.getFeedPersonalBean().getShare_count()) + 1));	
			} else if (type == 2) {
				feedInfo.getFeedPersonalBean().setZan_count(String.valueOf(Integer.parseInt(feedInfo.getFeedPersonalBean().getZan_count()) + 1));
			}
			break;
		case 14:
			//shareCount++
			if (type == 1) {
				feedInfo.getBookCommentBean().setShare_count(String.valueOf(Integer.parseInt(feedInfo.getBookCommentBean().getShare_count()) + 1));	
			} else if (type == 2) {
				feedInfo.getBookCommentBean().setZan_count(String.valueOf(Integer.parseInt(feedInfo.getBookCommentBean().getZan_count()) + 1));
			}
			break;
		// Unknown internal types, including a FeedV2Info whose type paraseFeedV2Info never set,
		// end here with no change.
		default:
			break;
		}
	}
	
	/**
	 * Returns one string field from the bean that matches the feed's internal type, chosen by the
	 * selector: FIELD_FEEDID gives the feed id, FIELD_FEEDTYPE the feed type, and FIELD_FEEDITEMID
	 * or 13 the item id. Selectors 10 to 12 give the posts id, 20 the text and 21 the sort value.
	 * A selector or internal type not listed leaves the switch and returns null, so callers must
	 * handle null as well as any null the bean getter itself returns.
	 */
	public static String getFeedInfo(FeedV2Info feedInfo, int type){
		switch (feedInfo.getType()) {
		// Example: for internal type 0 and selector 20, the result is
		// getGroupMaxRewardBean().getFeed_text().
		case 0: // 大咖打赏
			if (type == FIELD_FEEDID) {
				return feedInfo.getGroupMaxRewardBean().getFeedId();	
			} else if (type == FIELD_FEEDTYPE) {
				return feedInfo.getGroupMaxRewardBean().getFeed_type();
			} else if (type == FIELD_FEEDITEMID) {
				return feedInfo.getGroupMaxRewardBean().getFeedItemid();
			} else if (type == 10) {
				return feedInfo.getGroupMaxRewardBean().getPostsid();
			} else if (type == 11) {
				return feedInfo.getGroupMaxRewardBean().getPostsid();
			} else if (type == 12) {
				return feedInfo.getGroupMaxRewardBean().getPostsid();
			} else if (type == 13) {
				// Selector 13 returns the same item id as FIELD_FEEDITEMID for every bean, so the
				// two can be used interchangeably.
				return feedInfo.getGroupMaxRewardBean().getFeedItemid();
			} else if (type == 20) {
				return feedInfo.getGroupMaxRewardBean().getFeed_text();
			} else if (type == 21) {
				return feedInfo.getGroupMaxRewardBean().getFeed_sort();
			} 
			// An unmatched selector breaks out of the switch instead of returning, so control
			// reaches the final null return.
			break;
		case 1: // 红包
			if (type == FIELD_FEEDID) {
				return feedInfo.getGroupMaxRedpacketBean().getFeedId();	
			} else if (type == FIELD_FEEDTYPE) {
				return feedInfo.getGroupMaxRedpacketBean().getFeed_type();
			} else if (type == FIELD_FEEDITEMID) {
				return feedInfo.getGroupMaxRedpacketBean().getFeedItemid();
			} else if (type == 10) {
				return feedInfo.getGroupMaxRedpacketBean().getPostsid();
			} else if (type == 11) {
				return feedInfo.getGroupMaxRedpacketBean().getPostsid();
			} else if (type == 12) {
				return feedInfo.getGroupMaxRedpacketBean().getPostsid();
			} else if (type == 13) {
				return feedInfo.getGroupMaxRedpacketBean().getFeedItemid();
			} else if (type == 20) {
				return feedInfo.getGroupMaxRedpacketBean().getFeed_text();
			} else if (type == 21) {
				return feedInfo.getGroupMaxRedpacketBean().getFeed_sort();
			} 
			break;
		case 2: // send flower
			if (type == FIELD_FEEDID) {
				return feedInfo.getGroupMaxSendflowerBean().getFeedId();	
			} else if (type == FIELD_FEEDTYPE) {
				return feedInfo.getGroupMaxSendflowerBean().getFeed_type();
			} else if (type == FIELD_FEEDITEMID) {
				return feedInfo.getGroupMaxSendflowerBean().getFeedItemid();
			} else if (type == 10) {
				return feedInfo.getGroupMaxSendflowerBean().getPostsid();
			} else if (type == 11) {
				return feedInfo.getGroupMaxSendflowerBean().getPostsid();
			} else if (type == 12) {
				return feedInfo.getGroupMaxSendflowerBean().getPostsid();
			} else if (type == 13) {
				return feedInfo.getGroupMaxSendflowerBean().getFeedItemid();
			} else if (type == 20) {
				return feedInfo.getGroupMaxSendflowerBean().getFeed_text();
			} else if (type == 21) {
				return feedInfo.getGroupMaxSendflowerBean().getFeed_sort();
			} 
			break;
		case 3: // upgrade vip
			if (type == FIELD_FEEDID) {
				return feedInfo.getGroupUpgradeVBean().getFeedId();	
			} else if (type == FIELD_FEEDTYPE) {
				return feedInfo.getGroupUpgradeVBean().getFeed_type();
			} else if (type == FIELD_FEEDITEMID) {
				return feedInfo.getGroupUpgradeVBean().getFeedItemid();
			} else if (type == 10) {
				return feedInfo.getGroupUpgradeVBean().getPostsid();
			} else if (type == 11) {
				return feedInfo.getGroupUpgradeVBean().getPostsid();
			} else if (type == 12) {
				return feedInfo.getGroupUpgradeVBean().getPostsid();
			} else if (type == 13) {
				return feedInfo.getGroupUpgradeVBean().getFeedItemid();
			} else if (type == 20) {
				return feedInfo.getGroupUpgradeVBean().getFeed_text();
			} else if (type == 21) {
				return feedInfo.getGroupUpgradeVBean().getFeed_sort();
			}
			break;
		case 4: // upgrade admin
			if (type == FIELD_FEEDID) {
				return feedInfo.getGroupUpgradeAdminBean().getFeedId();	
			} else if (type == FIELD_FEEDTYPE) {
				return feedInfo.getGroupUpgradeAdminBean().getFeed_type();
			} else if (type == FIELD_FEEDITEMID) {
				return feedInfo.getGroupUpgradeAdminBean().getFeedItemid();
			} else if (type == 10) {
				return feedInfo.getGroupUpgradeAdminBean().getPostsid();
			} else if (type == 11) {
				return feedInfo.getGroupUpgradeAdminBean().getPostsid();
			} else if (type == 12) {
				return feedInfo.getGroupUpgradeAdminBean().getPostsid();
			} else if (type == 13) {
				return feedInfo.getGroupUpgradeAdminBean().getFeedItemid();
			} else if (type == 20) {
				return feedInfo.getGroupUpgradeAdminBean().getFeed_text();
			} else if (type == 21) {
				return feedInfo.getGroupUpgradeAdminBean().getFeed_sort();
			}
			break;
		case 5: // book update
			if (type == FIELD_FEEDID) {
				return feedInfo.getBookUpdateBean().getFeedId();	
			} else if (type == FIELD_FEEDTYPE) {
				return feedInfo.getBookUpdateBean().getFeed_type();
			} else if (type == FIELD_FEEDITEMID) {
				return feedInfo.getBookUpdateBean().getFeedItemid();
			} else if (type == 10) {
				return feedInfo.getBookUpdateBean().getPostsid();
			} else if (type == 11) {
				return feedInfo.getBookUpdateBean().getPostsid();
			} else if (type == 12) {
				return feedInfo.getBookUpdateBean().getPostsid();
			} else if (type == 13) {
				return feedInfo.getBookUpdateBean().getFeedItemid();
			} else if (type == 20) {
				return feedInfo.getBookUpdateBean().getFeed_text();
			} else if (type == 21) {
				return feedInfo.getBookUpdateBean().getFeed_sort();
			}
			break;
		case 6: // feed 推荐
			if (type == FIELD_FEEDID) {
				return feedInfo.getGroupRecommand().getFeedId();	
			} else if (type == FIELD_FEEDTYPE) {
				return feedInfo.getGroupRecommand().getFeed_type();
			} else if (type == FIELD_FEEDITEMID) {
				return feedInfo.getGroupRecommand().getFeedItemid();
			} else if (type == 10) {
				return feedInfo.getGroupRecommand().getPostsid();
			} else if (type == 11) {
				return feedInfo.getGroupRecommand().getPostsid();
			} else if (type == 12) {
				return feedInfo.getGroupRecommand().getPostsid();
			} else if (type == 13) {
				return feedInfo.getGroupRecommand().getFeedItemid();
			} else if (type == 20) {
				return feedInfo.getGroupRecommand().getFeed_text();
			} else if (type == 21) {
				return feedInfo.getGroupRecommand().getFeed_sort();
			}
			break;
		// History reward feeds (internal type 7) are read through their own slot, even though
		// their bean class is the same one used for internal type 0.
		case 7: //	HistoryGroupMaxRewardBean
			if (type == FIELD_FEEDID) {
				return feedInfo.getHistoryGroupMaxRewardBean().getFeedId();	
			} else if (type == FIELD_FEEDTYPE) {
				return feedInfo.getHistoryGroupMaxRewardBean().getFeed_type();
			} else if (type == FIELD_FEEDITEMID) {
				return feedInfo.getHistoryGroupMaxRewardBean().getFeedItemid();
			} else if (type == 10) {
				return feedInfo.getHistoryGroupMaxRewardBean().getPostsid();
			} else if (type == 11) {
				return feedInfo.getHistoryGroupMaxRewardBean().getPostsid();
			} else if (type == 12) {
				return feedInfo.getHistoryGroupMaxRewardBean().getPostsid();
			} else if (type == 13) {
				return feedInfo.getHistoryGroupMaxRewardBean().getFeedItemid();
			} else if (type == 20) {
				return feedInfo.getHistoryGroupMaxRewardBean().getFeed_text();
			} else if (type == 21) {
				return feedInfo.getHistoryGroupMaxRewardBean().getFeed_sort();
			}
			break;
		case 8:
			if (type == FIELD_FEEDID) {
				return feedInfo.getHistoryGroupMaxRedpacketBean().getFeedId();	
			} else if (type == FIELD_FEEDTYPE) {
				return feedInfo.getHistoryGroupMaxRedpacketBean().getFeed_type();
			} else if (type == FIELD_FEEDITEMID) {
				return feedInfo.getHistoryGroupMaxRedpacketBean().getFeedItemid();
			} else if (type == 10) {
				return feedInfo.getHistoryGroupMaxRedpacketBean().getPostsid();
			} else if (type == 11) {
				return feedInfo.getHistoryGroupMaxRedpacketBean().getPostsid();
			} else if (type == 12) {
				return feedInfo.getHistoryGroupMaxRedpacketBean().getPostsid();
			} else if (type == 13) {
				return feedInfo.getHistoryGroupMaxRedpacketBean().getFeedItemid();
			} else if (type == 20) {
				return feedInfo.getHistoryGroupMaxRedpacketBean().getFeed_text();
			} else if (type == 21) {
				return feedInfo.getHistoryGroupMaxRedpacketBean().getFeed_sort();
			}
			break;
		// Internal type 9 reads from the history send-flower slot, which is filled for server
		// feed_type 20.
		case 9:
			if (type == FIELD_FEEDID) {
				return feedInfo.getHistotyGroupMaxSendflowerBean().getFeedId();	
			} else if (type == FIELD_FEEDTYPE) {
				return feedInfo.getHistotyGroupMaxSendflowerBean().getFeed_type();
			} else if (type == FIELD_FEEDITEMID) {
				return feedInfo.getHistotyGroupMaxSendflowerBean().getFeedItemid();
			} else if (type == 10) {
				return feedInfo.getHistotyGroupMaxSendflowerBean().getPostsid();
			} else if (type == 11) {
				return feedInfo.getHistotyGroupMaxSendflowerBean().getPostsid();
			} else if (type == 12) {
				return feedInfo.getHistotyGroupMaxSendflowerBean().getPostsid();
			} else if (type == 13) {
				return feedInfo.getHistotyGroupMaxSendflowerBean().getFeedItemid();
			} else if (type == 20) {
				return feedInfo.getHistotyGroupMaxSendflowerBean().getFeed_text();
			} else if (type == 21) {
				return feedInfo.getHistotyGroupMaxSendflowerBean().getFeed_sort();
			}
			break;
		case 10:
			if (type == FIELD_FEEDID) {
				return feedInfo.getGroupCreateBean().getFeedId();	
			} else if (type == FIELD_FEEDTYPE) {
				return feedInfo.getGroupCreateBean().getFeed_type();
			} else if (type == FIELD_FEEDITEMID) {
				return feedInfo.getGroupCreateBean().getFeedItemid();
			} else if (type == 10) {
				return feedInfo.getGroupCreateBean().getPostsid();
			} else if (type == 11) {
				return feedInfo.getGroupCreateBean().getPostsid();
			} else if (type == 12) {
				return feedInfo.getGroupCreateBean().getPostsid();
			} else if (type == 13) {
				return feedInfo.getGroupCreateBean().getFeedItemid();
			} else if (type == 20) {
				return feedInfo.getGroupCreateBean().getFeed_text();
			} else if (type == 21) {
				return feedInfo.getGroupCreateBean().getFeed_sort();
			}
			break;
		case 11: //FeedV2FeedOfficalBean
			if (type == FIELD_FEEDID) {
				return feedInfo.getFeedOfficalBean().getFeedId();	
			} else if (type == FIELD_FEEDTYPE) {
				return feedInfo.getFeedOfficalBean().getFeed_type();
			} else if (type == FIELD_FEEDITEMID) {
				return feedInfo.getFeedOfficalBean().getFeedItemid();
			} else if (type == 10) {
				return feedInfo.getFeedOfficalBean().getPostsid();
			} else if (type == 11) {
				return feedInfo.getFeedOfficalBean().getPostsid();
			} else if (type == 12) {
				return feedInfo.getFeedOfficalBean().getPostsid();
			} else if (type == 13) {
				return feedInfo.getFeedOfficalBean().getFeedItemid();
			} else if (type == 20) {
				return feedInfo.getFeedOfficalBean().getFeed_text();
			} else if (type == 21) {
				return feedInfo.getFeedOfficalBean().getFeed_sort();
			}
			break;
		case 12:
			if (type == FIELD_FEEDID) {
				return feedInfo.getFeedGroupActivitiesBean().getFeedId();	
			} else if (type == FIELD_FEEDTYPE) {
				return feedInfo.getFeedGroupActivitiesBean().getFeed_type();
			} else if (type == FIELD_FEEDITEMID) {
				return feedInfo.getFeedGroupActivitiesBean().getFeedItemid();
			} else if (type == 10) {
				return feedInfo.getFeedGroupActivitiesBean().getPostsid();
			} else if (type == 11) {
				return feedInfo.getFeedGroupActivitiesBean().getPostsid();
			} else if (type == 12) {
				return feedInfo.getFeedGroupActivitiesBean().getPostsid();
			} else if (type == 13) {
				return feedInfo.getFeedGroupActivitiesBean().getFeedItemid();
			} else if (type == 20) {
				return feedInfo.getFeedGroupActivitiesBean().getFeed_text();
			} else if (type == 21) {
				return feedInfo.getFeedGroupActivitiesBean().getFeed_sort();
			}
			break;
		// For personal feeds, selector 12 returns the feed user id rather than the posts id. This
		// is the only case where selectors 10 to 12 do not all give the same value.
		case 13:
			if (type == FIELD_FEEDID) {
				return feedInfo.getFeedPersonalBean().getFeedId();	
			} else if (type == FIELD_FEEDTYPE) {
				return feedInfo.getFeedPersonalBean().getFeed_type();
			} else if (type == FIELD_FEEDITEMID) {
				return feedInfo.getFeedPersonalBean().getFeedItemid();
			} else if (type == 10) {
				return feedInfo.getFeedPersonalBean().getPostsid();
			} else if (type == 11) {
				return feedInfo.getFeedPersonalBean().getPostsid();
			} else if (type == 12) {
				// Any caller that sends selector 12 gets the poster's user id only when the feed
				// is personal (internal type 13). Every other internal type returns the posts id.
				return feedInfo.getFeedPersonalBean().getFeedUserid();
			} else if (type == 13) {
				return feedInfo.getFeedPersonalBean().getFeedItemid();
			} else if (type == 20) {
				return feedInfo.getFeedPersonalBean().getFeed_text();
			} else if (type == 21) {
				return feedInfo.getFeedPersonalBean().getFeed_sort();
			}
			break;
		case 14:
			if (type == FIELD_FEEDID) {
				return feedInfo.getBookCommentBean().getFeedId();	
			} else if (type == FIELD_FEEDTYPE) {
				return feedInfo.getBookCommentBean().getFeed_type();
			} else if (type == FIELD_FEEDITEMID) {
				return feedInfo.getBookCommentBean().getFeedItemid();
			} else if (type == 10) {
				return feedInfo.getBookCommentBean().getPostsid();
			} else if (type == 11) {
				return feedInfo.getBookCommentBean().getPostsid();
			} else if (type == 12) {
				return feedInfo.getBookCommentBean().getPostsid();
			} else if (type == 13) {
				return feedInfo.getBookCommentBean().getFeedItemid();
			} else if (type == 20) {
				return feedInfo.getBookCommentBean().getFeed_text();
			} else if (type == 21) {
				return feedInfo.getBookCommentBean().getFeed_sort();
			}
			break;
		default:
			break;
		}
		// Reached for an unknown internal type or an unknown selector.
		return null;
	}

	/**
	 * Builds a FeedV2Info from one feed JSON object. It reads "feed_type" as a string, converts it
	 * to an int, sets the internal type, and passes the whole object, re-serialized by
	 * jObj.toString(), to Gson for the matching bean class. The mapping is: 1 gives 11 or 13, 2
	 * gives 14, 11 to 17 give 0 to 6, 18 to 20 give the history types 7 to 9, 21 gives 10 and 22
	 * gives 12. Unknown codes leave neither type nor bean set by this method.
	 */
	public static FeedV2Info paraseFeedV2Info(Gson gson, JSONObject jObj) {
		FeedV2Info f = new FeedV2Info();
		try {
			// A missing "feed_type" key makes org.json throw JSONException, and non-numeric text
			// makes parseInt throw NumberFormatException. Both are caught below, so the caller
			// still receives an object, just one with nothing set.
			switch (Integer.parseInt(jObj.getString("feed_type"))) {
			case 1:
				// Server type 1 depends on "is_official" as well: only the exact string "1"
				// selects the official bean, and any other value selects the personal bean. A
				// missing key throws JSONException before setType runs, so the result has no type
				// and no bean.
				if (jObj.getString("is_official").equals("1")) {
					f.setType(11);
					// Gson parse failures are not JSONException or NumberFormatException. They are
					// unchecked Gson exceptions and pass through these catch clauses to the
					// caller.
					f.setFeedOfficalBean(gson.fromJson(jObj.toString(), FeedV2FeedOfficalBean.class));
				} else {
					f.setType(13);
					f.setFeedPersonalBean(gson.fromJson(jObj.toString(), FeedV2FeedPersonalBean.class));
				}
				break;
			case 2:
				// Server feed_type 2 becomes internal type 14, which getFeedInfo and
				// addFeedInfoCount read through getBookCommentBean.
				f.setType(14);
				f.setBookCommentBean(gson.fromJson(jObj.toString(), FeedV2BookCommentBean.class));
				break;
			case 11:
				// Example: server code 11 becomes internal type 0. Codes 11 to 17 map to 0 to 6 by
				// subtracting 11.
				f.setType(0);
				f.setGroupMaxRewardBean(gson.fromJson(jObj.toString(), FeedV2GroupMaxRewardBean.class));
				break;
			case 12:
				f.setType(1);
				f.setGroupMaxRedpacketBean(gson.fromJson(jObj.toString(), FeedV2GroupMaxRedpacketBean.class));
				break;
			case 13:
				f.setType(2);
				f.setGroupMaxSendflowerBean(gson.fromJson(jObj.toString(), FeedV2GroupMaxSendflowerBean.class));
				break;
			case 14:
				f.setType(3);
				f.setGroupUpgradeVBean(gson.fromJson(jObj.toString(), FeedV2GroupUpgradeVBean.class));
				break;
			case 15:
				f.setType(4);
				f.setGroupUpgradeAdminBean(gson.fromJson(jObj.toString(), FeedV2GroupUpgradeAdminBean.class));
				break;
			case 16:
				f.setType(5);
				f.setBookUpdateBean(gson.fromJson(jObj.toString(), FeedV2BookUpdateBean.class));
				break;
			case 17:
				f.setType(6);
				f.setGroupRecommand(gson.fromJson(jObj.toString(), FeedV2GroupRecommand.class));
				break;
			case 18:
				// Codes 18 to 20 reuse the reward, red-packet and send-flower bean classes, but
				// store them in the history slots under internal types 7 to 9. The other two
				// methods look for them there.
				f.setType(7);
				f.setHistoryGroupMaxRewardBean(gson.fromJson(jObj.toString(), FeedV2GroupMaxRewardBean.class));
				break;
			case 19:
				f.setType(8);
				f.setHistoryGroupMaxRedpacketBean(gson.fromJson(jObj.toString(), FeedV2GroupMaxRedpacketBean.class));
				break;
			case 20:
				f.setType(9);
				f.setHistotyGroupMaxSendflowerBean(gson.fromJson(jObj.toString(), FeedV2GroupMaxSendflowerBean.class));
				break;
			case 21:
				// Code 21 maps to internal type 10. Internal type 11 is skipped in this run
				// because it is reserved for official feeds from server code 1.
				f.setType(10);
				f.setGroupCreateBean(gson.fromJson(jObj.toString(), FeedV2GroupCreateBean.class));
				break;
			case 22:
				// Code 22 maps to internal type 12, which sits between the official (11) and
				// personal (13) types.
				f.setType(12);
				f.setFeedGroupActivitiesBean(gson.fromJson(jObj.toString(), FeedV2FeedGroupActivitiesBean.class));
				break;
			// Unrecognised server codes add nothing. Later calls on this object then hit the
			// default branches of the other two methods: getFeedInfo returns null and
			// addFeedInfoCount changes nothing.
			default:
				break;
			}
		} catch (NumberFormatException e) {
			// The error is only printed. Execution continues to the return, so a parsing failure
			// shows up to the caller as an unfilled FeedV2Info rather than an exception.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Callers cannot tell success from failure by the return value alone. They need to check
		// the type or the bean slot before use.
		return f;
	}
}
