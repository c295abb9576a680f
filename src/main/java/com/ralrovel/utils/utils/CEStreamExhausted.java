/*
 * An IOException subtype with no message, so callers can tell it apart by type alone.
 */
package com.ralrovel.utils.utils;

import java.io.IOException;

public class CEStreamExhausted extends IOException {

	public CEStreamExhausted() {
	}
}
