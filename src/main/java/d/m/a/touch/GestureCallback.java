package d.m.a.touch;

/** A receiver of the render view's touch gestures. */
public interface GestureCallback {
}
