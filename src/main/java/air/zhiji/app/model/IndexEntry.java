/*
 * Holds a settable label and an index fixed at "#", since index has no setter.
 */
package air.zhiji.app.model;

public final class IndexEntry {

	private String index = "#";
	private String label;

	public final String getIndex() {
		return index;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

}
