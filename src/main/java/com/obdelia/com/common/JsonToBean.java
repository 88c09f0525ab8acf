/*
 * Turns the server's JSON replies into app beans through static methods that share no state. Each
 * method makes a new bean and fills it field by field with optString and optInt, so a missing
 * field becomes an empty string or 0 instead of throwing. Replies that carry lists are walked
 * through the private list helper, and array entries that are not JSON objects are skipped. The
 * chapter index also links each chapter to its neighbours, and the recharge channels are parsed
 * from raw text, so a parse failure there gives null.
 */
package com.obdelia.com.common;

import android.text.TextUtils;

import com.obdelia.com.beans.BFBook;
import com.obdelia.com.beans.Banbenxinxi;
import com.obdelia.com.beans.CallQQ;
import com.obdelia.com.beans.Chapterinfo;
import com.obdelia.com.beans.LikeMoreBookBean;
import com.obdelia.com.beans.NewBook;
import com.obdelia.com.beans.NoticeCheck;
import com.obdelia.com.beans.OtherBook;
import com.obdelia.com.beans.OtherBookInfo;
import com.obdelia.com.beans.RDBook;
import com.obdelia.com.beans.RechargeChannelBean;
import com.obdelia.com.beans.SearchResult;
import com.obdelia.com.beans.Shubenmulu;
import com.obdelia.com.beans.Shubenxinxiye;
import com.obdelia.com.beans.Shuping_maininfo;
import com.obdelia.com.beans.Shupinginfo;
import com.obdelia.com.beans.Subed_chapters_info;
import com.obdelia.com.beans.User;
import com.obdelia.com.beans.UserCenterNewbean;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the server's JSON replies into beans. A null reply gives null. Lists are read from the
 * array under "list"; a reply without it gives an empty list.
 */
public class JsonToBean {

    /**
     * Gives a fresh empty array when "list" is missing or is not an array, so the callers' loops
     * run zero times instead of needing their own null checks.
     */
    private static JSONArray list(JSONObject json) {
        JSONArray array = json.optJSONArray("list");
        return array == null ? new JSONArray() : array;
    }

    /**
     * Login, registration, hardware login and user info. Null for a null reply or one without a
     * "code", which callers treat as bad server data.
     */
    public static User JsonToUser(JSONObject json) {
        // isNull is true both when "code" is absent and when it is JSON null. Every other field is
        // optional and becomes an empty string when missing.
        if (json == null || json.isNull("code")) {
            return null;
        }
        User user = new User();
        user.setCode(json.optString("code"));
        user.setMessage(json.optString("message"));
        user.setContent(json.optString("content"));
        user.setUid(json.optString("uid"));
        user.setToken(json.optString("token"));
        user.setUsername(json.optString("username"));
        user.setNickname(json.optString("nickname"));
        user.setLogo(json.optString("logo"));
        user.setSex(json.optString("sex"));
        user.setAge(json.optString("age"));
        return user;
    }

