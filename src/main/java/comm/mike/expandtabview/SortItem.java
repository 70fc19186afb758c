/*
 * Mutable id and name pair for one drop-down entry; both stay null until set.
 */
package comm.mike.expandtabview;

/**
 * 下拉菜单的一项：id 和 显示的名称
 */
public class SortItem {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
