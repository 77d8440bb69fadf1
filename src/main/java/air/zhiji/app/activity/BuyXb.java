package air.zhiji.app.activity;

/**
 * 心币商城：the BuyMember page (Title, Url, FromUrl) for xb.
 */
public class BuyXb extends BuyMember {
}
