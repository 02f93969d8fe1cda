/*
 * Empty interface; implementers provide no methods.
 */
package d.m.a.listener;

public interface RenderListener
{

}
