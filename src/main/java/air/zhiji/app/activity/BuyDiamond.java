package air.zhiji.app.activity;

/**
 * 钻石商城：the BuyMember page (Title, Url, FromUrl) for diamonds.
 */
public class BuyDiamond extends BuyMember {
}
