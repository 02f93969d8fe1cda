/*
 * Empty engine model subclass; adds no fields or behavior.
 */
package beauty.features;

import beauty.model.EngineModel;

public final class StickerModel extends EngineModel {
}
