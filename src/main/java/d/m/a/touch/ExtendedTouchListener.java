package d.m.a.touch;

/**
 * 事件监听扩展.
 */
public interface ExtendedTouchListener extends TouchListener{
}
