/*
 * Checks that UrlPara builds each endpoint address as the ZHIJI_SERVER base followed by a slash
 * and the endpoint name.
 */
package air.zhiji.app.function;

import static org.junit.Assert.assertEquals;

import air.zhiji.app.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlParaTest {

	@Test
	public void gettersGiveTheServersAddresses() {
		Harness.server();
		String base = System.getenv("ZHIJI_SERVER");
		UrlPara urls = new UrlPara();
		assertEquals(base + "/Login", urls.getLogin());
		assertEquals(base + "/SignUpUrl", urls.getSignUpUrl());
		// JNIGetVisitor follows the same base plus name rule as the plain getters.
		assertEquals(base + "/Visitor", urls.JNIGetVisitor());
	}
}
