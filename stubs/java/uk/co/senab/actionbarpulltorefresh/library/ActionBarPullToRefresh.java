// Stand-in for senab's ActionBar-PullToRefresh: the builder that joins a listener to a PullToRefreshLayout.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

	public static SetupWizard from(Activity activity) {
		return new SetupWizard();
	}

	public static final class SetupWizard {
		private OnRefreshListener listener;

		public SetupWizard allChildrenArePullable() {
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * Only passes the listener; the library also adds its header view.
		 */
		public void setup(PullToRefreshLayout layout) {
			layout.setListener(listener);
		}
	}
}
