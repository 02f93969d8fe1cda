/*
 * Final class implementing GestureCallback, with no members of its own.
 */
package d.m.a.touch;

public final class GestureHandler implements GestureCallback {
}
