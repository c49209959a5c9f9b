package dev.braralix.litematicainventories;

/** Revision counter of a material list, used to invalidate cached views. */
public interface ResourceListRevision { long storages$revision(); }
