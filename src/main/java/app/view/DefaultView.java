/*
 * Final subclass of EngineModel that adds no members of its own.
 */
package app.view;

import beauty.model.EngineModel;

public final class DefaultView extends EngineModel {
}
