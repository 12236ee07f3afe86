/*
 * Marker interface that makes model classes Serializable; it adds no methods.
 */
package com.gartatia.model;

import java.io.Serializable;

public interface BaseModel extends Serializable {
}
