/*
 * Persists one user's profile, location, notification switches, dialog and mission counters,
 * search filters and caller-named lists of maps as key-value pairs in one private
 * SharedPreferences file, whose name is fixed at construction. Each setter opens that file, writes
 * one value under a fixed key and commits synchronously. Each getter reopens the file and falls
 * back to a per-key default when the key is absent, and most also copy the result into a
 * same-named field. Instances share nothing but the file, so two instances built with the same
 * name see each other's writes. Map lists are stored as JSON text, and clearAll empties the whole
 * file.
 */
package air.zhiji.app.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Setters write only to the file, never to the fields below. A field is overwritten only when its
 * getter runs, so it holds the last value read, not the last value written. The class is final, so
 * none of the key handling can be changed by subclassing.
 */
public final class UserPreferences {

	/**
	 * Name of the preferences file that every method opens. The empty initial value is replaced by
	 * the constructor argument before any method can run.
	 */
	private String prefsName = "";
	/**
	 * The initial true matches the default getGuide uses when the "Guide" key is absent.
	 */
	private Boolean guide = true;                 // 是否第一次启动程序
	private String bindType = "";                 // 绑定类型
	private String appId = "";                    // 用户证书
	private String memberNo = "";                 // 用户编号
	private String userName = "";                 // 用户登录名
	private String nickName = "";                 // 用户昵称
	private String passWord = "";                 // 用户密码
	private String sex = "";                      // 用户性别
	private String mobileNo = "";                 // 手机号码
	private String vipLevel = "";                 // VIP级别
	private String bornYear = "";                 // 出生年
	/**
	 * The initial "1" is visible only until getBornMonth runs. That getter reads with a default of
	 * "", so on a store without "BornMonth" this field becomes "" rather than "1".
	 */
	private String bornMonth = "1";               // 出生月
	/**
	 * Same pattern as bornMonth: getBornDay defaults to "", so after the first read on a fresh
	 * store this field holds "" and not "1".
	 */
	private String bornDay = "1";                 // 出生日
	private String fullHeadImg = "";              // 大头像
	private String spare1 = "";                   // 保留项1
	private String basicinfoData = "";            // 编辑信息平台
	private String verifyNumJsp = "";
	private String memberJsp = "";  
	private String spare2 = "";                   // 保留项2
	private String province = "";      // 当前定位-所在省
	private String city = "";          // 当前定位-所在市
	private String district = "";        // 当前定位-所在地区
	private String lng = "";                      // 用户登录地址的经度
	private String lat = "";                      // 用户登录地址的纬度
	private String serverLng="";                  //获取服务器当前经度
	private String serverLat="";                  //获取服务器当前维度
	private String vocation = "";                 // 用户职业
	private String height="";                     //身高
	private String income="";                     //月收入
	private String education="";                  //学历
	private String married="";                    //婚姻状况
	private String spare3="";                     //保留项
	private String briefIntroduction="";          //备注
	private String memberUploaded="";             //颜值提升
	private String spare4="";                     //保留项
	private String spare5="";                     //保留项
	/**
	 * Kept as text, not as a number. getDiamond also defaults to "0", so the field and a missing
	 * key agree.
	 */
	private String diamond="0";                     //钻石数量
	private Boolean marry = false;                //是否已经结婚
	private Boolean fragmentRefresh = false;      // 刷新主界面
	private Boolean autoLogin = false;            // 自动登录
	private Boolean isMsgTip = true;              // 是否消息提醒
	private Boolean isPraiseTip = true;           // 是否赞赏提醒
	private Boolean isVisitTip = true;            // 是否访问提醒
	private String lastLoginTimeStamp = "";       // 上次登录时间戳
	private String meetLastMemberNo = "";        // 最新邂逅人的最后者
	private Boolean isCheckHeadImg = false;        // 是否审核头像
	private String searchProvince = "";           // 查询地址
	/**
	 * These three letter settings are strings holding counts or flags. Each defaults to "0" both
	 * here and in its getter.
	 */
	private String isServerDiamondsLetter = "0";         // 查询的信件会话是否有钻石
	private String isLocalDiamondsLetter = "0";         // 查询会话接口中是否有钻石字段的信件
	private String needDiamondsLetter = "0";             // 需要几条信件有钻石
	private String spare6 = "";                   //保留项
	private String showDialog = "0";             //是否显示人气会话框
	private String serverShowDialogNum = "0";     //服务器配置能显示几条数据
	private String localShowDialogNum = "0";     //配置本地能显示几条数据
	private String showDialogFrequency = "0";     //显示会话框多久显示一次
	private String lastShowDialogTime = "";       //上次显示会话框的时间
	private String changeShowDialog = "0";        //切换到软件首页，
	/**
	 * The int fields from here on are stored with putInt. Their keys must not also be written as
	 * strings, or getInt throws ClassCastException on the next read.
	 */
	private int collectCount = 0;          //初始化邂逅收藏人数
	private int visitorCount = 0;          //访客记录人数
	private String isReal = "";       //实名状态
	private int dailogNum = 0;             //会话框弹出次数
	private String isWxQq = "";             //查询默认微信和QQ下载地址用
	/**
	 * The five mission fields are strings that start at "0", the same default their getters use
	 * for a missing key.
	 */
	private String missionUpload = "0";                  //任务进度,上传头像
	private String missionVerify = "0";                  //任务进度,通过系统认证
	private String missionDynamic = "0";                  //任务进度,发布动态第几次成功
	private String missionLike = "0";                  //任务进度,赞第几次成功
	private String missionReal = "0";                   //任务进度,实名认证成功
	private int continuousDynamic = 0;                  //连续发布动态天数
	private int continuousLike = 0;                     //连续点赞次数
	private String useFirst = "";                    //使用赞赏后的时间
	private String useInterval = "";                    //消耗赞赏积分时间间隔
	private String praiseFirst = "";                    //赞赏后的时间1
	private String praiseLast= "";                     //赞赏后的时间2
	private int praiseCount = 0;                  //赞赏积分
	private int praiseIntervalCount = 0;          //赞赏积分间隔时间使用积分
	private String favoritesInterval = "";        //更新收藏人邂逅多少天提醒一次
	private int favoritesCount = 0;               //收藏总人数
	private int favoritesNum = 0;                   //显示称号的条件数
	private String marrySex = "";                 //搜索更多邂逅-性别
	private String marryBirthYearFrom = "";       //搜索更多邂逅-年龄从
	private String marryBirthYearTo = "";         //搜索更多邂逅-年龄到
	private String marryArea = "";                //搜索更多邂逅-地区
	private String marryCity = "";                //搜索更多邂逅-城市
	private String marryEducation = "";           //搜索更多邂逅-学历
	private String marryHeightFrom = "";          //搜索更多邂逅-身高从
	private String marryHeightTo = "";            //搜索更多邂逅-身高到
	private String marryStatNow = "";             //搜索更多邂逅-状况
	private String marryFindTag = "";             //搜索更多邂逅-寻缘标签
	private String marryEarningFrom = "";         //搜索更多邂逅-月收入从
	private String marryEarningTo = "";           //搜索更多邂逅-月收入到
	private String marrySearchUp = "0";               //搜索更多邂逅-有照片

