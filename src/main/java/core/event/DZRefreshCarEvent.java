/*
 * Event object carrying a new cart item count to its subscribers.
 */
package core.event;

/**
 * 刷新购物车数量事件
 */
public class DZRefreshCarEvent {
    public int count;

    public DZRefreshCarEvent(int count) {
        this.count = count;
    }
}
