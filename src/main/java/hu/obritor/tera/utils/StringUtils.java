/*
 * String helpers for accent- and case-insensitive comparison, empty checks, zero padding,
 * fixed-decimal formatting and elapsed-time text. The comparison methods normalise both sides
 * through lowerAndDeaccentuate before comparing, and numberWithZeros is reused for the time text.
 */
package hu.obritor.tera.utils;

import java.util.Locale;

public class StringUtils {
	
	/**
	 * Lower-cases first, so only lower-case accented vowels need to be listed. Each one is
	 * replaced character by character with its plain vowel: "Őrség" becomes "orseg".
	 */
	public static String lowerAndDeaccentuate(String a) {
		if (a == null)
			return null;
		a = a.toLowerCase();
		a = a.replace('á', 'a');
		a = a.replace('à', 'a');
		a = a.replace('ä', 'a');
		a = a.replace('â', 'a');
		a = a.replace('ã', 'a');
		a = a.replace('é', 'e');
		a = a.replace('è', 'e');
		a = a.replace('ë', 'e');
		a = a.replace('ê', 'e');
		a = a.replace('í', 'i');
		a = a.replace('ì', 'i');
		a = a.replace('ï', 'i');
		a = a.replace('î', 'i');
		a = a.replace('ó', 'o');
		a = a.replace('ò', 'o');
		a = a.replace('ö', 'o');
		a = a.replace('ő', 'o');
		a = a.replace('ô', 'o');
		a = a.replace('õ', 'o');
		a = a.replace('ú', 'u');
		a = a.replace('ù', 'u');
		a = a.replace('ü', 'u');
		a = a.replace('ű', 'u');
		a = a.replace('û', 'u');
		a = a.replace('ũ', 'u');			
		return a;
	}
	
	/**
	 * null and "" count as equal to each other, and an empty value never equals a non-empty one.
	 */
	public static boolean equalsIgnoreCaseAndAccentuated(String a, String b) {
		if (isEmpty(a) && isEmpty(b))
			return true;
		if (isEmpty(a) || isEmpty(b))
			return false;
		String al = lowerAndDeaccentuate(a);
		String bl = lowerAndDeaccentuate(b);
		return al.equals(bl);
	}
	
	/**
	 * Returns whether a contains b after normalising both. An empty b inside a non-empty a gives
	 * false, unlike String.contains.
	 */
	public static boolean containsIgnoreCaseAndAccentuated(String a, String b) {
		if (isEmpty(a) && isEmpty(b))
			return true;
		if (isEmpty(a) || isEmpty(b))
			return false;
		a = lowerAndDeaccentuate(a);
		b = lowerAndDeaccentuate(b);
		return a.contains(b);
	}
	
	public static boolean isEmpty(String s) {
		return (s == null || s.equals(""));
	}
	
	/**
	 * Returns true if any argument is null or "". Called with no arguments, it returns false.
	 */
	public static boolean emptyAny(String...s) {
		for (String string : s) {
			if (isEmpty(string))
				return true;
		}
		return false;
	}

	/**
	 * Left-pads with zeros up to size and never truncates: (7, 3) gives "007", and (12345, 3)
	 * gives "12345".
	 */
	public static String numberWithZeros(int number, int size) {
		String num = String.valueOf(number);
		if ( num.length() >= size )
			return num;
		int nulls = size - num.length();
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < nulls; i++) {
			ret.append(0);
		}
		ret.append(number);
		return ret.toString();
	}
	
	/**
	 * Locale.US keeps the decimal point a dot: (3.14159, 2) gives "3.14".
	 */
	public static String formatDouble(double s, int n) {
		String format = "%.".concat(String.valueOf(n)).concat("f");
		return String.format(Locale.US, format, s);
	}
	
	/**
	 * Milliseconds to HH:MM:SS, with hours not wrapped at 24: 3723000 gives "01:02:03".
	 */
	public static String getTimeText(long time) {
		int ho = (int) (time / 1000 / 60 / 60);
		int m = (int) (time / 1000 / 60 % 60);
		int s = (int) (time / 1000 % 60);
		return numberWithZeros(ho, 2) + ":" + numberWithZeros(m, 2) + ":" + numberWithZeros(s, 2);
	}	
}
