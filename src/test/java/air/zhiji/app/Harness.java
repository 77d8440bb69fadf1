package air.zhiji.app;

import zhiji.server.StandInServer;

/**
 * Starts the stand-in server once and sets the device settings that the tests and the start
 * share; ZHIJI_SERVER and the proxy come from the build (surefire's configuration).
 */
public final class Harness {

	private Harness() {
	}

	public static StandInServer server() {
		try {
			if (System.getProperty("zhiji.location") == null) {
				System.setProperty("zhiji.location", "39.9042,116.4074");
			}
			return StandInServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
