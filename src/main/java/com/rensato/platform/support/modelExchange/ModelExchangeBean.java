/*
 * Carries one list of entities as a class name plus a Base64 string of the list's serialized
 * bytes, so it can travel inside JSON; deserialize decodes the Base64 and turns the bytes back
 * into a List.
 */
package com.rensato.platform.support.modelExchange;

import java.io.IOException;
import java.util.List;

import net.oschina.j2cache.util.SerializationUtils;

import org.springframework.util.Base64Utils;

public class ModelExchangeBean {

	private String classPath;
	private String serializationData;

	public ModelExchangeBean() {

	}

	public ModelExchangeBean(String classPath, byte[] serializationData) {
		setClassPath(classPath);
		setSerializationData(Base64Utils.encodeToString(serializationData));
	}

	public String getClassPath() {
		return classPath;
	}

	public void setClassPath(String classPath) {
		this.classPath = classPath;
	}
	
	/**
	 * Overloads rather than overrides Object.equals, comparing classPath case-insensitively with
	 * the class's canonical name; a null classPath throws NullPointerException.
	 */
	public boolean equals(Class clazz){
		return this.classPath.equalsIgnoreCase(clazz.getCanonicalName());
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> deserialize(Class<T> clazz) throws IOException {
		return (List<T>) SerializationUtils.deserialize(Base64Utils.decodeFromString(getSerializationData()));
	}

	public String getSerializationData() {
		return serializationData;
	}

	public void setSerializationData(String serializationData) {
		this.serializationData = serializationData;
	}
	
	
	
}
