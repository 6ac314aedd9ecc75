/*
 * Serializable entity contract with a string identifier that can be read and set.
 */
package com.rensato.core.db;

import java.io.Serializable;

public interface BaseEntity extends Serializable {
	String getId();
	void setId(String id);
}
