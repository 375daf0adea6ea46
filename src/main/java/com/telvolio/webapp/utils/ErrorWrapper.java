/*
 * Wraps a cause in an IOException with a message, keeping the cause for stack traces.
 */
package com.telvolio.webapp.utils;

import java.io.IOException;

/**
 * 把异常包装成带原因的IOException
 */
public class ErrorWrapper {

	public static IOException wrap(String message, Throwable cause) {
		return new IOException(message, cause);
	}
}
