/*
 * Lets a drop-down panel be told to hide or show itself.
 */
package comm.mike.expandtabview;

/**
 * 下拉菜单的显示和隐藏
 */
public interface ViewBaseAction {

	void hide();

	void show();
}
