package com.calrovik.fantasyDefender.serialization;

/**
 * Unchecked, so serializers can throw it from beginParse, which declares nothing.
 */
public class SerializationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SerializationException(String message) {
		super(message);
	}

	public SerializationException(String message, Throwable cause) {
		super(message, cause);
	}
}
