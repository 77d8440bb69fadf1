package zhiji.billing;

/**
 * Stands in for the app store's billing service. No purchase can be made here: every request
 * answers unpaid, so nothing a purchase would grant is ever granted.
 */
public final class Billing {

	private Billing() {
	}

	/** Asks to buy item; answers whether it was paid, here always false (unpaid). */
	public static boolean purchase(String item) {
		return false;
	}
}
