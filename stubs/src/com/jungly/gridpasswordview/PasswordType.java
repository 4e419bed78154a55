package com.jungly.gridpasswordview;

/**
 * Stand-in for the GridPasswordView widget's kinds of password; the app asks for digits only.
 */
public enum PasswordType {
	NUMBER
}
