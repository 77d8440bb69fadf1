package air.zhiji.app.function;

/**
 * The "str" parameter of signed requests: lowercase hex MD5 of the UTF-8 bytes of x + "ZhiJi".
 * The server checks this same function.
 */
public final class RequestSigner {

	public static String sign(String x) {
		return PublicFun.MD5(x + "ZhiJi");
	}
}
