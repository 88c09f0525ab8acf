/*
 * Abstract base for an instant-messaging controller that records which channel is in use, starting
 * with the first one. Its constructor publishes each new instance in a static field, so
 * getInstance returns the most recently built subclass object, and null before any exists. onInit
 * stores the context and passes it to one helper shared by every instance. Subclasses supply the
 * channel choice, login with results reported through LoginSuccessListener, and conversation
 * setup. IMBean carries one message together with its sender, receiver and book-status data.
 */
package com.obdelia.com.common;

import android.content.Context;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.DemoHXSDKHelper;

/**
 * 决定使用哪个IM通道、以及IM通道的切换
 *
 */
public abstract class IMControllerHelper {
	public Context mContext;
	/**
	 * Set through setConversation; nothing in this class fills it.
	 */
	public EMConversation conversation ;
	public String toUsername;
	public int pagesize;
	/**
	 * Channel codes are strings; IMTYpe holds one of them and is compared by value.
	 */
	public static final  String IM_HX = "1";//环信
	public static final  String IM_TENCENT = "2";//腾讯
	/**
	 * Created when the class loads and shared by all instances, so onInit on any instance
	 * re-initialises the same helper.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	public String IMTYpe = IM_HX;
	public static IMControllerHelper me;

	/**
	 * Inner, non-static class: creating one needs an enclosing controller instance, such as the
	 * one getInstance returns when it exists.
	 */
	public class IMBean {
		public int  chatType = 0;
		public EMMessage message;
		public EMConversation conversation;
		public String user_level_rank;
		public String msgType,contentType;
		public String IMType;
		public String fromUser,toUser;
		public String fromNickname;
		public String toNickname;
		public String fromUserlogo;
		public String toUserlogo;
		public String userBookStatus ;//持有、消费  ，所有和本书的关联关系

		public int getChatType() {
			return chatType;
		}
		public String getContentType() {
			return contentType;
		}
		public EMConversation getConversation() {
			return conversation;
		}
		public String getFromNickname() {
			return fromNickname;
		}
		public String getFromUser() {
			return fromUser;
		}
		public String getFromUserlogo() {
			return fromUserlogo;
		}
		public String getIMType() {
			return IMType;
		}
		public EMMessage getMessage() {
			return message;
		}
		public String getMsgType() {
			return msgType;
		}
		public String getToNickname() {
			return toNickname;
		}
		public String getToUser() {
			return toUser;
		}
		public String getToUserlogo() {
			return toUserlogo;
		}
		public String getUserBookStatus() {
			return userBookStatus;
		}
		public String getUser_level_rank() {
			return user_level_rank;
		}
		public void setChatType(int chatType) {
			this.chatType = chatType;
		}
		public void setContentType(String contentType) {
			this.contentType = contentType;
		}
		public void setConversation(EMConversation conversation) {
			this.conversation = conversation;
		}
		public void setFromNickname(String fromNickname) {
			this.fromNickname = fromNickname;
		}
		public void setFromUser(String fromUser) {
			this.fromUser = fromUser;
		}
		public void setFromUserlogo(String fromUserlogo) {
			this.fromUserlogo = fromUserlogo;
		}
		public void setIMType(String iMType) {
			IMType = iMType;
		}
		public void setMessage(EMMessage message) {
			this.message = message;
		}
		public void setMsgType(String msgType) {
			this.msgType = msgType;
		}
		public void setToNickname(String toNickname) {
			this.toNickname = toNickname;
		}
		public void setToUser(String toUser) {
			this.toUser = toUser;
		}
		public void setToUserlogo(String toUserlogo) {
			this.toUserlogo = toUserlogo;
		}
		public void setUserBookStatus(String userBookStatus) {
			this.userBookStatus = userBookStatus;
		}
		public void setUser_level_rank(String user_level_rank) {
			this.user_level_rank = user_level_rank;
		}

	}
	

	/**
	 * init data for controller
	 * @param mContext
	 */
	public void onInit(Context mContext){
	    this.mContext = mContext;
	    // Every call re-runs the shared helper's setup with this context, whichever instance makes
	    // the call.
	    hxSDKHelper.onInit(this.mContext);
	    
   }
	
	
	
	/**
	 * check  which im type should to use
	 * @return
	 */
	public abstract String  checkAndSwichIM();
	/**
	 * login to im
	 */
	public abstract void  loginIM(String user,String pwd,LoginSuccessListener listener);

	/**
	 * init conversation
	 */
   public abstract void  onConversationInit(String chatType,String contentType,int pageSize);
	
	
	
  /**
   * interface for login success callback
   *
   */  
   public interface LoginSuccessListener{
	    /**
	     * loginIM receives this listener; onSuccessed and onFailed report the outcome, and
	     * onFailed also carries a status code and a message.
	     */
	    void onSuccessed();
	    void onFailed(int status,String errmsg);
	    
    } 
	
    protected IMControllerHelper() {
    	
    	// Overwrites any earlier instance, so only the latest constructed controller can be
    	// reached through getInstance.
    	me = this;
    }
    public static IMControllerHelper  getInstance(){
     return me;
   }
	
	
	public EMConversation getConversation() {
		return conversation;
	}
	public String getIMTYpe() {
		return IMTYpe;
	}
	public int getPagesize() {
		return pagesize;
	}
	public String getToUsername() {
		return toUsername;
	}
	public void setConversation(EMConversation conversation) {
		this.conversation = conversation;
	}
	public void setIMTYpe(String iMTYpe) {
		IMTYpe = iMTYpe;
	}
	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
	public void setToUsername(String toUsername) {
		this.toUsername = toUsername;
	}

}