	/**
	 * Source of the SharedPreferences object for every method. It must be non-null, because each
	 * call dereferences it before touching the file.
	 */
	private final Context context;                 // Android Context 类

	/**
	 * 使用指定文件名称
	 * @param context
	 */
	public UserPreferences(Context context, String prefsName) {
		// No file is opened here; the first setter or getter loads or creates it. Two instances
		// given the same name share one file, so a write through either is visible to the other's
		// next getter.
		this.context = context;
		this.prefsName = prefsName;
	}

	/**
	 * 写入-是否显示过导航
	 * @param Show
     */
	public void setGuide(Boolean Show) {
		// Every setter repeats this open-edit-put-commit sequence. The platform returns the same
		// SharedPreferences object for the same name within a process, so reopening on each call
		// does not split the data.
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// putBoolean takes a primitive, so a null Show throws NullPointerException on unboxing
		// before anything is put.
		_editor.putBoolean("Guide", Show);
		// commit blocks the calling thread until the file is written, and its boolean result is
		// not checked here. The same holds for every commit in this class.
		_editor.commit();
	}
	/**
	 * 读取-是否显示过导航
	 * @return
     */
	public Boolean getGuide() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// A missing key yields true. A fresh install, or a store emptied by clearAll, therefore
		// reports the guide as not yet shown; after setGuide(false) this returns false.
		guide = _pref.getBoolean("Guide", true);
		return guide;
	}

	/**
	 * 写入-绑定类型
	 * @param type
     */
	public void setBindType(String type){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Setter and getter both use "BindType". Changing the spelling on one side alone leaves
		// earlier stored values unreachable.
		_editor.putString("BindType", type);
		_editor.commit();
	}

	/**
	 * 读取-绑定类型
	 * @return
     */
	public String getBindType(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns "" when no bind type has been stored, and caches that in bindType.
		bindType = _pref.getString("BindType", "");
		return bindType;
	}
	/**
	 * 写入-用户证书
	 * @param appId
	 */
	public void setAppId(String appId) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The key is "AppID" with a capital ID, the same spelling getAppId reads.
		_editor.putString("AppID", appId);
		_editor.commit();
	}
	/**
	 * 读取-用户证书
	 * @return
	 */
	public String getAppId() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// "" means no value has been stored yet, or the file was cleared.
		appId = _pref.getString("AppID", "");
		return appId;
	}
	/**
	 * 写入-用户编号
	 * @param memberNo
	 */
	public void setMemberNo(String memberNo) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("MemberNo", memberNo);
		_editor.commit();
	}
	/**
	 * 读取-用户编号
	 * @return
	 */
	public String getMemberNo() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns "" on a fresh or cleared store, so callers can test for an empty string to
		// detect a missing member number.
		memberNo = _pref.getString("MemberNo", "");
		return memberNo;
	}
	/**
	 * 写入-大头像
	 * @param memberNo
	 */
	public void setFullHeadImg(String memberNo) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The parameter is named memberNo, but it holds whatever value is saved under
		// "FullHeadImg".
		_editor.putString("FullHeadImg", memberNo);
		_editor.commit();
	}

	/**
	 * 读取-大头像
	 * @return
	 */
	public String getFullHeadImg() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to "" and updates fullHeadImg. setHeadImg writes a different key, so it never
		// changes what this returns.
		fullHeadImg = _pref.getString("FullHeadImg", "");
		return fullHeadImg;
	}
	/**
	 * 写入-小头像
	 * @param memberNo
	 */
	public void setHeadImg(String memberNo) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Writes under "HeadImg", a key separate from "FullHeadImg", so the two values are stored
		// side by side.
		_editor.putString("HeadImg", memberNo);
		_editor.commit();
	}
	/**
	 * 写入-用户登录名
	 * @param userName
	 */
	public void setUserName(String userName) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("UserName", userName);
		_editor.commit();
	}
	/**
	 * 读取-用户登录名
	 * @return
	 */
	public String getUserName() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns the login name last committed under "UserName", or "" if none.
		userName = _pref.getString("UserName", "");
		return userName;
	}
	/**
	 * 写入-用户昵称
	 * @param nickName
	 */
	public void setNickName(String nickName) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("NickName", nickName);
		_editor.commit();
	}

	/**
	 * 读取-用户昵称
	 * @return
	 */
	public String getNickName() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns "" until setNickName has committed a value.
		nickName = _pref.getString("NickName", "");
		return nickName;
	}
	/**
	 * 写入-用户密码：只记下是否设有密码（"1"），密码本身不存入配置文件
	 * @param passWord
	 */
	public void setPassWord(String passWord) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Example: "abc" stores "1" and "" stores "". A null argument throws NullPointerException
		// at equals, before anything is put.
		_editor.putString("PassWord", passWord.equals("") ? "" : "1");
		_editor.commit();
	}
	/**
	 * 读取-是否设有用户密码："1"为有，""为无
	 * @return
	 */
	public String getPassWord() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Callers can compare the result with "1" to decide whether a password was set; a missing
		// key reads as "", meaning none.
		passWord = _pref.getString("PassWord", "");
		return passWord;
	}
	/**
	 * 写入-用户性别
	 * @param sex
	 */
	public void setSex(String sex) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("Sex", sex);
		_editor.commit();
	}
	/**
	 * 读取-用户性别
	 * @return
	 */
	public String getSex() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// The stored form is whatever string the caller passed; no mapping or validation happens
		// here.
		sex = _pref.getString("Sex", "");
		return sex;
	}

	/**
	 * 写入-手机号码
	 * @param mobileNo
	 */
	public void setMobileNo(String mobileNo) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("MobileNo", mobileNo);
		_editor.commit();
	}

	/**
	 * 读取-手机号码
	 * @return
	 */
	public String getMobileNo() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// The number is kept as given, so any formatting such as spaces or a country prefix is
		// preserved.
		mobileNo = _pref.getString("MobileNo", "");
		return mobileNo;
	}

	/**
	 * 写入-VIP级别
	 * @param vipLevel
	 */
	public void setVipLevel(String vipLevel){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("VipLevel", vipLevel);
		_editor.commit();
	}
	/**
	 * 读取-VIP级别
	 * @return
	 */
	public String getVipLevel(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Unlike most string getters here, a missing key yields "0" rather than "", so a fresh
		// store reports level "0".
		vipLevel = _pref.getString("VipLevel", "0");
		return vipLevel;
	}
	
	/**
	 * 写入-出生年
	 * @param bornYear
	 */
	public void setBornYear(String bornYear) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("BornYear", bornYear);
		_editor.commit();
	}
	/**
	 * 读取-出生年
	 * @return
	 */
	public String getBornYear() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to "", which matches the field's own initial value.
		bornYear = _pref.getString("BornYear", "");
		return bornYear;
	}
	
	/**
	 * 写入-出生月
	 * @param bornMonth
	 */
	public void setBornMonth(String bornMonth) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("BornMonth", bornMonth);
		_editor.commit();
	}

	/**
	 * 读取-出生月
	 * @return
	 */
	public String getBornMonth() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to "", although the field started at "1". On a store that never saw
		// setBornMonth, this overwrites the field with "".
		bornMonth = _pref.getString("BornMonth", "");
		return bornMonth;
	}
	
	/**
	 * 写入-出生日
	 * @param bornDay
	 */
	public void setBornDay(String bornDay) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("BornDay", bornDay);
		_editor.commit();
	}

	/**
	 * 读取-出生日
	 * @return
	 */
	public String getBornDay() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to "", replacing the field's initial "1" on a store without "BornDay".
		bornDay = _pref.getString("BornDay", "");
		return bornDay;
	}

	/**
	 * 写入-编辑信息平台
	 * @param basicinfoData
	 */
	public void setBasicinfoData(String basicinfoData) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The string is stored unchanged, whatever its length or format.
		_editor.putString("BasicinfoData", basicinfoData);
		_editor.commit();
	}

	/**
	 * 读取-编辑信息平台
	 * @return
	 */
	public String getBasicinfoData() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		basicinfoData = _pref.getString("BasicinfoData", "");
		return basicinfoData;
	}

	/**
	 * 写入-锁屏验证
	 * @param verifyNumJsp
     */
	public void setVerifyNumJsp(String verifyNumJsp) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The key "VerifyNumJsp" is read back unchanged by getVerifyNumJsp.
		_editor.putString("VerifyNumJsp", verifyNumJsp);
		_editor.commit();
	}

	/**
	 * 读取-锁屏验证
	 * @return
     */
	public String getVerifyNumJsp() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		verifyNumJsp = _pref.getString("VerifyNumJsp", "");
		return verifyNumJsp;
	}

	/**
	 * 写入-个人中心
	 * @param memberJsp
     */
	public void setMemberJsp(String memberJsp) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The key is "memberJsp" with a lowercase m, unlike the capitalized keys around it.
		// getMemberJsp reads the same spelling.
		_editor.putString("memberJsp", memberJsp);
		_editor.commit();
	}

	/**
	 * 读取-个人中心
	 * @return
     */
	public String getMemberJsp() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		memberJsp = _pref.getString("memberJsp", "");
		return memberJsp;
	}

	/**
	 * 写入-国家代码
	 * @param country
	 */
	public void setCountry(String country) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Writes under "Country", a key that no other method of this class reads or writes.
		_editor.putString("Country", country);
		_editor.commit();
	}


	/**
	 * 写入-位置所处省
	 * @param province
	 */
	public void setProvince(String province) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Province, City and District are committed in separate writes. A reader running between
		// two of these setter calls can see a new province with an old city.
		_editor.putString("Province", province);
		_editor.commit();
	}
	/**
	 * 读取-位置所处省
	 * @return
	 */
	public String getProvince() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns "" until a province has been stored.
		province = _pref.getString("Province", "");
		return province;
	}
	/**
	 * 写入-位置所处市
	 * @param city
	 */
	public void setCity(String city) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Each location part is committed on its own, as in setProvince.
		_editor.putString("City", city);
		_editor.commit();
	}
	/**
	 * 读取-位置所处市
	 * @return
	 */
	public String getCity() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		city = _pref.getString("City", "");
		return city;
	}
	/**
	 * 写入-位置所处地区
	 * @param district
	 */
	public void setDistrict(String district) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// "District" is stored independently of Province and City.
		_editor.putString("District", district);
		_editor.commit();
	}
	/**
	 * 读取-位置所处地区
	 * @return
	 */
	public String getDistrict() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		district = _pref.getString("District", "");
		return district;
	}
	/**
	 * 写入-经度
	 * @param lng
	 */
	public void setLng(String lng) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Longitude is kept as text exactly as given; no parsing or range check happens here.
		_editor.putString("Lng", lng);
		_editor.commit();
	}
	/**
	 * 读取-经度
	 * @return
	 */
	public String getLng() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns the text stored by setLng, or "" when no position has been saved.
		lng = _pref.getString("Lng", "");
		return lng;
	}
	/**
	 * 写入-纬度
	 * @param lat
	 */
	public void setLat(String lat) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Latitude is stored as text under "Lat", paired by convention with "Lng" but written
		// separately.
		_editor.putString("Lat", lat);
		_editor.commit();
	}
	/**
	 * 读取-纬度
	 * @return
	 */
	public String getLat() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns "" when no latitude is stored, so callers must handle an empty string before
		// parsing it as a number.
		lat = _pref.getString("Lat", "");
		return lat;
	}

	/**
	 * 写入-服务器经度
	 * @param serverLng
	 */
	public void setServerLng(String serverLng) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// "ServerLng" and "ServerLat" are separate from "Lng" and "Lat", so the device position
		// and the server value never overwrite each other.
		_editor.putString("ServerLng", serverLng);
		_editor.commit();
	}
	/**
	 * 读取-服务器经度
	 * @return
	 */
	public String getServerLng() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns "" until a server longitude has been saved.
		serverLng = _pref.getString("ServerLng", "");
		return serverLng;
	}

	/**
	 * 写入-服务器纬度
	 * @param serverLat
	 */
	public void setServerLat(String serverLat) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Stored as text under "ServerLat", independent of "Lat".
		_editor.putString("ServerLat", serverLat);
		_editor.commit();
	}
	/**
	 * 读取-服务器纬度
	 * @return
	 */
	public String getServerLat() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns "" until a server latitude has been saved.
		serverLat = _pref.getString("ServerLat", "");
		return serverLat;
	}

	/**
	 * 写入-用户职业
	 * @param vocation
	 */
	public void setVocation(String vocation) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The string is stored as given.
		_editor.putString("Vocation", vocation);
		_editor.commit();
	}
	/**
	 * 读取-用户职业
	 * @return
	 */
	public String getVocation() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		vocation = _pref.getString("Vocation", "");
		return vocation;
	}


	/**
	 * 写入-用户身高
	 * @param height
	 */
	public void setHeight(String height) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Height is stored as the string passed in; units and format are whatever the caller uses.
		_editor.putString("Height", height);
		_editor.commit();
	}
	/**
	 * 读取-用户身高
	 * @return
	 */
	public String getHeight() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		height = _pref.getString("Height", "");
		return height;
	}

	/**
	 * 写入--月收入
	 * @param income
	 */
	public void setIncome(String income) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Stored as given, as text.
		_editor.putString("Income", income);
		_editor.commit();
	}
	/**
	 * 读取--月收入
	 * @return
	 */
	public String getIncome() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		income = _pref.getString("Income", "");
		return income;
	}

	/**
	 * 写入--学历
	 * @param education
	 */
	public void setEducation(String education) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The education value is stored as the caller's string.
		_editor.putString("Education", education);
		_editor.commit();
	}
	/**
	 * 读取--学历
	 * @return
	 */
	public String getEducation() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		education = _pref.getString("Education", "");
		return education;
	}

	/**
	 * 写入--婚姻状况
	 * @param married
	 */
	public void setMarried(String married) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The string key "Married" is distinct from the boolean key "Marry" written by setMarry.
		// The two are stored separately and can hold values that disagree.
		_editor.putString("Married", married);
		_editor.commit();
	}
	/**
	 * 读取--婚姻状况
	 * @return
	 */
	public String getMarried() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns "" when no marital status has been stored.
		married = _pref.getString("Married", "");
		return married;
	}
	/**
	 * 写入--微信
	 * @param weixin
	 */
	public void setWeiXin(String weixin) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Writes under "WeiXin", a key no other method here reads or writes.
		_editor.putString("WeiXin", weixin);
		_editor.commit();
	}

	/**
	 * 写入--备注
	 * @param remark
	 */
	public void setBriefIntroduction(String remark) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The parameter named remark is saved under "BriefIntroduction".
		_editor.putString("BriefIntroduction", remark);
		_editor.commit();
	}
	/**
	 * 读取--备注
	 * @return
	 */
	public String getBriefIntroduction() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns "" until a brief introduction is stored.
		briefIntroduction = _pref.getString("BriefIntroduction", "");
		return briefIntroduction;
	}

	/**
	 * 写入--颜值提升
	 * @param uploaded
	 */
	public void setMemberUploaded(String uploaded) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The parameter named uploaded is saved under "MemberUploaded".
		_editor.putString("MemberUploaded", uploaded);
		_editor.commit();
	}
	/**
	 * 读取--颜值提升
	 * @return
	 */
	public String getMemberUploaded() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		memberUploaded = _pref.getString("MemberUploaded", "");
		return memberUploaded;
	}

	/**
	 * 写入 - QQ验证
	 * @param verify
	 */
	public void setMemberQQVerify(String verify){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Writes under "MemberQQVerify", a key no other method here reads or writes.
		_editor.putString("MemberQQVerify", verify);
		_editor.commit();
	}

	/**
	 * 写入--最后有效时间
	 * @param spare
	 */
	public void setLastValidTime(String spare) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The parameter named spare is the value saved as "LastValidTime".
		_editor.putString("LastValidTime", spare);
		_editor.commit();
	}
	/**
	 * 读取--最后有效时间
	 * @return
	 */
	public String getLastValidTime() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Unlike most getters here, no field is updated; the stored value, or "" when absent, goes
		// straight back to the caller.
		return _pref.getString("LastValidTime", "");
	}

	/**
	 * 写入 - 钻石数量
	 * @param diamond
     */
	public void setDiamond(String diamond){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The count is stored as a string, so callers must parse it before doing arithmetic.
		_editor.putString("Diamond", diamond);
		_editor.commit();
	}
	/**
	 * 读取 - 钻石数量
	 * @return
     */
	public String getDiamond(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to "0", so a fresh store reads as zero diamonds rather than as an empty string.
		diamond = _pref.getString("Diamond", "0");
		return diamond;
	}

	/**
	 * 写入 - 是否结婚
	 * @param value
     */
	public void setMarry(Boolean value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The boolean key "Marry" is separate from the string key "Married". A null value throws
		// on unboxing.
		_editor.putBoolean("Marry", value);
		_editor.commit();
	}
	/**
	 * 读取 - 是否结婚
	 * @return
     */
	public Boolean getMarry(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// A missing key yields false.
		marry = _pref.getBoolean("Marry", false);
		return marry;
	}
	
	/**
	 * 写入 - 主界面刷新
	 * @param value
	 */
	public void setFragmentRefresh(Boolean value) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The flag lives in the file, not in memory. One screen can set it and another can read it
		// later, even after the process restarts.
		_editor.putBoolean("FragmentRefresh", value);
		_editor.commit();
	}
	
	/**
	 * 读取 - 主界面刷新
	 * @return
	 */
	public Boolean getFragmentRefresh(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to false, so nothing is flagged for refresh until a caller stores true.
		fragmentRefresh = _pref.getBoolean("FragmentRefresh", false);
		return fragmentRefresh;
	}

	/**
	 * 写入 - 自动登录
	 * @param value
	 */
	public  void setAutoLogin(Boolean value) {
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// A null value throws NullPointerException when putBoolean unboxes it.
		_editor.putBoolean("AutoLogin", value);
		_editor.commit();
	}
	
	/**
	 * 读取 - 自动登录
	 * @return
	 */
	public Boolean getAutoLogin(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to false, so auto login stays off until true is committed.
		autoLogin = _pref.getBoolean("AutoLogin", false);
		return autoLogin;
	}
	
	/**
	 * 写入 - 是否消息提醒
	 * @param value
	 */
	public void setIsMsgTip(Boolean value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Stores the switch as a boolean under "IsMsgTip".
		_editor.putBoolean("IsMsgTip", value);
		_editor.commit();
	}
	
	/**
	 * 读取 - 是否消息提醒
	 * @return
	 */
	public Boolean getIsMsgTip(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to true: the message switch reads as on until false is stored.
		isMsgTip = _pref.getBoolean("IsMsgTip", true);
		return isMsgTip;
	}
	
	/**
	 * 写入 - 是否赞赏提醒
	 * @param value
	 */
	public void setIsPraiseTip(Boolean value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Stores the switch as a boolean under "IsPraiseTip".
		_editor.putBoolean("IsPraiseTip", value);
		_editor.commit();
	}
	
	/**
	 * 读取 - 是否赞赏提醒
	 * @return
	 */
	public Boolean getIsPraiseTip(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Like the message switch, it defaults to true when the key is absent.
		isPraiseTip = _pref.getBoolean("IsPraiseTip", true);
		return isPraiseTip;
	}
	
	/**
	 * 写入 - 是否访问提醒
	 * @param value
	 */
	public void setIsVisitTip(Boolean value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Stores the switch as a boolean under "IsVisitTip".
		_editor.putBoolean("IsVisitTip", value);
		_editor.commit();
	}
	
	/**
	 * 读取 - 是否访问提醒
	 * @return
	 */
	public Boolean getIsVisitTip(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to true when the key is absent.
		isVisitTip = _pref.getBoolean("IsVisitTip", true);
		return isVisitTip;
	}

	/**
	 * 是否审核头像
	 * @param value
     */
	public void setIsCheckHeadImg(Boolean value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// A null value throws on unboxing before commit.
		_editor.putBoolean("IsCheckHeadImg", value);
		_editor.commit();
	}
	
	/**
	 * 是否审核头像
	 * @return
	 */
	public Boolean getIsCheckHeadImg(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to false when the key is absent.
		isCheckHeadImg = _pref.getBoolean("IsCheckHeadImg", false);
		return isCheckHeadImg;
	}
	
	/**
	 * 写入 - 查询地址
	 * @param searchProvince
	 */
	public void setSearchProvince(String searchProvince){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("SearchProvince", searchProvince);
		_editor.commit();
	}

	/**
	 * 读取 - 查询地址
	 * @return
	 */
	public String getSearchProvince(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns "" until a search province is stored. This key is separate from "Province",
		// which holds the located province.
		searchProvince = _pref.getString("SearchProvince", "");
		return searchProvince;
	}

	/**
	 * 设置-信件是否有钻石情况
	 * @param value
     */
	public void setIsServerDiamondsLetter(String value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("IsServerDiamondsLetter", value);
		_editor.commit();
	}

	/**
	 * 查询-信件是否有钻石情况
	 * @return
     */
	public String getIsServerDiamondsLetter(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to "0", the same as the field's initial value.
		isServerDiamondsLetter = _pref.getString("IsServerDiamondsLetter", "0");
		return isServerDiamondsLetter;
	}
	/**
	 * 设置-信件是否有钻石情况
	 * @param value
	 */
	public void setIsLocalDiamondsLetter(String value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("IsLocalDiamondsLetter", value);
		_editor.commit();
	}

	/**
	 * 查询-信件是否有钻石情况
	 * @return
	 */
	public String getIsLocalDiamondsLetter(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to "0". The local value sits under its own key, separate from the server one.
		isLocalDiamondsLetter = _pref.getString("IsLocalDiamondsLetter", "0");
		return isLocalDiamondsLetter;
	}
	/**
	 * 需要几条信件有钻石
	 * @param value
     */
	public void setNeedDiamondsLetter(String value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("NeedDiamondsLetter", value);
		_editor.commit();
	}

	/**
	 * 需要几条信件有钻石
	 * @return
     */
	public String getNeedDiamondsLetter(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns the required count as text, "0" when unset; callers parse it themselves.
		needDiamondsLetter = _pref.getString("NeedDiamondsLetter", "0");
		return needDiamondsLetter;
	}


	/**
	 * 写入 -是否显示人气会话框
	 * @param value
     */
	public void setShowDialog(String value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The flag is stored as a string under "ShowDialog", not as a boolean.
		_editor.putString("ShowDialog", value);
		_editor.commit();
	}

	/**
	 * 获取 -是否显示人气会话框
	 * @return
     */
	public String getShowDialog(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to "0" when the key is absent.
		showDialog = _pref.getString("ShowDialog", "0");
		return showDialog;
	}
	/**
	 * 写入 服务器显示人气会话框数据条数
	 * @param value
	 */
	public void setServerShowDialogNum(String value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The server count and the local count live under separate keys and are written
		// independently.
		_editor.putString("ServerShowDialogNum", value);
		_editor.commit();
	}
	/**
	 * 获取 服务器显示人气会话框数据条数
	 * @param
	 * @return
	 */
	public String getServerShowDialogNum(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to "0" when the key is absent.
		serverShowDialogNum = _pref.getString("ServerShowDialogNum", "0");
		return serverShowDialogNum;
	}

	/**
	 * 写入 -本地显示人气会话框数据条数
	 * @param value
	 */
	public void setLocalShowDialogNum(String value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("LocalShowDialogNum", value);
		_editor.commit();
	}
	/**
	 * 获取 本地显示人气会话框数据条数
	 * @param
	 * @return
	 */
	public String getLocalShowDialogNum(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to "0", like the server count.
		localShowDialogNum = _pref.getString("LocalShowDialogNum", "0");
		return localShowDialogNum;
	}
	/**
	 * 写入 -显示人气会话框多久显示一次
	 * @param
	 */
	public void setShowDialogFrequency(String value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The frequency is stored as text; its unit is whatever the caller writes.
		_editor.putString("ShowDialogFrequency", value);
		_editor.commit();
	}
	/**
	 * 获取 显示人气会话框多久显示一次
	 * @param
	 * @return
	 */
	public String getShowDialogFrequency(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to "0" when the key is absent.
		showDialogFrequency = _pref.getString("ShowDialogFrequency", "0");
		return showDialogFrequency;
	}
	/**
	 * 写入 -上次显示人气会话框的时间
	 * @param value
	 */
	public void setLastShowDialogTime(String value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The time is kept as an opaque string; no format is enforced.
		_editor.putString("LastShowDialogTime", value);
		_editor.commit();
	}
	/**
	 * 获取 上次显示人气会话框的时间
	 * @param
	 * @return
	 */
	public String getLastShowDialogTime(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns "" until a time has been stored, so a caller can tell that the dialog has never
		// been shown.
		lastShowDialogTime = _pref.getString("LastShowDialogTime", "");
		return lastShowDialogTime;
	}
	/**
	 * 写入 切换到首页显示一次弹框
	 * @param
	 */
	public void setChangeShowDialog(String value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("ChangeShowDialog", value);
		_editor.commit();
	}
	/**
	 * 获取 获取切换到首页显示一次弹框
	 * @param
	 * @return
	 */
	public String getChangeShowDialog(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Reads with a default of "", not the "0" the field starts with. A store without
		// "ChangeShowDialog" therefore returns "", and the field becomes "" too.
		changeShowDialog = _pref.getString("ChangeShowDialog", "");
		return changeShowDialog;
	}
	/**
	 * 写入 初始化邂逅收藏人数
	 * @param
	 */
	public void setCollectCount(int value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Stored with putInt, so "CollectCount" must never also be written as a string.
		_editor.putInt("CollectCount", value);
		_editor.commit();
	}
	/**
	 * 获取 初始化收藏人数
	 * @param
	 * @return
	 */
	public int getCollectCount(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to 0 when the key is absent.
		collectCount = _pref.getInt("CollectCount", 0);
		return collectCount;
	}
	/**
	 * 写入 读取访客记录人数
	 * @param
	 */
	public void setVisitorCount(int value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Stored with putInt under "VisitorCount".
		_editor.putInt("VisitorCount", value);
		_editor.commit();
	}
	/**
	 * 获取 读取访客记录人数
	 * @param
	 * @return
	 */
	public int getVisitorCount(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to 0 when the key is absent.
		visitorCount = _pref.getInt("VisitorCount", 0);
		return visitorCount;
	}
	/**
	 * 保存列表
	 * @param saveMapList
	 */
	public void saveMapList(ArrayList<HashMap<String, Object>> saveMapList, String listName) {
		// Builds one JSON array holding an object per map, in list order; an empty list produces
		// "[]". A null list, or a null map element, throws NullPointerException before anything is
		// written.
		JSONArray _jsonArray = new JSONArray();
		int _index;
		for (_index = 0; _index < saveMapList.size(); ++_index) {
			// Entries come out in HashMap order, so key order inside each JSON object is not
			// fixed. loadMapList looks values up by name and does not depend on that order.
			Iterator<Map.Entry<String, Object>> _itrator = saveMapList.get(_index).entrySet().iterator();
			JSONObject _json = new JSONObject();
			while (_itrator.hasNext()) {
				Map.Entry<String, Object> entry = (Map.Entry<String, Object>) _itrator.next();
				try {
					// JSONObject.put throws for some values, such as NaN or infinite numbers. Such
					// an entry is dropped silently while the rest of the map is kept.
					_json.put((String) entry.getKey(), entry.getValue());
				} catch (Exception ex) { }
			}
			_jsonArray.put(_json);
		}
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The new text replaces whatever was stored under listName. That name shares one namespace
		// with the fixed keys above, so listName "Sex" would overwrite the profile value. Example:
		// [{name=A, age=3}] is stored as [{"name":"A","age":3}], with key order possibly
		// differing.
		_editor.putString(listName, _jsonArray.toString());
		_editor.commit();
	}

	/**
	 * 加载列表
	 * @return
	 */
	public ArrayList<HashMap<String, Object>> loadMapList(String listName) {
		ArrayList<HashMap<String, Object>> saveMapList = new ArrayList<HashMap<String, Object>>();
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// This read sits outside the try. If listName holds a non-string value, such as
		// "CollectCount", the ClassCastException reaches the caller. A missing key yields "",
		// which the next line rejects.
		String _jsonText = _pref.getString(listName, "");
		try {
			// Parsing "" or other malformed text throws JSONException, which is caught below. A
			// list that was never saved therefore comes back empty instead of as an error.
			JSONArray _jsonArray = new JSONArray(_jsonText);
			int _index = 0;
			while (_index < _jsonArray.length()) {
				// If an element is not an object, getJSONObject throws and the loop ends. Maps
				// already added are still returned; later ones are lost.
				JSONObject _json = _jsonArray.getJSONObject(_index);
				HashMap<String, Object> _childMap = new HashMap<String, Object>();
				// names() returns null for an empty object. That case still adds an empty map, so
				// positions stay aligned with the saved list.
				JSONArray _names = _json.names();
				if (_names != null) {
					int _nameIndex = 0;
					while (_nameIndex < _names.length()) {
						String key = _names.getString(_nameIndex);
						// getString turns every value into text, so types do not survive a round
						// trip: a saved {age=3} comes back as {age="3"}, and true comes back as
						// "true".
						_childMap.put(key, _json.getString(key));
						++_nameIndex;
					}
				}
				saveMapList.add(_childMap);
				++_index;
			}
		} catch (Exception ex) { }
		// Never null. On a parse failure, it holds the maps completed before the failure.
		return saveMapList;
	}

	/**
	 * 写入-使用赞赏功能的时间
	 * @param
	 */
	public void setUseFirst(String value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The time is stored as an opaque string under "UseFirst".
		_editor.putString("UseFirst", value);
		_editor.commit();
	}
	/**
	 * 获取  使用赞赏功能的时间
	 * @param
	 * @return
	 */
	public String getUseFirst(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns "" until a first-use time has been stored.
		useFirst = _pref.getString("UseFirst", "");
		return useFirst;
	}
	/**
	 * 写入-消耗赞赏积分时间间隔
	 * @param
	 */
	public void setUseInterval(String value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The interval is kept as text; callers parse it.
		_editor.putString("UseInterval", value);
		_editor.commit();
	}
	/**
	 * 获取 消耗赞赏积分时间间隔
	 * @param
	 * @return
	 */
	public String getUseInterval(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to "" when the key is absent.
		useInterval = _pref.getString("UseInterval", "");
		return useInterval;
	}
	/**
	 * 写入-赞赏时间1
	 * @param
	 */
	public void setPraiseFirst(String value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// "PraiseFirst" and "PraiseLast" are separate keys, each committed on its own.
		_editor.putString("PraiseFirst", value);
		_editor.commit();
	}
	/**
	 * 获取 赞赏时间1
	 * @param
	 * @return
	 */
	public String getPraiseFirst(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns "" when the key is absent.
		praiseFirst = _pref.getString("PraiseFirst", "");
		return praiseFirst;
	}
	/**
	 * 写入-赞赏时间2
	 * @param
	 */
	public void setPraiseLast(String value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("PraiseLast", value);
		_editor.commit();
	}
	/**
	 * 获取 赞赏时间2
	 * @param
	 * @return
	 */
	public String getPraiseLast(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns "" when the key is absent.
		praiseLast = _pref.getString("PraiseLast", "");
		return praiseLast;
	}
	/**
	 * 写入-赞赏积分
	 * @param praiseCount
	 */
	public void setPraiseCount(int praiseCount){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Stored with putInt, so "PraiseCount" must stay an int key.
		_editor.putInt("PraiseCount", praiseCount);
		_editor.commit();
	}
	/**
	 * 获取 赞赏积分
	 * @param
	 * @return
	 */
	public int getPraiseCount(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to 0, so a fresh store starts with no praise points.
		praiseCount = _pref.getInt("PraiseCount", 0);
		return praiseCount;
	}

	/**
	 * 写入-间隔时间足够，是否可赞赏
	 * @param praiseIntervalCount
	 */
	public void setPraiseIntervalCount(int praiseIntervalCount){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Stored with putInt under "PraiseIntervalCount".
		_editor.putInt("PraiseIntervalCount", praiseIntervalCount);
		_editor.commit();
	}
	/**
	 * 获取 ：间隔时间足够，是否可赞赏
	 * @param
	 * @return
	 */
	public int getPraiseIntervalCount(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to 0 when the key is absent.
		praiseIntervalCount = _pref.getInt("PraiseIntervalCount", 0);
		return praiseIntervalCount;
	}
	/**
	 * 写入-更新收藏人邂逅多少天提醒一次
	 * @param favoritesInterval
	 */
	public void setFavoritesInterval(String favoritesInterval){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The key is spelled "FavoritesInterva", without a final l, and getFavoritesInterval reads
		// the same spelling. Changing either side alone makes stored values unreadable.
		_editor.putString("FavoritesInterva", favoritesInterval);
		_editor.commit();
	}
	/**
	 * 获取 更新收藏人邂逅提醒时间
	 * @param
	 * @return
	 */
	public String getFavoritesInterval(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Reads "FavoritesInterva", matching the setter, and returns "" when it is absent.
		favoritesInterval = _pref.getString("FavoritesInterva", "");
		return favoritesInterval;
	}
	/**
	 * 写入-收藏总人数
	 * @param favoritesCount
	 */
	public void setFavoritesCount(int favoritesCount){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Stored with putInt under "FavoritesCount".
		_editor.putInt("FavoritesCount", favoritesCount);
		_editor.commit();
	}
	/**
	 * 获取 收藏总人数
	 * @param
	 * @return
	 */
	public int getFavoritesCount(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to 0 when the key is absent.
		favoritesCount = _pref.getInt("FavoritesCount", 0);
		return favoritesCount;
	}

	/**
	 * 写入-显示称号的条件数
	 * @param favoritesNum
	 */
	public void setFavoritesNum(int favoritesNum){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Stored with putInt under "FavoritesNum".
		_editor.putInt("FavoritesNum", favoritesNum);
		_editor.commit();
	}
	/**
	 * 获取 显示称号的条件数
	 * @param
	 * @return
	 */
	public int getFavoritesNum(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to 0, so a fresh store has a zero threshold.
		favoritesNum = _pref.getInt("FavoritesNum", 0);
		return favoritesNum;
	}
	/**
	 * 写入-搜索更多邂逅-性别
	 * @param marrySex
	 */
	public void setMarrySex(String marrySex){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The Marry* keys hold the search filter as separate strings, each committed on its own.
		// Saving a whole filter costs one synchronous disk write per field.
		_editor.putString("MarrySex", marrySex);
		_editor.commit();
	}
	/**
	 * 获取 搜索更多邂逅-性别
	 * @param
	 * @return
	 */
	public String getMarrySex(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns "" when no sex filter has been saved.
		marrySex = _pref.getString("MarrySex", "");
		return marrySex;
	}
	/**
	 * 写入-搜索更多邂逅-年龄从
	 * @param marryBirthYearFrom
	 */
	public void setMarryBirthYearFrom(String marryBirthYearFrom){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// "MarryBirthYearFrom" and "MarryBirthYearTo" are stored independently; nothing here
		// checks that From is not after To.
		_editor.putString("MarryBirthYearFrom", marryBirthYearFrom);
		_editor.commit();
	}
	/**
	 * 获取 搜索更多邂逅-年龄从
	 * @param
	 * @return
	 */
	public String getMarryBirthYearFrom(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns "" when no lower bound has been saved.
		marryBirthYearFrom = _pref.getString("MarryBirthYearFrom", "");
		return marryBirthYearFrom;
	}

	/**
	 * 写入-搜索更多邂逅-年龄到
	 * @param marryBirthYearTo
	 */
	public void setMarryBirthYearTo(String marryBirthYearTo){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Stored independently of the lower bound.
		_editor.putString("MarryBirthYearTo", marryBirthYearTo);
		_editor.commit();
	}
	/**
	 * 获取 搜索更多邂逅-年龄到
	 * @param
	 * @return
	 */
	public String getMarryBirthYearTo(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns "" when no upper bound has been saved.
		marryBirthYearTo = _pref.getString("MarryBirthYearTo", "");
		return marryBirthYearTo;
	}

	/**
	 * 写入-搜索更多邂逅-地区
	 * @param marryArea
	 */
	public void setMarryArea(String marryArea){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Stored as given under "MarryArea", independent of "MarryCity".
		_editor.putString("MarryArea", marryArea);
		_editor.commit();
	}
	/**
	 * 获取 搜索更多邂逅-地区
	 * @param
	 * @return
	 */
	public String getMarryArea(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		marryArea = _pref.getString("MarryArea", "");
		return marryArea;
	}
	/**
	 * 写入-搜索更多邂逅-城市
	 * @param marryCity
	 */
	public void setMarryCity(String marryCity){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The city filter is committed on its own, so area and city can briefly disagree.
		_editor.putString("MarryCity", marryCity);
		_editor.commit();
	}
	/**
	 * 获取 搜索更多邂逅-城市
	 * @param
	 * @return
	 */
	public String getMarryCity(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		marryCity = _pref.getString("MarryCity", "");
		return marryCity;
	}
	/**
	 * 写入-搜索更多邂逅-学历
	 * @param marryEducation
	 */
	public void setMarryEducation(String marryEducation){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("MarryEducation", marryEducation);
		_editor.commit();
	}
	/**
	 * 获取 搜索更多邂逅-学历
	 * @param
	 * @return
	 */
	public String getMarryEducation(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns "" when no education filter has been saved.
		marryEducation = _pref.getString("MarryEducation", "");
		return marryEducation;
	}
	/**
	 * 写入-搜索更多邂逅-身高从
	 * @param marryHeightFrom
	 */
	public void setMarryHeightFrom(String marryHeightFrom){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The height bounds are stored separately, with no ordering check between From and To.
		_editor.putString("MarryHeightFrom", marryHeightFrom);
		_editor.commit();
	}
	/**
	 * 获取 搜索更多邂逅-身高从
	 * @param
	 * @return
	 */
	public String getMarryHeightFrom(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		marryHeightFrom = _pref.getString("MarryHeightFrom", "");
		return marryHeightFrom;
	}
	/**
	 * 写入-搜索更多邂逅-身高到
	 * @param marryHeightTo
	 */
	public void setMarryHeightTo(String marryHeightTo){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("MarryHeightTo", marryHeightTo);
		_editor.commit();
	}
	/**
	 * 获取 搜索更多邂逅-身高到
	 * @param
	 * @return
	 */
	public String getMarryHeightTo(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns "" when no upper height bound has been saved.
		marryHeightTo = _pref.getString("MarryHeightTo", "");
		return marryHeightTo;
	}
	/**
	 * 写入-搜索更多邂逅-状况
	 * @param marryStatNow
	 */
	public void setMarryStatNow(String marryStatNow){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("MarryStatNow", marryStatNow);
		_editor.commit();
	}
	/**
	 * 获取 搜索更多邂逅-状况
	 * @param
	 * @return
	 */
	public String getMarryStatNow(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		marryStatNow = _pref.getString("MarryStatNow", "");
		return marryStatNow;
	}
	/**
	 * 写入-搜索更多邂逅-寻缘标签
	 * @param marryFindTag
	 */
	public void setMarryFindTag(String marryFindTag){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The tag is stored as one string, in whatever format the caller passes.
		_editor.putString("MarryFindTag", marryFindTag);
		_editor.commit();
	}
	/**
	 * 获取 搜索更多邂逅-寻缘标签
	 * @param
	 * @return
	 */
	public String getMarryFindTag(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		marryFindTag = _pref.getString("MarryFindTag", "");
		return marryFindTag;
	}
	/**
	 * 写入-搜索更多邂逅-月收入从
	 * @param marryEarningFrom
	 */
	public void setMarryEarningFrom(String marryEarningFrom){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The income bounds are stored separately, with no ordering check between From and To.
		_editor.putString("MarryEarningFrom", marryEarningFrom);
		_editor.commit();
	}
	/**
	 * 获取 搜索更多邂逅-月收入从
	 * @param
	 * @return
	 */
	public String getMarryEarningFrom(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		marryEarningFrom = _pref.getString("MarryEarningFrom", "");
		return marryEarningFrom;
	}
	/**
	 * 写入-搜索更多邂逅-月收入到
	 * @param marryEarningTo
	 */
	public void setMarryEarningTo(String marryEarningTo){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("MarryEarningTo", marryEarningTo);
		_editor.commit();
	}
	/**
	 * 获取 搜索更多邂逅-月收入到
	 * @param
	 * @return
	 */
	public String getMarryEarningTo(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns "" when no upper income bound has been saved.
		marryEarningTo = _pref.getString("MarryEarningTo", "");
		return marryEarningTo;
	}
	/**
	 * 写入-搜索更多邂逅-有照片
	 * @param marrySearchUp
	 */
	public void setMarrySearchUp(String marrySearchUp){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// A string flag under "MarrySearchUp", not a boolean.
		_editor.putString("MarrySearchUp", marrySearchUp);
		_editor.commit();
	}
	/**
	 * 获取 搜索更多邂逅-有照片
	 * @param
	 * @return
	 */
	public String getMarrySearchUp(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Unlike the other Marry* getters, a missing key yields "0" rather than "".
		marrySearchUp = _pref.getString("MarrySearchUp", "0");
		return marrySearchUp;
	}
	/**
	 * 写入上次登录的时间戳
	 * @param lastLoginTimeStamp
	 */
	public void setLastLoginTimeStamp(String lastLoginTimeStamp){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The timestamp is stored as an opaque string; no format is enforced.
		_editor.putString("LastLoginTimeStamp", lastLoginTimeStamp);
		_editor.commit();
	}
	/**
	 * 获取  上次登录的时间戳
	 * @param
	 * @return
	 */
	public String getLastLoginTimeStamp(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns "" until a login timestamp has been stored.
		lastLoginTimeStamp = _pref.getString("LastLoginTimeStamp", "");
		return lastLoginTimeStamp;
	}

	/**
	 * 写入-最新邂逅人的最后者
	 * @param memberNo
	 */
	public void setMeetLastMemberNo(String memberNo){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The parameter named memberNo is saved under "MeetLastMemberNo", separate from
		// "MemberNo".
		_editor.putString("MeetLastMemberNo", memberNo);
		_editor.commit();
	}
	/**
	 * 获取最新邂逅人的最后者
	 * @param
	 * @return
	 */
	public String getMeetLastMemberNo(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns "" when the key is absent.
		meetLastMemberNo = _pref.getString("MeetLastMemberNo", "");
		return meetLastMemberNo;
	}
	/**
	 * 写入-会话框弹出次数
	 **/
	public void setDailogNum(int num){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The key is "dailog_num", in lowercase with an underscore, and getDailogNum reads the
		// same spelling.
		_editor.putInt("dailog_num", num);
		_editor.commit();
	}
	
	/**
	 * Reads the int under "dailog_num", defaulting to 0 when absent, and caches it in dailogNum.
	 */
	public int getDailogNum(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		dailogNum = _pref.getInt("dailog_num", 0);
		return dailogNum;
	}
	/**
	 * 写入-实名状态
	 **/
	public void setIsReal(String value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// The status is stored as a string under "IsReal".
		_editor.putString("IsReal", value);
		_editor.commit();
	}
	
	/**
	 * Returns the text under "IsReal", or "" when absent, and caches it in isReal.
	 */
	public String getIsReal(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		isReal = _pref.getString("IsReal", "");
		return isReal;
	}
	
	/**
	 * 写入 - 微信和QQ是否弹出查询默认
	 * @param isWxQq
	 */
	public void setIsWxQq(String isWxQq){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Stored as a string flag under "IsWxQq".
		_editor.putString("IsWxQq", isWxQq);
		_editor.commit();
	}

	/**
	 * 读取 - 微信和QQ是否弹出查询默认
	 * @return
	 */
	public String getIsWxQq(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns "" when the key is absent.
		isWxQq = _pref.getString("IsWxQq", "");
		return isWxQq;
	}

	/**
	 * 是否上传头像
	 * @param value
     */
	public void setMissionUpload(String value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("MissionUpload", value);
		_editor.commit();
	}
	/**
	 * Returns "0" when "MissionUpload" is absent, matching the field's initial value.
	 */
	public String getMissionUpload(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		missionUpload = _pref.getString("MissionUpload", "0");
		return missionUpload;
	}

	/**
	 * 是否通过系统认证
	 * @param value
	 */
	public void setMissionVerify(String value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("MissionVerify", value);
		_editor.commit();
	}
	/**
	 * Returns "0" when "MissionVerify" is absent.
	 */
	public String getMissionVerify(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		missionVerify = _pref.getString("MissionVerify", "0");
		return missionVerify;
	}

	/**
	 * 发布动态第几次成功
	 * @param value
     */
	public void setMissionDynamic(String value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("MissionDynamic", value);
		_editor.commit();
	}
	/**
	 * Returns the stored progress text, or "0" when absent; callers parse any count from it.
	 */
	public String getMissionDynamic(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		missionDynamic = _pref.getString("MissionDynamic", "0");
		return missionDynamic;
	}
	/**
	 *  赞第几次成功
	 * @param value
     */
	public void setMissionLike(String value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("MissionLike", value);
		_editor.commit();
	}
	/**
	 * Returns "0" when "MissionLike" is absent.
	 */
	public String getMissionLike(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		missionLike = _pref.getString("MissionLike", "0");
		return missionLike;
	}
	/**
	 * 实名认证成功
	 * @param value
     */
	public void setMissionReal(String value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString("MissionReal", value);
		_editor.commit();
	}
	/**
	 * Returns "0" when "MissionReal" is absent.
	 */
	public String getMissionReal(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		missionReal = _pref.getString("MissionReal", "0");
		return missionReal;
	}

	/**
	 * 写入-连续发布动态天数
	 * @param continuousDynamic
     */
	public void setContinuousDynamic(int continuousDynamic){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Stored with putInt, so "ContinuousDynamic" must stay an int key.
		_editor.putInt("ContinuousDynamic", continuousDynamic);
		_editor.commit();
	}
	/**
	 * Defaults to 0 when the key is absent.
	 */
	public int getContinuousDynamic(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		continuousDynamic = _pref.getInt("ContinuousDynamic", 0);
		return continuousDynamic;
	}

	/**
	 * 写入-连续点赞次数
	 * @param continuousLike
     */
	public void setContinuousLike(int continuousLike){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Stored with putInt under "ContinuousLike".
		_editor.putInt("ContinuousLike", continuousLike);
		_editor.commit();
	}
	/**
	 * Defaults to 0 when the key is absent.
	 */
	public int getContinuousLike(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		continuousLike = _pref.getInt("ContinuousLike", 0);
		return continuousLike;
	}
	/**
	 * 写入-登录状态
	 * @param value
	 */
	public void setLoginState(Boolean value){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Same effect as the three-step pattern above, chained into one statement: edit, put under
		// "LoginState", commit. A null value throws on unboxing.
		_pref.edit().putBoolean("LoginState", value).commit();
	}
	/**
	 * 写入-待上传头像路径
	 * @param path
	 */
	public void setHeadImagePath(String path){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Writes under "HeadImagePath", using the same chained edit-put-commit as setLoginState.
		_pref.edit().putString("HeadImagePath", path).commit();
	}
	/**
	 * 读取-认证广告类型
	 * @return
	 */
	public String getCertificationAdType(){
		SharedPreferences _pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns the stored text, or "0" when "CertificationAdType" is absent, without touching
		// any field.
		return _pref.getString("CertificationAdType", "0");
	}
	/**
	 * 清除所有数据
	 */
	public void clearAll() {
		SharedPreferences _pref = context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		// Removes every key in this file, including "Guide" and any lists from saveMapList, so
		// getGuide reports true again. Fields keep their old values until their getters run.
		_editor.clear();
		// The file is emptied synchronously, so getters called right after this see only their
		// defaults.
		_editor.commit();
	}
}
