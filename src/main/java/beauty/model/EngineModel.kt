package beauty.model

/** A part of the engine's model that reads what the licence enables. */
open class EngineModel
