// Stand-in for the Socialize SDK's com.socialize.entity.Entity: a key, a display name and metadata.
package com.socialize.entity;

public class Entity {
	private String key;
	private String name;
	private String metaData;

	public static Entity newInstance(String key, String name) {
		Entity entity = new Entity();
		entity.key = key;
		entity.name = name;
		return entity;
	}

	public String getKey() {
		return key;
	}

	public String getDisplayName() {
		return name;
	}

	public String getMetaData() {
		return metaData;
	}

	public void setMetaData(String metaData) {
		this.metaData = metaData;
	}
}
