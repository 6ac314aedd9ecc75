/*
 * Serializable tree-node contract with id, pid, text and children size.
 */
package com.rensato.core.db;

import java.io.Serializable;

/**
 * 树型结构节点
 *
 */
public interface TreeNodeEntity extends Serializable{

	String getId();
	String getPid();
	String getText();
	int getChildrenSize();
	
}
