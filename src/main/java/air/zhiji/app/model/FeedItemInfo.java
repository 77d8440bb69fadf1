/*
 * A mutable record of a name, value, count and remark with plain getters and setters; the strings
 * start null and count starts at 0 until set, and no setter checks its value.
 */
package air.zhiji.app.model;

public final class FeedItemInfo {

	private String name;
	private String value;
	private int count;
	private String remark;
	
	public final String getName() {
		return name;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final String getValue() {
		return value;
	}
	public final void setValue(String value) {
		this.value = value;
	}
	public final int getCount() {
		return count;
	}
	public final void setCount(int count) {
		this.count = count;
	}
	public final String getRemark() {
		return remark;
	}
	public final void setRemark(String remark) {
		this.remark = remark;
	}
	 
}
