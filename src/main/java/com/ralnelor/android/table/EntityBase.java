package com.ralnelor.android.table;

import org.xutils.db.annotation.Column;

import java.io.Serializable;

/**
 * 表的基类：id 和 名称
 * The id is a text key: ids from the server or fixed lists are kept as they are, and a record
 * saved without one (a search record) is stored with a null id.
 */
public class EntityBase implements Serializable {

	@Column(name = "id", isId = true)
	protected String id;

	@Column(name = "name")
	protected String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