    /**
     * A book's chapter index. Each chapter is linked to the ones before and after it, and gets
     * curF (-1 while the book has no local file).
     */
    public static Shubenmulu JsonToShubenmulu(JSONObject json, int curF) {
        if (json == null) {
            return null;
        }
        Shubenmulu mulu = new Shubenmulu();
        mulu.setTitle(json.optString("title"));
        mulu.setAuthor(json.optString("author"));
        mulu.setLastuptime(json.optString("lastuptime"));
        ArrayList<Chapterinfo> chapters = new ArrayList<Chapterinfo>();
        // Chapters keep the order of the server's array. displayorder is stored on each chapter
        // but never used for sorting here.
        JSONArray array = list(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            Chapterinfo info = new Chapterinfo();
            info.setId(item.optString("id"));
            info.setSubhead(item.optString("subhead"));
            // optInt turns a missing or non-numeric is_vip into 0, which the neighbour links below
            // copy as previp and nextvip.
            info.setIs_vip(item.optInt("is_vip"));
            info.setWord_count(item.optString("word_count"));
            info.setCreate_time(item.optString("create_time"));
            info.setUpdate_time(item.optString("update_time"));
            info.setStatus(item.optString("status"));
            info.setDisplayorder(item.optInt("displayorder"));
            info.setCurF(curF);
            // pre is the last chapter kept, not the previous array entry, so a skipped non-object
            // entry does not break the chain. For ids "11", "12" and "13", chapter 11 gets nextid
            // "12", chapter 12 gets preid "11" and nextid "13", and chapter 13 gets preid "12".
            // The first chapter's preid and the last chapter's nextid are left unset here.
            if (!chapters.isEmpty()) {
                Chapterinfo pre = chapters.get(chapters.size() - 1);
                pre.setNextid(info.getId());
                pre.setNextvip(info.getIs_vip());
                info.setPreid(pre.getId());
                info.setPrevip(pre.getIs_vip());
            }
            chapters.add(info);
        }
        mulu.setMulist(chapters);
        return mulu;
    }

    /** Details of one book (book-one_book). */
    public static Shubenxinxiye JsonToShubenxinxiye(JSONObject json) {
        if (json == null) {
            return null;
        }
        Shubenxinxiye book = new Shubenxinxiye();
        book.setTitle(json.optString("title"));
        book.setAuthor(json.optString("author"));
        book.setAuthorid(json.optString("authorid"));
        book.setSortname(json.optString("sortname"));
        book.setDescription(json.optString("description"));
        book.setBook_logo(json.optString("book_logo"));
        book.setChapter_title(json.optString("chapter_title"));
        book.setUpdate_time(json.optString("update_time"));
        book.setUpdate_str(json.optString("update_str"));
        // The counters are read as ints, so a missing or non-numeric value gives 0. The
        // first-chapter fields below are kept as strings.
        book.setWordtotal(json.optInt("wordtotal"));
        book.setTotalviews(json.optInt("totalviews"));
        book.setVoters(json.optInt("voters"));
        book.setDashang(json.optInt("dashang"));
        book.setTotalfavor(json.optInt("totalfavor"));
        book.setHasfavor(json.optInt("hasfavor"));
        book.setHasrecommend(json.optInt("hasrecommend"));
        book.setBaoyueStatue(json.optInt("baoyueStatue"));
        book.setFinishflag(json.optInt("finishflag"));
        book.setFirst_chapter_id(json.optString("first_chapter_id"));
        book.setFirst_chapter_is_vip(json.optString("first_chapter_is_vip"));
        book.setFirst_vip_chapter_displayorder(json.optString("first_vip_chapter_displayorder"));
        book.setBookGroupId(json.optString("bookGroupId"));
        book.setBookGroupName(json.optString("bookGroupName"));
        book.setBookGroupMemberCount(json.optString("bookGroupMemberCount"));
        book.setBookGroupSmallLogo(json.optString("bookGroupSmallLogo"));
        book.setAuthorGroupId(json.optString("authorGroupId"));
        book.setAuthorGroupName(json.optString("authorGroupName"));
        book.setAuthorGroupMemberCount(json.optString("authorGroupMemberCount"));
        book.setAuthorGroupSmallLogo(json.optString("authorGroupSmallLogo"));
        return book;
    }

