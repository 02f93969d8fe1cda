/*
 * Empty interface with no methods to implement.
 */
package d.m.a.observer;

public interface Observer {
}
