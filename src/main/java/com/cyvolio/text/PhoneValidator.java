/*
 * Checks the form of a phone number with a regex.
 */
package com.cyvolio.text;

public class PhoneValidator {

	/**
	 * An 11-digit mobile number starting with 1; null is not valid.
	 */
	public static boolean isValid(String phoneNo) {
		// matches needs the whole string to fit, so "138001380001" fails.
		return phoneNo != null && phoneNo.matches("1\\d{10}");
	}
}
