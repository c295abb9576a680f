/*
 * An IOException subtype that only passes its message to the superclass.
 */
package com.ralrovel.utils.utils;

import java.io.IOException;

public class CEFormatException extends IOException {

	public CEFormatException(String message) {
		super(message);
	}

}
