package air.zhiji.app.function;

/**
 * Loads the native library behind UrlPara's natives. UrlPara creates one in a field, so the
 * library is loaded before its first native call.
 */
public class UrlParamHelper {

	static {
		System.loadLibrary("zhijiurl");
	}
}
