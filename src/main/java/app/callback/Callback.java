/*
 * Single-method callback interface: implementers receive one value of the given type per accept
 * call.
 */
package app.callback;

public interface Callback<Type> {

  void accept(Type t);
}
