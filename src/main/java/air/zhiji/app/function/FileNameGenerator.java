package air.zhiji.app.function;

/**
 * The one local file name of a downloaded URL: the MD5 of the whole URL plus the extension of its
 * path (".jpg" etc., if it has one). ImageDownloader saves under it, and
 * HttpHelper.getFileNameFromPath, ImageUtils.getFileName, BitmapUtil.getFileName and
 * PublicFun.HeadImgRename give the same name.
 */
public final class FileNameGenerator {

	private static final FileNameGenerator instance = new FileNameGenerator();

	public static FileNameGenerator getInstance() {
		return instance;
	}

	public String generate(String url) {
		return name(url);
	}

	public String generateName(String url) {
		return name(url);
	}

	static String name(String url) {
		String path = url;
		int cut = path.indexOf('?');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		cut = path.indexOf('#');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		path = path.substring(path.lastIndexOf('/') + 1);
		int dot = path.lastIndexOf('.');
		String ext = "";
		if (dot >= 0 && path.length() - dot <= 5 && path.substring(dot + 1).matches("[A-Za-z0-9]+")) {
			ext = path.substring(dot).toLowerCase(java.util.Locale.US);
		}
		return PublicFun.MD5(url) + ext;
	}
}
