/*
 * Null-tolerant string checks for blankness, array emptiness and case-insensitive prefix matching,
 * plus conversion between byte arrays and hex text.
 */
package com.cyvolio.text;

public class StringUtils
{
  public static boolean isBlank(String s)
  {
    // isWhitespace returns false for null and empty input, so those two cases are tested here
    // first.
    if ((s == null) || (s.equals("")) || (isWhitespace(s)))
      return true;
    return false;
  }

  public static boolean isNotEmpty(String[] strs)
  {
    return !isEmpty(strs);
  }

  public static boolean isEmpty(String[] strs)
  {
    if ((strs == null) || (strs.length == 0))
      return true;
    return false;
  }

  public static boolean isNotBlank(String s)
  {
    return !isBlank(s);
  }

  public static boolean isWhitespace(String s)
  {
    if ((s == null) || (s.equals("")))
      return false;
    int len = s.length();
    for (int i = 0; i < len; i++)
    {
      // Both tests are needed: isSpaceChar also accepts Unicode space separators such as the
      // no-break space, which isWhitespace rejects.
      if (!Character.isSpaceChar(s.charAt(i)) && !Character.isWhitespace(s.charAt(i)))
        return false;
    }
    return true;
  }

  public static boolean startsWithAny(boolean ignoreCase, String base, String[] searches)
  {
    if (searches == null)
      return false;
    if (searches.length == 1) {
      return startsWith(ignoreCase, base, searches[0]);
    }
    for (int i = 0; i < searches.length; i++)
    {
      if (startsWith(ignoreCase, base, searches[i]))
        return true;
    }
    return false;
  }

  public static boolean startsWithAny(String base, String[] searches)
  {
    return startsWithAny(true, base, searches);
  }

  private static boolean startsWith(boolean ignoreCase, String base, String search)
  {
    if ((base == null) || (search == null)) {
      // Two nulls count as a match; a single null never does.
      return ((base == null) && (search == null));
    }
    if (search.length() > base.length()) {
      return false;
    }
    return base.regionMatches(ignoreCase, 0, search, 0, search.length());
  }

  public static String bytesToHex(byte[] b)
  {
    StringBuffer strbuf = new StringBuffer(b.length * 2);
    for (int i = 0; i < b.length; i++) {
      // Masking gives a value from 0 to 255, and values below 16 get a leading zero, so {0x0A,
      // 0xFF} yields "0AFF".
      int v = b[i] & 0xFF;
      if (v < 16)
        strbuf.append('0');
      strbuf.append(Integer.toHexString(v));
    }
    return strbuf.toString().toUpperCase();
  }

  public static byte[] hexToBytes(String hex)
  {
    // Reads two characters per byte, so "0AFF" gives {10, -1} and an odd trailing character is
    // dropped.
    byte[] b = new byte[hex.length() / 2];
    for (int i = 0; i < b.length; i++)
      b[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    return b;
  }
}
