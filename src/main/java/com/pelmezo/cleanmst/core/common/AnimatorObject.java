package com.pelmezo.cleanmst.core.common;

/**
 * Marker interface for animatable views.
 */
public interface AnimatorObject {

}
