/*
 * Empty interface with no methods; implementing it adds only a type.
 */
package app.marker;

public interface Marker {
}
