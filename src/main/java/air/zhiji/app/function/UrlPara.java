/*
 * Holds a set of strings that come from native code, one public native method for each. Some of
 * them also have a final Java getter of the matching name. Each getter makes a single call to its
 * native method and returns the result unchanged. Nothing is cached, so every call crosses into
 * native code again. Natives without a getter are reached by calling the public native method
 * directly.
 */
package air.zhiji.app.function;

public class UrlPara {

	UrlParamHelper para = new UrlParamHelper();

	/**
	 * These are instance methods, so a UrlPara object is needed to call them, and the native side
	 * receives it as its this argument. JNI finds each implementation by the package, class and
	 * method name. Renaming any of these, or calling one before its library is loaded into the
	 * process, throws UnsatisfiedLinkError at the call.
	 */
	public native String JNIGetVisitor();

	public native String JNIGetLoveMe();

	public native String JNIGetMyLook();

	public native String JNIGetMyLove();

	public native String JNIGetNearby();

	public native String JNIGetQqList();

	public native String JNIGetWx();

	public native String JNIGetWxList();

	public native String JNIGetQq();

	public native String JNIGetPay();

	public native String JNIGetUpgrade();

	public native String JNIGetChattingBasic();

	public native String JNIGetFeedImgList();

	public native String JNIGetMyPraiseList();

	public native String JNIGetBasicInfo();

	public native String JNIGetDongTaiXin();

	public native String JNIGetCheckNickName();

	public native String JNIGetIsRegister();

	public native String JNIGetIsRegisterLogin();

	public native String JNIGetRegister();

	public native String JNIGetXb();

	public native String JNIGetLoginAuto();

	public native String JNIGetLogin();

	public native String JNIGetInfomation();

	public native String JNIGetGiftList();

	public native String JNIGetSendGift();

	public native String JNIGetSayHi();

	public native String JNIGetMissionDiamond();

	public native String JNIGetOneOffReply();

	public native String JNIGetAddCustomOneOffReply();

	public native String JNIGetAmendCustomOneOffReply();

	public native String JNIGetStatisticsLeaveWord();

	public native String JNIGetFpwInfo();

	public native String JNIGetComparaCode();

	public native String JNIGetAmendPwd();

	public native String JNIGetFpwCode();

	public native String JNIGetReport();

	public native String JNIGetMeetLastMemberNo();

	public native String JNIGetMeetCountList();

	public native String JNIGetMeetIsLove();

	public native String JNIGetFavorite();

	public native String JNIGetUnFavorite();

	public native String JNIGetPraiseFeed();

	public native String JNIGetFeedList();

	public native String JNIGetAmendBasicInfo();

	public native String JNIGetServiceTaoBao();

	public native String JNIGetBrief();

	public native String JNIGetDeleteQqList();

	public native String JNIGetIndexAd();

	public native String JNIGetVerifyMobile();

	public native String JNIGetThirdPartyReg();

	public native String JNIGetApproveMobileCode();

	public native String JNIGetAllCancelVisitor();

	public native String JNIGetCancelVisitor();

	public native String JNIGetDeleteFeed();

	public native String JNIGetDynamic();

	public native String JNIGetRenZheng();

	public native String JNIGetZhenHuiYuan();

	public native String JNIGetKeFuQqWx();

	public native String JNIGetSendDiamondLetter();

	public native String JNIGetReplayDiamondLetter();

	public native String JNIGetZeroBuy();

	public native String JNIGetArchives();

	public native String JNIGetChangeMobileNo();

	public native String JNIGetSendChangeMobileCode();

	public native String JNIGetChangeMobileCode();

	public native String JNIGetChangeMobile();

	public native String JNIGetPushReplay();

	public native String JNIGetDynamicAndFavorite();

	public native String JNIGetEnjoyBasic();

	public native String JNIGetEnjoyContent();

	public native String JNIGetEnjoyList();

	public native String JNIGetEnjoySignUpList();

