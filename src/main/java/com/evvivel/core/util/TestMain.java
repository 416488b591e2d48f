/*
 * Holds an entry point whose main method does nothing.
 */
package com.evvivel.core.util;

public class TestMain {

	public static void main(String[] args) {
	}

}
