/*
 * Stand-in for the app's native URL library: implements UrlPara's natives. Each returns
 * "<ZHIJI_SERVER>/<Name>", Name being the method's name less "JNIGet", the base coming from the
 * environment variable ZHIJI_SERVER (for example http://127.0.0.1:18765).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static jstring address(JNIEnv *env, const char *name) {
	const char *base = getenv("ZHIJI_SERVER");
	char buf[1024];
	snprintf(buf, sizeof buf, "%s/%s", base ? base : "", name);
	return (*env)->NewStringUTF(env, buf);
}

#define URL(Name) \
	JNIEXPORT jstring JNICALL Java_air_zhiji_app_function_UrlPara_JNIGet##Name(JNIEnv *env, jobject self) { \
		return address(env, #Name); \
	}

URL(AddCustomOneOffReply)
URL(AllCancelVisitor)
URL(AmendBasicInfo)
URL(AmendCustomOneOffReply)
URL(AmendPwd)
URL(ApproveMobileCode)
URL(Archives)
URL(BasicInfo)
URL(Brief)
URL(CancelVisitor)
URL(ChangeMobile)
URL(ChangeMobileCode)
URL(ChangeMobileNo)
URL(ChattingBasic)
URL(CheckNickName)
URL(ComparaCode)
URL(DeleteFeed)
URL(DeleteQqList)
URL(DongTaiXin)
URL(Dynamic)
URL(DynamicAndFavorite)
URL(EnjoyBasic)
URL(EnjoyContent)
URL(EnjoyList)
URL(EnjoySignUpList)
URL(Favorite)
URL(FeedImgList)
URL(FeedList)
URL(FpwCode)
URL(FpwInfo)
URL(GiftList)
URL(IndexAd)
URL(Infomation)
URL(IsRegister)
URL(IsRegisterLogin)
URL(KeFuQqWx)
URL(Login)
URL(LoginAuto)
URL(LoveMe)
URL(MeetCountList)
URL(MeetIsLove)
URL(MeetLastMemberNo)
URL(MissionDiamond)
URL(MyEnjoy)
URL(MyLook)
URL(MyLove)
URL(MyPraiseList)
URL(Nearby)
URL(OneOffReply)
URL(Pay)
URL(PraiseFeed)
URL(PushReplay)
URL(Qq)
URL(QqList)
URL(Register)
URL(RenZheng)
URL(ReplayDiamondLetter)
URL(Report)
URL(RequestUrl)
URL(RewardJoinList)
URL(SayHi)
URL(SendChangeMobileCode)
URL(SendDiamondLetter)
URL(SendGift)
URL(ServiceTaoBao)
URL(SignUpUrl)
URL(StatisticsLeaveWord)
URL(ThirdPartyReg)
URL(UnFavorite)
URL(Upgrade)
URL(Url)
URL(VerifyMobile)
URL(Visitor)
URL(WinnerUrl)
URL(Wx)
URL(WxList)
URL(Xb)
URL(ZeroBuy)
URL(ZhenHuiYuan)