	public native String JNIGetMyEnjoy();

	public native String JNIGetRewardJoinList();

	public native String JNIGetSignUpUrl();

	public native String JNIGetRequestUrl();

	public native String JNIGetWinnerUrl();

	public native String JNIGetUrl();

	/**
	 * Every getter from here on is final and only delegates to its native method, so subclasses
	 * cannot change what these return.
	 */
	public final String getDongTaiXin() {
		return JNIGetDongTaiXin();
	}

	public final String getCheckNickName() {
		return JNIGetCheckNickName();
	}

	public final String getIsRegister() {
		return JNIGetIsRegister();
	}

	public final String getIsRegisterLogin() {
		return JNIGetIsRegisterLogin();
	}

	public final String getRegister() {
		return JNIGetRegister();
	}

	/**
	 * Returns whatever the native side gives, with no check on it.
	 */
	public final String getLogin() {
		return JNIGetLogin();
	}

	public final String getLoginAuto() {
		return JNIGetLoginAuto();
	}

	public final String getInfomation() {
		return JNIGetInfomation();
	}

	public final String getAddCustomOneOffReply() {
		return JNIGetAddCustomOneOffReply();
	}

	public final String getAmendCustomOneOffReply() {
		return JNIGetAmendCustomOneOffReply();
	}

	public final String getStatisticsLeaveWord() {
		return JNIGetStatisticsLeaveWord();
	}

	public final String getFpwInfo() {
		return JNIGetFpwInfo();
	}

	public final String getComparaCode() {
		return JNIGetComparaCode();
	}

	public final String getAmendPwd() {
		return JNIGetAmendPwd();
	}

	public final String getFpwCode() {
		return JNIGetFpwCode();
	}

	public final String getReport() {
		return JNIGetReport();
	}

	public final String getMeetCountList() {
		return JNIGetMeetCountList();
	}

	public final String getMeetIsLove() {
		return JNIGetMeetIsLove();
	}

	public final String getFavorite() {
		return JNIGetFavorite();
	}

	public final String getUnFavorite() {
		return JNIGetUnFavorite();
	}

	public final String getAmendBasicInfo() {
		return JNIGetAmendBasicInfo();
	}

	public final String getServiceTaoBao() {
		return JNIGetServiceTaoBao();
	}

	public final String getBrief() {
		return JNIGetBrief();
	}

	public final String getVerifyMobile() {
		return JNIGetVerifyMobile();
	}

	public final String getThirdPartyReg() {
		return JNIGetThirdPartyReg();
	}

	public final String getApproveMobileCode() {
		return JNIGetApproveMobileCode();
	}

	public final String getRenZheng() {
		return JNIGetRenZheng();
	}

	public final String getZhenHuiYuan() {
		return JNIGetZhenHuiYuan();
	}

	public final String getKeFuQqWx() {
		return JNIGetKeFuQqWx();
	}

	public final String getSendDiamondLetter() {
		return JNIGetSendDiamondLetter();
	}

	public final String getReplayDiamondLetter() {
		return JNIGetReplayDiamondLetter();
	}

	public final String getChangeMobileNo() {
		return JNIGetChangeMobileNo();
	}

	public final String getSendChangeMobileCode() {
		return JNIGetSendChangeMobileCode();
	}

	public final String getChangeMobileCode() {
		return JNIGetChangeMobileCode();
	}

	public final String getChangeMobile() {
		return JNIGetChangeMobile();
	}

	public final String getPushReplay() {
		return JNIGetPushReplay();
	}

	public final String getSignUpUrl() {
		return JNIGetSignUpUrl();
	}

	public final String getRequestUrl() {
		return JNIGetRequestUrl();
	}

	public final String getWinnerUrl() {
		return JNIGetWinnerUrl();
	}

	/**
	 * Like every getter above, this repeats the native call on each use. Callers that need the
	 * value often can keep the returned string.
	 */
	public final String getUrl() {
		return JNIGetUrl();
	}

}