    /** A page of book reviews or of replies to a review. */
    public static Shupinginfo JsonToShupinginfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        Shupinginfo info = new Shupinginfo();
        // A reply without total_page_number gives 0 pages, while the list may still hold reviews.
        info.setTotal_page_number(json.optInt("total_page_number"));
        ArrayList<Shuping_maininfo> reviews = new ArrayList<Shuping_maininfo>();
        JSONArray array = list(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            Shuping_maininfo review = new Shuping_maininfo();
            // tid and pid are read as ints and default to 0. The other review fields are kept as
            // text.
            review.setTid(item.optInt("tid"));
            review.setPid(item.optInt("pid"));
            review.setAuthorid(item.optString("authorid"));
            review.setAuthor(item.optString("author"));
            review.setLogo(item.optString("logo"));
            review.setMessage(item.optString("message"));
            review.setDateline(item.optString("dateline"));
            review.setReplies(item.optInt("replies"));
            review.setUpcount(item.optInt("upcount"));
            review.setAge(item.optString("age"));
            review.setGender(item.optString("gender"));
            review.setUsermark(item.optString("usermark"));
            review.setIs_author(item.optString("is_author"));
            review.setIs_badge(item.optString("is_badge"));
            review.setBadgeLogo(item.optString("badgeLogo"));
            review.setIs_bonus(item.optString("is_bonus"));
            review.setIs_group(item.optString("is_group"));
            reviews.add(review);
        }
        info.setSPlist(reviews);
        return info;
    }

    /** The subscribed chapter ids of a book, from the array "subed_textid_list". */
    public static Subed_chapters_info JsonToSubedchaptersinfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        Subed_chapters_info info = new Subed_chapters_info();
        ArrayList<String> ids = new ArrayList<String>();
        // This reply keeps its ids under its own key, not "list". A missing array gives an empty
        // id list, never null.
        JSONArray array = json.optJSONArray("subed_textid_list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optString turns each element into text, so a numeric id 105 is stored as "105".
                ids.add(array.optString(i));
            }
        }
        info.setSubed_textid_list(ids);
        return info;
    }

    /** The newest version of the app or of the single-book app. */
    public static Banbenxinxi JsonToBanbenxinxi(JSONObject json) {
        if (json == null) {
            return null;
        }
        Banbenxinxi info = new Banbenxinxi();
        info.setVersion(json.optString("version"));
        info.setUrl(json.optString("url"));
        info.setContent(json.optString("content"));
        return info;
    }

    /** The help page's contact. */
    public static CallQQ JsonToAboutme(JSONObject json) {
        if (json == null) {
            return null;
        }
        CallQQ callQQ = new CallQQ();
        callQQ.setQq(json.optString("qq"));
        return callQQ;
    }

    /** One chapter's text. */
    public static RDBook JsonToRDBook(JSONObject json) {
        if (json == null) {
            return null;
        }
        RDBook book = new RDBook();
        book.setCode(json.optString("code"));
        book.setId(json.optString("id"));
        book.setTitle(json.optString("title"));
        // The chapter text comes from the "content" key. The lowercase "preid" and "nextid" keys
        // go to the camel-case setters.
        book.setText(json.optString("content"));
        book.setPreId(json.optString("preid"));
        book.setNextId(json.optString("nextid"));
        return book;
    }

    /**
     * Appends to the caller's list without clearing it, so repeated calls add up. A non-object
     * entry gives null from optJSONObject, JsonToRDBook returns null for it, and the entry is
     * dropped.
     */
    private static void addRDBooks(JSONObject json, ArrayList<RDBook> books) {
        JSONArray array = list(json);
        for (int i = 0; i < array.length(); i++) {
            RDBook book = JsonToRDBook(array.optJSONObject(i));
            if (book != null) {
                books.add(book);
            }
        }
    }

    /** Adds the chapters of a batch request made by a signed-in user to books. */
    public static void JsonToRDBooks(JSONObject json, ArrayList<RDBook> books) {
        // Same parsing as JsonToRDBookss. The two only differ in which request their callers made.
        addRDBooks(json, books);
    }

    /** Adds the chapters of a batch request made without a login to books. */
    public static void JsonToRDBookss(JSONObject json, ArrayList<RDBook> books) {
        addRDBooks(json, books);
    }

    /** The user centre's profile and counters; null unless the code is "1". */
    public static UserCenterNewbean JsonToUserCenterNewBean(JSONObject json) {
        // optString turns a numeric code 1 into "1", so both the string and the number pass. A
        // missing code gives "" and therefore null.
        if (json == null || !"1".equals(json.optString("code"))) {
            return null;
        }
        UserCenterNewbean bean = new UserCenterNewbean();
        bean.setUid(json.optString("uid"));
        bean.setUsername(json.optString("username"));
        bean.setNickname(json.optString("nickname"));
        bean.setLogoUrl(json.optString("logo"));
        bean.setSign(json.optString("sign"));
        bean.setAge(json.optString("age"));
        // Several keys differ from the bean's names: sex goes to gender, is_author to identity,
        // is_group to group and is_bonus to hongbao.
        bean.setGender(json.optString("sex"));
        bean.setIdentity(json.optString("is_author"));
        bean.setGroup(json.optString("is_group"));
        bean.setHongbao(json.optString("is_bonus"));
        bean.setIs_badge(json.optString("is_badge"));
        bean.setBadgeLogo(json.optString("badgeLogo"));
        // remain_num and remain2_num fill the yuedubi and shuquan counters. All counters stay
        // strings, with "" when missing.
        bean.setYuedubi_count(json.optString("remain_num"));
        bean.setShuquan_count(json.optString("remain2_num"));
        bean.setYuepiao_count(json.optString("yuepiao_num"));
        bean.setCharm_num(json.optString("charm_num"));
        bean.setPub_num(json.optString("pub_num"));
        bean.setFans_num(json.optString("fans_num"));
        bean.setAttention_num(json.optString("attention_num"));
        bean.setLevel_num(json.optString("level_num"));
        return bean;
    }

    /**
     * Shared by the shelf and VIP lists, which have the same entry shape. book_logo is stored as
     * imgFile, and finishflag is the only int, defaulting to 0.
     */
    private static Vector<BFBook> toBFBooks(JSONObject json) {
        Vector<BFBook> books = new Vector<BFBook>();
        JSONArray array = list(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            BFBook book = new BFBook();
            book.setArticleid(item.optString("articleid"));
            book.setTitle(item.optString("title"));
            book.setAuthor(item.optString("author"));
            book.setImgFile(item.optString("book_logo"));
            book.setFinishFlag(item.optInt("finishflag"));
            books.add(book);
        }
        return books;
    }

    /** The books on the user's shelf at the server. */
    public static Vector<BFBook> jsonToBFBook(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Both public callers check for null first, because list() would be called on the reply
        // itself.
        return toBFBooks(json);
    }

    /** The user's VIP books at the server. */
    public static Vector<BFBook> jsonToVip(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Identical parsing to jsonToBFBook. The two methods differ only by the reply they are
        // given.
        return toBFBooks(json);
    }

    /** A page of search results. */
    public static SearchResult JsonToSearch(JSONObject json) {
        if (json == null) {
            return null;
        }
        SearchResult result = new SearchResult();
        // The page count uses the camel-case key pageCount, unlike the review pages'
        // total_page_number. It gives 0 when missing.
        result.setPageCount(json.optInt("pageCount"));
        ArrayList<NewBook> books = new ArrayList<NewBook>();
        JSONArray array = list(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            NewBook book = new NewBook();
            book.setArticleid(item.optString("articleid"));
            book.setTitle(item.optString("title"));
            book.setAuthor(item.optString("author"));
            // coverimg is stored as the image URL. totalviews stays a string here, while the book
            // details read it as an int.
            book.setImgURL(item.optString("coverimg"));
            book.setDescription(item.optString("description"));
            book.setSortname(item.optString("sortname"));
            book.setTotalviews(item.optString("totalviews"));
            books.add(book);
        }
        result.setBookList(books);
        return result;
    }

    /** The notice the server has for this client. */
    public static NoticeCheck jsonToNoticeCheck(JSONObject json) {
        if (json == null) {
            return null;
        }
        NoticeCheck notice = new NoticeCheck();
        // The code is stored as text and not checked. Callers decide whether the notice is shown.
        notice.setCode(json.optString("code"));
        notice.setTitle(json.optString("title"));
        notice.setContent(json.optString("content"));
        notice.setUrl(json.optString("url"));
        return notice;
    }

    /** A page of an author's other books. */
    public static OtherBookInfo jsonToOtherbook(JSONObject json) {
        if (json == null) {
            return null;
        }
        // No page count is read for this reply, only its list.
        OtherBookInfo info = new OtherBookInfo();
        ArrayList<OtherBook> books = new ArrayList<OtherBook>();
        JSONArray array = list(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            OtherBook book = new OtherBook();
            book.setAid(item.optString("aid"));
            book.setTitle(item.optString("title"));
            book.setAuthor(item.optString("author"));
            book.setDescription(item.optString("description"));
            book.setImagefileurl(item.optString("imagefileurl"));
            book.setFinishflag(item.optString("finishflag"));
            book.setIsvip(item.optString("isvip"));
            book.setTotalview(item.optString("totalview"));
            book.setTotalwords(item.optString("totalwords"));
            books.add(book);
        }
        info.setList(books);
        return info;
    }

    /** Books like the given one. */
    public static ArrayList<LikeMoreBookBean> jsonToLikemoreBook(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Returns the list itself rather than a wrapper bean. It is empty, not null, when the
        // reply has no "list".
        ArrayList<LikeMoreBookBean> books = new ArrayList<LikeMoreBookBean>();
        JSONArray array = list(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            LikeMoreBookBean book = new LikeMoreBookBean();
            book.setAid(item.optString("aid"));
            book.setTitle(item.optString("title"));
            book.setAuthor(item.optString("author"));
            book.setImagefnameUrl(item.optString("imagefnameUrl"));
            book.setTotalviews(item.optString("totalviews"));
            book.setSort(item.optString("sort"));
            book.setIs_vip(item.optString("is_vip"));
            book.setFinishflag(item.optString("finishflag"));
            books.add(book);
        }
        return books;
    }

    /**
     * The recharge channels: a JSON array whose elements name their channel under "type"
     * (alipay, sms, czk, cm, cu, ct or yhk) and its address under "api_url". Null when the text
     * is empty or not such an array.
     */
    public static RechargeChannelBean jsonToRechargeChannel(String datas) {
        // Both null and "" give null before any parsing.
        if (TextUtils.isEmpty(datas)) {
            return null;
        }
        JSONArray array;
        try {
            // The text must be a JSON array. A JSON object or malformed text throws here and gives
            // null instead of propagating the exception.
            array = new JSONArray(datas);
        } catch (JSONException e) {
            return null;
        }
        // Channels missing from the array leave their bean fields untouched.
        RechargeChannelBean bean = new RechargeChannelBean();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // A missing type gives "", which matches no branch, so the entry is ignored. A missing
            // api_url stores "" for a known type.
            String type = item.optString("type");
            String url = item.optString("api_url");
            // The matches are case-sensitive, so "Alipay" is ignored. When a type appears twice,
            // the later entry wins: [{"type":"sms","api_url":"a"},{"type":"sms","api_url":"b"}]
            // leaves sms as "b".
            if ("alipay".equals(type)) {
                bean.setAlipay(url);
            } else if ("sms".equals(type)) {
                bean.setSms(url);
            } else if ("czk".equals(type)) {
                bean.setCzk(url);
            } else if ("cm".equals(type)) {
                bean.setCm(url);
            } else if ("cu".equals(type)) {
                bean.setCu(url);
            } else if ("ct".equals(type)) {
                bean.setCt(url);
            } else if ("yhk".equals(type)) {
                bean.setYhk(url);
            }
        }
        // The bean is returned even when no entry matched, so callers get a non-null bean with no
        // channels set instead of null.
        return bean;
    }
}
